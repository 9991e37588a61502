/*
 * Shows StoreList items as selectable store rows, each with an action button whose state comes
 * from the item's type. Tapping a row makes its item the only selected one in the shared list and
 * redraws every row. Tapping the action area of a selected row steps its type from empty to "1",
 * from "1" to "2", and from any other value back to "1", then redraws that row. Binding reads the
 * type to choose the button text, icon and background. It also stores the svga value in the icon's
 * tag so the frame can be applied again when the row reattaches.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.list.StoreList;

import java.util.List;

import xin.banghua.beiyuan0.R;

public class EnterAnimAdapter extends RecyclerView.Adapter<EnterAnimAdapter.ViewHolder> {

    private List<StoreList> dataList;

    public EnterAnimAdapter(List<StoreList> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public EnterAnimAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_enteranim, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Applies the frame again from the tag set in onBindViewHolder, so a recycled row that returns
     * to the window shows its own item's frame.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.iv_icon.setPortraitFrame(holder.iv_icon.getTag().toString());
    }

    @Override
    public void onBindViewHolder(@NonNull EnterAnimAdapter.ViewHolder holder, int position) {
        StoreList storeList = dataList.get(position);
        holder.tv_title.setText(storeList.getName());
        holder.tv_desc.setText(storeList.getDescription());
        holder.tv_time.setText(storeList.getTime());
        holder.iv_icon.setPortraitFrame(storeList.getSvga());
        holder.iv_icon.setTag(storeList.getSvga());
        // Selection only changes the empty-type case. A selected row with an empty type shows the
        // buy text, an unselected one shows price_month, and types "1" and others render the same
        // either way.
        if (storeList.getIsSelected()) {
            if (TextUtils.isEmpty(storeList.getType())) {
                holder.tv_point.setText("立即购买");
                // The compound drawables are cleared because a recycled holder may still carry the
                // check icon from an equipped row.
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
            } else if (TextUtils.equals("1", storeList.getType())) {
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
            } else {
                holder.tv_point.setText("已装备");


                Drawable drawable = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without bounds the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                holder.tv_point.setCompoundDrawables(null, null, drawable, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            }
        } else {
            if (TextUtils.isEmpty(storeList.getType())) {
                holder.tv_point.setText(storeList.getPrice_month());
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
            } else if (TextUtils.equals("1", storeList.getType())) {
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
            } else {
                holder.tv_point.setText("已装备");
                Drawable drawable = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_point.setCompoundDrawables(null, null, drawable, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            }
        }
        // Mark and time show only once the item has a type: hidden for an empty type, shown for
        // "1" or "2".
        holder.tv_mark.setVisibility(TextUtils.isEmpty(storeList.getType()) ? View.GONE : View.VISIBLE);
        holder.tv_time.setVisibility(TextUtils.isEmpty(storeList.getType()) ? View.GONE : View.VISIBLE);

        // Set on every bind because holders are recycled.
        holder.rlt_item_root.setBackgroundResource(storeList.getIsSelected() ? R.drawable.bg_shape11 : R.drawable.bg_shape10);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row does nothing. Otherwise every item is cleared and this
                // one selected, and notifyDataSetChanged also redraws the row that was selected
                // before.
                if (storeList.getIsSelected()) {
                    return;
                }
                for (StoreList item : dataList) {
                    item.setIsSelected(false);
                }
                storeList.setIsSelected(true);
                notifyDataSetChanged();
            }
        });

        holder.rlt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an unselected row, a tap on the action area only selects the row through its
                // own click handler. The type changes only on a later tap, once the row is
                // selected.
                if (!storeList.getIsSelected()) {
                    holder.itemView.performClick();
                    return;
                }

                // After the first tap on an empty type, repeated taps alternate the type between
                // "1" and "2".
                if (TextUtils.isEmpty(storeList.getType())) {
                    storeList.setType("1");
                } else if (TextUtils.equals("1", storeList.getType())) {
                    storeList.setType("2");
                } else {
                    storeList.setType("1");
                }
                // Only this row is redrawn, because the type change affects no other item.
                // getAdapterPosition gives the row's current position even if the list has shifted
                // since binding.
                notifyItemChanged(holder.getAdapterPosition());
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

        private PortraitFrameView iv_icon;
        private TextView tv_title;
        private TextView tv_point;
        private TextView tv_mark;
        private RelativeLayout rlt_item_root;
        private TextView tv_desc;
        private TextView tv_time;
        private RelativeLayout rlt_status;

        ViewHolder(View view) {
            super(view);

            iv_icon = view.findViewById(R.id.iv_icon);
            tv_title = view.findViewById(R.id.tv_title);
            tv_point = view.findViewById(R.id.tv_point);
            tv_mark = view.findViewById(R.id.tv_mark);
            rlt_item_root = view.findViewById(R.id.rlt_item_root);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_time = view.findViewById(R.id.tv_time);
            rlt_status = view.findViewById(R.id.rlt_status);

        }
    }
}
