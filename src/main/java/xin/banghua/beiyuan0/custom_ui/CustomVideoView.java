package xin.banghua.beiyuan0.custom_ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.valsarex.base_library.list.LuntanList;

/**
 * The one video player the post feed moves from row to row: getInstance(context, post) takes it out
 * of the row it played in and starts the post's video.
 */
public class CustomVideoView extends VideoView {
    private static CustomVideoView instance;

    private CustomVideoView(Context context) {
        super(context);
    }

    public static CustomVideoView getInstance(Context context) {
        if (instance == null) instance = new CustomVideoView(context.getApplicationContext());
        return instance;
    }

    public static CustomVideoView getInstance(Context context, LuntanList luntanList) {
        CustomVideoView view = getInstance(context);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view.setVideoPath(luntanList.getPostvideo());
        view.setOnPreparedListener(player -> player.setLooping(true));
        view.start();
        return view;
    }
}
