/*
 * A LinearLayoutManager that shrinks items as they move away from the centre. After each
 * horizontal scroll, it rescales every attached child by its distance from the middle of the
 * RecyclerView, so the centred item stays at full size. The scaling runs only in
 * scrollHorizontallyBy.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    /**
     * item 缩放的比例大小，默认为0.15f
     */
    private float mShrinkAmount = 0.15f;
    /**
     * item 缩放的距离系数
     */
    private float mShrinkDistance = 0.9f;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 按子项中心到中线的距离计算缩放比例
        int d = super.scrollHorizontallyBy(dx, recycler, state);
        float midpint = getWidth() / 2.f;
        // A child this far from the centre or further gets the minimum scale, which is 1 -
        // mShrinkAmount (0.85).
        float m = midpint * this.mShrinkDistance;

        float offset = 1.0F - this.mShrinkAmount;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = this.getChildAt(i);
            float childMidpoint = (this.getDecoratedRight(child) + this.getDecoratedLeft(child)) / 2.0F;

            float n = Math.min(m, Math.abs(midpint - childMidpoint));
            // Scale falls linearly with distance. For example, with a width of 1000 the centre is
            // 500 and m is 450; a child centred at 275 has n = 225, so its scale is 1 - 0.15 × 0.5
            // = 0.925.
            float scale = 1.0F + (offset - 1.0F) * n / m;

            child.setScaleX(scale);
            child.setScaleY(scale);
        }

        // The distance from super is returned unchanged, so the scaling does not affect scroll
        // accounting.
        return d;
    }

}
