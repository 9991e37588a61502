/*
 * Animates ViewPager2 pages as a card deck: the pager calls transformPage for each page with its
 * offset from the current page, and pages within one page of the centre are shifted, scaled and
 * faded in step with that offset, while pages further out are only made fully transparent.
 */
package cn.valsarex.base_library.custom_ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.R;

public class CardTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageHeight = page.getHeight();
        int offset = page.getResources().getDimensionPixelSize(R.dimen.dimen_150);
        int offset_Y = page.getResources().getDimensionPixelSize(R.dimen.dimen_150);
        float multiplyX = offset;
        float multiplyY = offset_Y;
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setTranslationX(-offset + multiplyX * position);
            page.setTranslationY(0);
            // Scale runs from 0.85 at position -1 to 1 at 0; for example, -0.5 gives 0.925, and
            // alpha follows the same value.
            float scale = 1 + position * (1 - 0.85f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(scale);
        } else if (position <= 1) {
            page.setTranslationX(multiplyX * position);
            page.setTranslationY(multiplyY * position);
            // This mirrors the left side: 1 at position 0 down to 0.85 at 1, with the page pushed
            // right and down by the dimension times position.
            float scale = 1 + position * -(1 - 0.85f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(scale);
        } else {
            page.setAlpha(0);
        }

    }
}
