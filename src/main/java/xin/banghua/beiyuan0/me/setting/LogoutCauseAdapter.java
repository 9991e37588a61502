/*
 * Shows LogoutCause entries as single-choice chips, where each row's background reflects its
 * select flag. Tapping an unselected row clears the flag on every entry in the shared list, sets
 * its own flag and redraws all rows. The adapter changes the very objects it was given, so the
 * caller learns the choice by reading their select fields afterwards.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

public class LogoutCauseAdapter extends RecyclerView.Adapter<LogoutCauseAdapter.ViewHolder> {

    private List<LogoutCause> dataList;

    public LogoutCauseAdapter(List<LogoutCause> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_logoutcause, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LogoutCause LogoutCause = dataList.get(position);
        holder.tv_content.setText(LogoutCause.content);
        // bg_shape20 marks the selected row and bg_shape21 marks all others.
        holder.tv_content.setBackgroundResource(LogoutCause.select ? R.drawable.bg_shape20 : R.drawable.bg_shape21);
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected returns early, so once any row is
                // selected one always stays selected. With getData's list, exactly one row is
                // selected at any time.
                if (LogoutCause.select) return;
                for (LogoutCause item : dataList) {
                    item.select = false;
                }
                LogoutCause.select = true;
                // A full refresh is needed because the previously selected row, wherever it sits,
                // must also switch back to bg_shape21.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

}
