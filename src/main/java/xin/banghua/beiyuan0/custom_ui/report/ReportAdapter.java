/*
 * Shows report causes in a RecyclerView and marks the picked one as selected by switching the
 * select flags in the list it was given. After a tap exactly one cause is selected.
 */
package xin.banghua.beiyuan0.custom_ui.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * The causes as cells; tapping one picks it and unpicks the others. The picked one is shown selected.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    /**
     * The list is shared, not copied. Select flags are written straight into its ReportCause
     * objects, so whoever holds the list can see the choice.
     */
    private final List<ReportCause> dataList;

    public ReportAdapter(List<ReportCause> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportCause cause = dataList.get(position);
        holder.tv_content.setText(cause.content);
        // A row's selected look comes only from the flag, so rebinding after notifyDataSetChanged
        // updates every row.
        holder.tv_content.setSelected(cause.select);
        holder.tv_content.setOnClickListener(v -> {
            // Tapping the cause that is already picked does nothing and causes no redraw.
            if (cause.select) return;
            for (ReportCause item : dataList) {
                item.select = false;
            }
            cause.select = true;
            // Refreshes the whole list, because the position of the previously picked row is not
            // tracked.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
