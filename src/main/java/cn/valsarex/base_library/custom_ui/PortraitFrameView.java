/*
 * Draws an overlay image stretched over the whole view, meant to sit on top of a portrait.
 * setPortraitFrame takes a stored name, either directly or from a UserInfoList, resolves it to a
 * resource url and loads it with Glide; an empty name clears and hides the image instead.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;

/**
 * The frame (头像框) laid over a portrait: the stored frame file, or nothing.
 */
public class PortraitFrameView extends FrameLayout {
    private final ImageView frameImage;

    public PortraitFrameView(Context context) {
        this(context, null);
    }

    public PortraitFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameImage = new ImageView(context);
        // FIT_XY stretches the frame to the view's exact bounds, so its shape follows the view's
        // aspect ratio.
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPortraitFrame(String portraitFrame) {
        if (TextUtils.isEmpty(portraitFrame)) {
            // A null or empty name clears the drawable and hides the child, so no earlier frame
            // stays on screen.
            frameImage.setImageDrawable(null);
            frameImage.setVisibility(GONE);
            return;
        }
        // Visibility is restored before loading, because an earlier empty name may have hidden the
        // child.
        frameImage.setVisibility(VISIBLE);
        Glide.with(getContext().getApplicationContext()).load(CommonUtil.getInstance().getOssResourceUrl(portraitFrame)).into(frameImage);
    }

    public void setPortraitFrame(UserInfoList userInfoList) {
        setPortraitFrame(userInfoList.getPortraitframe());
    }
}
