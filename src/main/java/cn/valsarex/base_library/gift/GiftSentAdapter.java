/*
 * Binds a list of GiftList entries to rows inflated from the bumeng_item layout, one row per gift.
 * Each bind resolves the gift's stored picture name through CommonUtil, loads it with Glide and
 * sets the name text. The adapter keeps the caller's list object itself, so the caller changes
 * that list and notifies the adapter.
 */
package cn.valsarex.base_library.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.CommonUtil;

/**
 * The gifts a user was sent: picture and name of each.
 */
public class GiftSentAdapter extends RecyclerView.Adapter<GiftSentAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GiftList> giftLists;

    public GiftSentAdapter(Context context, List<GiftList> giftLists) {
        mContext = context;
        this.giftLists = giftLists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached to it, which lets
        // RecyclerView add the row itself while the parent's layout params still apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bumeng_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GiftList giftList = giftLists.get(position);
        Glide.with(mContext).load(CommonUtil.getInstance().getOssResourceUrl(giftList.getGift_image())).into(holder.gift_iv);
        holder.gift_name.setText(giftList.getGift_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return giftLists == null ? 0 : giftLists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gift_iv;
        TextView gift_name;

        public ViewHolder(View itemView) {
            // The views are looked up once per holder, so binding does not search the row again.
            super(itemView);
            gift_iv = itemView.findViewById(R.id.gift_iv);
            gift_name = itemView.findViewById(R.id.gift_name);
        }
    }
}
