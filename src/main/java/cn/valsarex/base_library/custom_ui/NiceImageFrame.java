/*
 * A small image-plus-caption view: it inflates frame_nice_image into itself, keeps the image and
 * title views in public fields, and initShow loads an image URL with Glide and sets the caption.
 */
package cn.valsarex.base_library.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.CommonUtil;

import com.bumptech.glide.Glide;

@SuppressLint("WrongViewCast")
public class NiceImageFrame extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";
    private Context mContext;
    private View mView;
    public NiceImageView niceImageView;
    public TextView textView;
    public NiceImageFrame(Context context) {
        super(context);
        init(context);
    }

    public NiceImageFrame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NiceImageFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NiceImageFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor, so niceImageView and textView are set before any initShow call.
     */
    private void init(Context context) {
        mContext = context;
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frame_nice_image, this, true);
        niceImageView = (NiceImageView)mView.findViewById(R.id.niceImageView);
        textView = (TextView)mView.findViewById(R.id.title_tv);
    }

    /**
     * Glide is started with CommonUtil's global context instead of this view's context; the
     * caption is set right away, without waiting for the image to load.
     */
    public void initShow(String url,String title){
        Glide.with(CommonUtil.getInstance().globalContext)
                .load(url)
                .into(niceImageView);

        textView.setText(title);

    }


}
