/*
 * Feeds a vertical list of post rows, where each row inflates one item layout and binding only
 * decides whether its recruitment label shows. The row count comes from the list size, and a
 * single flag shared by every row, switched from outside through setShowRecruit, controls that
 * label.
 */
package xin.banghua.beiyuan0.me.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {

    private List<String> dataList;
    private boolean showRecruit;//是否显示招募令

    public DynamicAdapter(List<String> mList) {
        this.dataList = mList;
    }


    public void setShowRecruit(boolean showRecruit) {
        this.showRecruit = showRecruit;
        // Rebinds every row, because the one flag applies to all of them.
        notifyDataSetChanged();
    }

    @Override
    public DynamicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_dynamic, parent,false);
        return new DynamicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DynamicAdapter.ViewHolder holder, int position) {
        // The other views in the holder are found but not filled here, so the rows show whatever
        // the layout defines.
        holder.tv_recruit.setVisibility(showRecruit ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up each row's views once when the row is created, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar; // 头像
        private TextView tv_nickname;
        private TextView tv_level;
        private TextView tv_age;
        private TextView tv_recruit;
        ViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_level = itemView.findViewById(R.id.tv_level);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_recruit = itemView.findViewById(R.id.tv_recruit);
        }
    }

}
