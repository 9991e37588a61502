/*
 * Binds a list of CardHolder items to rv_item_cardholder rows, one row per item in list order.
 * ViewHolder looks up the four views once per inflated row. onBindViewHolder copies an item's
 * icon, title, description and price into them each time a row is shown or recycled.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xin.banghua.beiyuan0.R;

/**
 * The store's card pack tab: one row per CardHolder with its icon, title, description and price.
 */
public class CardHolderAdapter extends RecyclerView.Adapter<CardHolderAdapter.ViewHolder> {
    /**
     * May be null. getItemCount then reports 0, so no row is ever bound from it.
     */
    private List<CardHolder> dataList;

    public CardHolderAdapter(List<CardHolder> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_cardholder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CardHolder cardHolder = dataList.get(position);
        // icon is passed to setImageResource, so it must be a drawable resource id.
        holder.iv_icon.setImageResource(cardHolder.icon);
        holder.tv_title.setText(cardHolder.title);
        holder.tv_desc.setText(cardHolder.desc);
        holder.tv_price.setText(cardHolder.price);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Static, so rows keep no reference to the adapter. The four fields are filled once in the
     * constructor and reused on every bind of the recycled row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_price;

        ViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
