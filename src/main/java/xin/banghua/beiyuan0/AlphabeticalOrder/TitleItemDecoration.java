/*
 * Reserves a strip above each row that starts a new letter section and paints a grey band with
 * that letter in it. Both getItemOffsets and onDraw rely on startsGroup, which compares a row's
 * PinyinComparator.section with the previous row's. For this to work, mDatas must be in the
 * adapter's order, already sorted by that comparator.
 */
package xin.banghua.beiyuan0.AlphabeticalOrder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valsarex.base_library.list.UserInfoList;

/**
 * Draws a letter header above the first row of each letter group of a list sorted by PinyinComparator.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final List<UserInfoList> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;

    public TitleItemDecoration(Context context, List<UserInfoList> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // The header is 30 dp tall; at density 2 that is 60 px.
        mTitleHeight = (int) (30 * density);
        mPaint.setTextSize(16 * density);
    }

    private boolean startsGroup(int position) {
        // Positions outside the list, such as -1 for a row being removed, get no header. Row 0
        // always starts a group.
        return position > -1 && position < mDatas.size() && (position == 0
                || !PinyinComparator.section(mDatas.get(position)).equals(PinyinComparator.section(mDatas.get(position - 1))));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (startsGroup(position)) {
                mPaint.setColor(Color.parseColor("#FFEEEEEE"));
                // Fills the gap above the child that getItemOffsets left empty.
                c.drawRect(parent.getPaddingLeft(), child.getTop() - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), child.getTop(), mPaint);
                mPaint.setColor(Color.DKGRAY);
                // With a 60 px header, the text is inset 30 px and its baseline sits 20 px above
                // the row's top.
                c.drawText(PinyinComparator.section(mDatas.get(position)), child.getPaddingLeft() + mTitleHeight / 2f, child.getTop() - mTitleHeight / 3f, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only the top is offset, so headers never add width or bottom space.
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }
}
