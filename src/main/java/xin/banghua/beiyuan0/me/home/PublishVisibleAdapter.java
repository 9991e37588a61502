/*
 * Shows the visibility options as a single-choice list. Each row binds an icon, a label and a
 * check mark from its PublishVisible. A tap reports the label to the listener, moves the selected
 * flag to that row and redraws every row. The caller's list is changed in place.
 */
package xin.banghua.beiyuan0.me.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;

public class PublishVisibleAdapter extends RecyclerView.Adapter<PublishVisibleAdapter.ViewHolder> {

    private List<PublishVisible> dataList;

    private DialogManager.OnPublishPostClickListener onPublishPostClickListener;

    public PublishVisibleAdapter(List<PublishVisible> dataList, DialogManager.OnPublishPostClickListener onPublishPostClickListener) {
        this.dataList = dataList;
        this.onPublishPostClickListener = onPublishPostClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_publish_visible, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listener below captures data, so each row acts on the option it was last bound
        // with, and rebinding replaces the listener.
        PublishVisible data = dataList.get(position);
        holder.iv_icon.setBackgroundResource(data.icon);
        holder.tv_content.setText(data.content);

        holder.iv_select.setVisibility(data.select ? View.VISIBLE : View.GONE);

        // 点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener receives the label text, not the position. It must be non-null
                // because it is called without a check.
                onPublishPostClickListener.onConfirm(data.content);

                // Clearing every flag before setting this one leaves exactly one option selected,
                // and notifyDataSetChanged then rebinds all rows so the old check mark hides.
                // Example: tapping row 2 while row 0 is selected gives flags false, false, true,
                // false.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).select = false;
                }
                data.select = true;

                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;
        private ImageView iv_icon;
        private ImageView iv_select;

        ViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
