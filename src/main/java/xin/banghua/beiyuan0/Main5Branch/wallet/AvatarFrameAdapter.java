/*
 * Binds StoreList items into store rows showing a portrait frame, name, description, time and a
 * status button. The button's text and background depend on the item's selection flag and type.
 * Tapping a row clears isSelected on every item, sets it on the tapped one and redraws the list.
 * Tapping the status button on an unselected row selects it through the row click; on a selected
 * row it cycles the type. Changes are written straight into the StoreList objects, so the caller's
 * list sees them.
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

public class AvatarFrameAdapter extends RecyclerView.Adapter<AvatarFrameAdapter.ViewHolder> {

    /**
     * Kept by reference; selection and type changes are written into these objects.
     */
    private List<StoreList> dataList;
    public AvatarFrameAdapter(List<StoreList> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_avatarframe, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Re-applies the frame from the tag stored during binding, so a recycled view that
        // reattaches shows its own item's frame again. Binding runs before attach, so the tag is
        // already set.
        holder.iv_icon.setPortraitFrame(holder.iv_icon.getTag().toString());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoreList bean = dataList.get(position);
        holder.tv_title.setText(bean.getName());
        holder.tv_desc.setText(bean.getDescription());
        holder.tv_time.setText(bean.getTime());

        holder.iv_icon.setPortraitFrame(bean.getSvga());
        holder.iv_icon.setTag(bean.getSvga());

        // Type has three states: empty means not owned (price or "buy now"), "1" means owned
        // (equip now), and any other value means equipped (check icon). Selection changes the text
        // only for the empty type: selected rows show "buy now" instead of price_month.
        if (bean.getIsSelected()) {
            if (TextUtils.isEmpty(bean.getType())) {
                holder.tv_point.setText("立即购买");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
            } else if (TextUtils.equals("1", bean.getType())) {
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);

            } else {
                holder.tv_point.setText("已装备");
                // setCompoundDrawables draws nothing with zero bounds, so the icon's bounds are
                // set to its minimum size first.
                Drawable duigou = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
                duigou.setBounds(0, 0, duigou.getMinimumWidth(), duigou.getMinimumHeight());
                holder.tv_point.setCompoundDrawables(null, null, duigou, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            }
        } else {
            if (TextUtils.isEmpty(bean.getType())) {
                holder.tv_point.setText(bean.getPrice_month());
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
            } else if (TextUtils.equals("1", bean.getType())) {
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);

            } else {
                holder.tv_point.setText("已装备");
                Drawable duigou = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
                duigou.setBounds(0, 0, duigou.getMinimumWidth(), duigou.getMinimumHeight());
                holder.tv_point.setCompoundDrawables(null, null, duigou, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            }
        }

        // Mark and time are shown only for items with a non-empty type.
        holder.tv_mark.setVisibility(TextUtils.isEmpty(bean.getType()) ? View.GONE : View.VISIBLE);
        holder.tv_time.setVisibility(TextUtils.isEmpty(bean.getType()) ? View.GONE : View.VISIBLE);
        //根据isSelected来设置背景
        holder.rlt_item_root.setBackgroundResource(
                bean.getIsSelected() ? R.drawable.bg_shape11: R.drawable.bg_shape10
        );
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row that is already selected change nothing and cause no redraw.
                if (bean.getIsSelected()) return;
                //点击之后把全部变成默认颜色
                for (StoreList bean : dataList) {
                    bean.setIsSelected(false);
                }
                //选中的设置selected属性，变成选中颜色
                bean.setIsSelected(true);
                //更新视图
                notifyDataSetChanged();
            }
        });

        holder.rlt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unselected row is selected through the row's click logic, so selection rules
                // live in one place.
                if (!bean.getIsSelected()) {
                    holder.itemView.performClick();
                } else {
                    // Cycle example: type "" becomes "1", "1" becomes "2", and "2" goes back to
                    // "1". notifyItemChanged then rebinds only this row.
                    if (TextUtils.isEmpty(bean.getType())) {
                        bean.setType("1");
                    } else if (TextUtils.equals("1", bean.getType())) {
                        bean.setType("2");
                    } else {
                        bean.setType("1");
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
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

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            rlt_item_root = itemView.findViewById(R.id.rlt_item_root);


            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_time = itemView.findViewById(R.id.tv_time);
            rlt_status = itemView.findViewById(R.id.rlt_status);
        }
    }
}
