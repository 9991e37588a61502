/*
 * Dismissible banner frame. init inflates a layout into this frame, and initShow, which callers
 * invoke after construction, looks up the close and image views and attaches their click handlers.
 * Tapping close hides the whole frame, and tapping the image does nothing.
 */
package xin.banghua.beiyuan0.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xin.banghua.beiyuan0.R;

public class HotActivityFrame extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";
    private Context mContext;
    ImageView close_img;
    ImageView hot_image;
    private View mView;

    public HotActivityFrame(@NonNull Context context) {
        super(context);
    }

    public HotActivityFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HotActivityFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HotActivityFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        // With attachToRoot true, inflate returns this frame itself, so mView is the frame holding
        // the inflated children.
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.frame_hot_activity, this, true);
    }

    /**
     * Reads from mView, so it depends on a constructor that ran init. A second call only attaches
     * the listeners again.
     */
    public void initShow() {
        close_img = mView.findViewById(R.id.close_img);
        hot_image = mView.findViewById(R.id.hot_image);
        // GONE, unlike INVISIBLE, also removes the frame from layout, so its siblings take up the
        // freed space.
        close_img.setOnClickListener(view -> setVisibility(GONE));
        hot_image.setOnClickListener(view -> {
        });
    }
}
