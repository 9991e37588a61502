/*
 * Shows report causes as a clickable list; tapping one stores its text in the static field type,
 * opens ReportActivity and finishes the cause-picking activity. The adapter reads from the list it
 * was given at construction, and each bind sets up that row's click handler.
 */
package xin.banghua.beiyuan0.custom_ui.report;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

public class ReportCauseAdapter extends RecyclerView.Adapter<ReportCauseAdapter.ViewHolder> {

    /**
     * Static, so the chosen cause outlives this adapter and the activity that is finished after
     * the click. It starts as an empty string until a row is tapped.
     */
    public static String type = "";
    private List<String> dataList;
    ReportCauseActivity reportCauseActivity;
    /**
     * dataList may be null; getItemCount then reports zero rows and onBindViewHolder is never
     * reached.
     */
    public ReportCauseAdapter(List<String> dataList,ReportCauseActivity reportCauseActivity) {
        this.dataList = dataList;
        this.reportCauseActivity=reportCauseActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String content = dataList.get(position);
        holder.tv_content.setText(content);
        // The listener is set again on every bind, so a recycled row always reports its current
        // content rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set before ReportActivity starts, and the cause screen is finished last
                // so it is left off the back stack.
                type=content;
                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(),ReportActivity.class));
                reportCauseActivity.finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_content;

        ViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);

        }
    }
}
