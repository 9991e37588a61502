/*
 * Opens one picture in a full-screen black dialog. initShow builds a zoomable image view that
 * fills the dialog, resolves the stored name to a resource url through CommonUtil, loads it with
 * Glide and closes the dialog on a tap.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import cn.valsarex.base_library.utils.CommonUtil;

/**
 * One picture full screen; a tap closes it.
 */
public class ImageDetailDialog {
    private final Context mContext;

    public ImageDetailDialog(Context context) {
        mContext = context;
    }

    public void initShow(String url) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        NiceZoomImageView imageView = new NiceZoomImageView(mContext);
        imageView.setBackground(new ColorDrawable(Color.BLACK));
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide gets the application context, so the load follows the app's lifetime rather than
        // that of the context passed in.
        Glide.with(mContext.getApplicationContext()).load(CommonUtil.getInstance().getOssResourceUrl(url)).into(imageView);
        dialog.show();
    }
}
