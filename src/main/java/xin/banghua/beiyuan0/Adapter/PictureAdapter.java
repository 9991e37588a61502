/*
 * Shows one post's picture paths as a RecyclerView grid and sizes each thumbnail from the screen
 * width by how many pictures the post has. A tap on a picture does one of two things. If the
 * post's plate is "分享", it opens the post's share page through ARouter. Otherwise it copies this
 * adapter's menu, position and post list into the CommonUtil singleton and starts DouyinActivity.
 * A long press opens a popup with a download button, which works only if the post allows
 * downloads, and a QR-scan button that appears only after the full image loads and is recognized
 * as a QR code.
 */
package xin.banghua.beiyuan0.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.NiceZoomImageView;
import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DownloadUtils;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.Main4Branch.DouyinActivity;
import xin.banghua.beiyuan0.R;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {
    /**
     * Starts empty, so nothing renders until setPictures or swapData supplies paths.
     */
    List<String> pictures=new ArrayList<>();
    Context mContext;
    LuntanList luntanList;
    /**
     * Together with currentLuntanList and typeMenu, this is copied into CommonUtil only when a
     * picture is tapped.
     */
    int currentLuntanPosition=0;
    List<LuntanList>currentLuntanList;
    String typeMenu;
    private static final String TAG = "PictureAdapter";
    public PictureAdapter(Context mContext, LuntanList luntanList){
        this.mContext=mContext;
        this.luntanList=luntanList;
        currentLuntanList=new ArrayList<>();
        // The short constructor defaults to the "推荐" menu with position 0 and an empty post list.
        typeMenu="推荐";
    }

    public PictureAdapter(Context mContext, LuntanList luntanList, int currentLuntanPosition, List<LuntanList>currentLuntanList, String typeMenu) {
        this.currentLuntanList=new ArrayList<>();
        this.mContext=mContext;
        this.luntanList=luntanList;
        this.currentLuntanPosition=currentLuntanPosition;
        this.currentLuntanList=currentLuntanList;
        this.typeMenu=typeMenu;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view;
        // The layout is picked from the total picture count, not from viewType, so every holder
        // built for the same list gets the same layout; for example, 3 pictures use picture_item1.
        if(pictures.size()==1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item3, parent, false);
        }else if(pictures.size()==2||pictures.size()==4){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item2, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item1, parent, false);
        }
        return new ViewHolder(view);
    }
    public void setPictures(List<String>pictures){
        this.pictures=pictures;
        notifyDataSetChanged();
    }
    /**
     * Assumes datas extends the current list: with 3 old paths and 5 new ones, start is 3 and len
     * is 2, so only the last two items are announced as inserted.
     */
    public void swapData(List<String>datas){
        int start=pictures.size();
        int len=datas.size()-start;
        this.pictures=datas;
        notifyItemRangeInserted(start,len);//更新adapter局部范围数据 参数一：开始位置，参数二：位置数
    }
    @Override
    public void onBindViewHolder( ViewHolder holder,final int position) {
        Log.d(TAG, "onBindViewHolder: 刷新");
        String picturelRL=pictures.get(position);
        Log.d(TAG, "onBindViewHolder: 图片地址"+picturelRL);
        ViewGroup.LayoutParams layoutParams=holder.picture_img.getLayoutParams();
        // Integer division runs before the multiply. On a 1080-pixel-wide screen this gives 720
        // for one picture, 486 (1080/20=54, times 9) for two or four, and 324 for any other count.
        if(pictures.size()==1){//如果帖子的图片只有一张，把单张图片的宽和高设置成屏幕宽的2/3
            layoutParams.width= CommonUtil.getInstance().screen_width/3*2;
            layoutParams.height=CommonUtil.getInstance().screen_width/3*2;
        }else if(pictures.size()==2||pictures.size()==4){//如果帖子的图片有2张或4张，把图片的宽和高设置成屏幕宽的9/20
            layoutParams.width=CommonUtil.getInstance().screen_width/20*9;
            layoutParams.height=CommonUtil.getInstance().screen_width/20*9;
        }else {//把图片的宽高设置成屏幕宽的9/30
            layoutParams.width=CommonUtil.getInstance().screen_width/30*9;
            layoutParams.height=CommonUtil.getInstance().screen_width/30*9;
        }
        holder.picture_img.setLayoutParams(layoutParams);
        // The OSS query asks the server for a 400x400 fill-cropped copy, so the thumbnail does not
        // download the full-size image.
        Glide.with(CommonUtil.getInstance().globalContext)
                .load(CommonUtil.getInstance().getOssResourceUrl(picturelRL+"?x-oss-process=image/resize,m_fill,h_400,w_400"))
                .placeholder(cn.valsarex.base_library.R.mipmap.picture_place).into(holder.picture_img);
        // A listener is set on every bind, which replaces the one left on a recycled holder.
        if(luntanList.getPlatename().equals("分享")){
            holder.picture_img.setOnClickListener((view)->{
                ARouter.getInstance()
                        .build("/base/web_view")
                        .withString("slidername", luntanList.getShare_web())
                        .withString("sliderurl", luntanList.getShare_url())
                        .navigation();
            });
        }else{
            holder.picture_img.setOnClickListener((view)->{
                // These four singleton fields are written before the activity starts; the previous
                // position is set to the same value as the current one.
                CommonUtil.getInstance().typeMenu=typeMenu;
                CommonUtil.getInstance().currentLuntanPosition= currentLuntanPosition;
                CommonUtil.getInstance().currentLuntanList=currentLuntanList;
                CommonUtil.getInstance().previousLuntanPosition= currentLuntanPosition;
                Intent intent=new Intent(mContext, DouyinActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            });
        }

        holder.picture_img.setOnLongClickListener((view)->{
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_popip_picture, null, false);
            // The popup is focusable, and with the transparent background set below, a touch
            // outside it can dismiss it.
            PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setAnimationStyle(R.anim.anim_pop);
            popWindow.setTouchable(true);
            popWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                }
            });
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // The negative y offset of 500 pixels lifts the popup up over the pressed image
            // instead of placing it below.
            popWindow.showAsDropDown(view, 0, -500);

            Button download_btn=(Button) contentView.findViewById(R.id.download_btn);
            // Calling equals on the literal keeps a null allow-download value on the "禁止下载"
            // branch.
            if ("1".equals(luntanList.getAllow_download())) {
                download_btn.setText("保存图片");
                download_btn.setClickable(true);
                download_btn.setOnClickListener((v)->{
                    // The download is reported to the server before the files are fetched. The
                    // comma-separated postpicture field is then split so that every picture in the
                    // post is saved, not just the one pressed.
                    OkHttpInstance.downloadPost(luntanList.getId());
                    Toast.makeText(mContext,"下载中...",Toast.LENGTH_SHORT).show();
                    String[] postpicture=luntanList.getPostpicture().split(",");
                    for(int i=0;i<postpicture.length;i++){
                        Log.d(TAG, "onBindViewHolder: 图片下载地址"+CommonUtil.getInstance().getOssResourceUrl(postpicture[i]));
                        DownloadUtils downloadUtils=new DownloadUtils(mContext,CommonUtil.getInstance().getOssResourceUrl(postpicture[i]));
                    }
                    popWindow.dismiss();
                });
            } else {
                download_btn.setText("禁止下载");
                download_btn.setClickable(false);
            }
            Button scan_btn=(Button) contentView.findViewById(R.id.scan_btn);
            // The image is loaded at full size without the resize query, so the QR check sees the
            // real picture. Scan-button visibility changes only when this asynchronous load
            // finishes.
            Glide.with(mContext).asBitmap().load(CommonUtil.getInstance().getOssResourceUrl(pictures.get(position))).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> transition) {
                    if(CommonUtil.getInstance().isQRCode(resource)){
                        scan_btn.setVisibility(View.VISIBLE);
                        scan_btn.setOnClickListener((v)->{
                            CommonUtil.getInstance().parsePhoto(resource);
                            popWindow.dismiss();
                        });
                    }else{
                        scan_btn.setVisibility(View.GONE);
                    }
                }
            });

            // Returning true consumes the long press, so the tap listener does not run when the
            // finger lifts.
            return true;
        });
    }


    @Override
    public int getItemCount() {
        // The item count is the size of the list most recently given to setPictures or swapData.
        return pictures.size();
    }
    /**
     * Each holder keeps only the zoomable image view; sizing and listeners are applied in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NiceZoomImageView picture_img;
        public ViewHolder( View itemView) {
            super(itemView);
            picture_img=itemView.findViewById(R.id.picture_img);
        }
    }

}
