/*
 * Shows a list of Chongzhi options in a RecyclerView where only one row can be selected.
 * onBindViewHolder fills each row from its item's fields and attaches a click handler. That
 * handler clears the select flag on every item in the shared list, sets it on the tapped item,
 * redraws all rows and then passes the item to the OnAdapterItemClickListener. The list is held by
 * reference, so selection changes are written into the caller's own objects.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

public class ChongzhiAdapter extends RecyclerView.Adapter<ChongzhiAdapter.ViewHolder> {
    private List<Chongzhi> dataList;
    private OnAdapterItemClickListener listener;

    public ChongzhiAdapter(List<Chongzhi> dataList, OnAdapterItemClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChongzhiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_chongzhi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChongzhiAdapter.ViewHolder holder, int position) {
        Chongzhi chongzhi = dataList.get(position);

        holder.tv_title.setText(chongzhi.title);
        holder.tv_price.setText(chongzhi.price);
        holder.tv_discount.setText(chongzhi.discount);
        holder.tv_reward.setText(chongzhi.reward);

        // Discount or reward text that is null or empty collapses its view with GONE, so a row
        // without it leaves no gap.
        holder.tv_discount.setVisibility(TextUtils.isEmpty(chongzhi.discount) ? View.GONE : View.VISIBLE);
        holder.tv_reward.setVisibility(TextUtils.isEmpty(chongzhi.reward) ? View.GONE : View.VISIBLE);

        // The background is chosen again on every bind because holders are recycled, and a row
        // that last showed a selected item must be reset.
        holder.rlt_item_chongzhi.setBackgroundResource(chongzhi.select ? R.drawable.bg_shape4 : R.drawable.bg_shape5);
        holder.rlt_item_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, so the listener is not
                // called twice for the same choice.
                if (chongzhi.select) {
                    return;
                }

                for (Chongzhi item : dataList) {
                    item.select = false;
                }

                chongzhi.select = true;
                // A full refresh is needed because the previously selected row, wherever it is,
                // must also redraw with the unselected background.
                notifyDataSetChanged();
                listener.onItemClick(chongzhi);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_discount;
        private TextView tv_reward;
        private RelativeLayout rlt_item_chongzhi;

        ViewHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_discount = view.findViewById(R.id.tv_discount);
            tv_reward = view.findViewById(R.id.tv_reward);
            rlt_item_chongzhi = view.findViewById(R.id.rlt_item_chongzhi);
        }
    }
}
