/*
 * Inflates item_luntan for each post in luntanLists. On bind it fills the author view, category,
 * text and share line, and sets up a nested three-column picture grid. setData swaps the whole
 * list and forces a full rebind. typeMenu is handed to each PictureAdapter at bind time, so a
 * change to it reaches only rows bound afterwards.
 */
package xin.banghua.beiyuan0.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.LuntanList;
import xin.banghua.beiyuan0.R;

/**
 * The rows of a post feed. typeMenu is the feed's category; isTuijian marks the recommended feed.
 * Each row shows the post's author (UserInfoLayout), category, words and, for a share, its link.
 * Each row has a video_layout where the feed's player is put while the row's video plays, and the
 * post's pictures (PictureAdapter: tap to view the feed's posts, long press to download).
 */
public class LuntanSliderAdapter extends RecyclerView.Adapter<LuntanSliderAdapter.ViewHolder> {
    public String typeMenu = "";
    public boolean isTuijian = false;
    private final Context mContext;
    /**
     * Both the constructor and setData replace this reference, so the adapter reads the caller's
     * own list.
     */
    private List<LuntanList> luntanLists = new ArrayList<>();

    public LuntanSliderAdapter(Context context, List<LuntanList> luntanLists) {
        mContext = context;
        this.luntanLists = luntanLists;
    }

    public void setData(List<LuntanList> luntanLists) {
        this.luntanLists = luntanLists;
        // A full rebind, since the new list has no known relation to the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_luntan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LuntanList luntanList = luntanLists.get(position);
        holder.userInfoLayout.initShow(luntanList.getUserInfo());
        holder.userInfoLayout.isLuntan(luntanList);
        holder.platename.setText(luntanList.getPlatename());
        holder.content_tv.setText(luntanList.getContent());
        // The share line is hidden when the share URL is empty. Its text is set either way.
        holder.share_tv.setVisibility(luntanList.getShare_url().isEmpty() ? View.GONE : View.VISIBLE);
        holder.share_tv.setText(luntanList.getShare_web() + " " + luntanList.getShare_url());
        // A new PictureAdapter is built on every bind with the post, its position and the whole
        // list.
        PictureAdapter pictureAdapter = new PictureAdapter(mContext, luntanList, position, luntanLists, typeMenu);
        holder.picture_rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.picture_rv.setAdapter(pictureAdapter);
        // postpicture is a comma-separated string, so "a.jpg,b.jpg" becomes two pictures. An empty
        // string gives an empty list instead of the single blank entry that split would return.
        pictureAdapter.setPictures(luntanList.getPostpicture().isEmpty() ? new ArrayList<>() : Arrays.asList(luntanList.getPostpicture().split(",")));
    }

    @Override
    public int getItemCount() {
        return luntanLists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public UserInfoLayout userInfoLayout;
        public TextView platename, content_tv, share_tv;
        public FrameLayout video_layout;
        public RecyclerView picture_rv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            platename = itemView.findViewById(R.id.platename);
            content_tv = itemView.findViewById(R.id.content_tv);
            share_tv = itemView.findViewById(R.id.share_tv);
            video_layout = itemView.findViewById(R.id.video_layout);
            picture_rv = itemView.findViewById(R.id.picture_rv);
        }
    }
}
