/*
 * A toggleable tag view that inflates its own layout and holds a single TextView. Each tap on that
 * text flips the checked flag and swaps its background drawable and text colour between two
 * styles. getText returns the tag's text only while it is checked, so a caller can gather selected
 * tags by skipping null results.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.CommonUtil;

public class CheckTagFrameLayout extends FrameLayout {
    private View mView;
    private Context mContext;
    private static final String TAG = "FrameLayoutExample";
    TextView check_tag_tv;
    /**
     * Every tag starts unchecked, so the first tap selects it.
     */
    Boolean isChecked = false;


    public CheckTagFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CheckTagFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckTagFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CheckTagFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors route here, so the view gets the same children whether it is built in
     * code or inflated from XML.
     */
    private void init(Context context){
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this frame itself, and findViewById below
        // searches the newly added children.
        mView = inflater.inflate(R.layout.framelayout_check_tag, this, true);
        check_tag_tv = mView.findViewById(R.id.check_tag_tv);
        check_tag_tv.setOnClickListener(view -> {
            isChecked = !isChecked;
            if(isChecked){
                check_tag_tv.setBackground(mContext.getResources()
                        .getDrawable(R.drawable.stroke_bg_hollow_blue_5,null));
                check_tag_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.text_color_4,null));
            }else {
                check_tag_tv.setBackground(mContext.getResources()
                        .getDrawable(R.drawable.stroke_bg_hollow_white_5,null));
                check_tag_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.text_color_1,null));
            }
            // The padding is reapplied after setBackground because a drawable with its own padding
            // can replace the view's padding; here it is 18dp on every side, converted to pixels.
            int width  =CommonUtil.dpToPx(mContext,18);
            check_tag_tv.setPadding(width,width,width, width);
        });
    }

    public void initShow(){

    }
    /**
     * Returns null rather than an empty string when the tag is not checked.
     */
    public String getText(){
        if(isChecked){
            return check_tag_tv.getText().toString();
        }else {
            return null;
        }
    }
}
