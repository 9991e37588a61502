package xin.banghua.onekeylogin.autopollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls by itself, a little every frame, while it is on screen.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME_MS = 16;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            scrollBy(2, 2);
            postDelayed(this, FRAME_MS);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(poll, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
