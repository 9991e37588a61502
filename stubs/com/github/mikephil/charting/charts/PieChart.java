/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served): only what the app calls.
 * Draws the data set's slices, each as its share of the whole, in the set's colours, with the
 * description text below.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private PieData data;
    private Description description;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) { this.data = data; }
    public PieData getData() { return data; }
    public void setDescription(Description description) { this.description = description; }
    public Description getDescription() { return description; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, Math.max(w / 2, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float total = 0;
        for (PieEntry e : data.getDataSet().getEntries()) total += e.getValue();
        float size = Math.min(getWidth(), getHeight()) * 0.8f, angle = -90;
        RectF box = new RectF(0, 0, size, size);
        int i = 0;
        for (PieEntry e : data.getDataSet().getEntries()) {
            float sweep = total == 0 ? 0 : 360 * e.getValue() / total;
            paint.setColor(data.getDataSet().getColor(i++));
            canvas.drawArc(box, angle, sweep, true, paint);
            angle += sweep;
        }
        if (description != null) {
            paint.setColor(0xFF333333);
            paint.setTextSize(size / 10);
            canvas.drawText(description.getText(), 0, size + paint.getTextSize(), paint);
        }
    }
}
