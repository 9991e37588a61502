/*
 * Lays out the two-date picker layout as a plain view rather than inside a sheet. No listeners or
 * date handling are attached here.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.valsarex.base_library.R;

/**
 * Inflates the same layout as DialogDataPeriodPicker into itself. Every constructor calls init,
 * so the layout is inflated however the view is created.
 */
public  class FrameLayoutDatePeriodPicker extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";

    private Context mContext;
    private View mView;

    public FrameLayoutDatePeriodPicker(Context context) {
        super(context);
        init(context, null);
    }

    public FrameLayoutDatePeriodPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FrameLayoutDatePeriodPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    public FrameLayoutDatePeriodPicker(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this frame, and
        // mView refers to this frame itself.
        mView = inflater.inflate(R.layout.framelayout_date_period_picker, this, true);
    }

    public void initShow(){

    }
}
