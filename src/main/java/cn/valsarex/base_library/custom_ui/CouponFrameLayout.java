/*
 * A coupon picker: initShow requests coupons for a type and price through OkHttpInstance, and its
 * callback rebuilds the label list, binds it to a Spinner and keeps coupon_id in step with the
 * selection. Callers read coupon_id, where "0" means no coupon. The spinner is looked up only in
 * initShow, so that method must run before any selection exists. Each call resets the choice to
 * "0".
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.CouponList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CouponFrameLayout extends FrameLayout {
    private View mView;
    private Context mContext;
    private static final String TAG = "FrameLayoutExample";


    List<CouponList> couponLists;
    ArrayList<String> couponList = new ArrayList<>();
    ArrayAdapter<String> adapter;

    Spinner couponSpinner;
    /**
     * Holds "0" until the user picks a real coupon; it is public so callers can read it directly.
     */
    public String coupon_id = "0";


    public CouponFrameLayout(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public CouponFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public CouponFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public CouponFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.coupon_frame_layout, this, true);

    }

    public void initShow(String type, String price){
        couponSpinner = mView.findViewById(R.id.couponSpinner);

        OkHttpInstance.getCouponList(type,price, response -> {
            // The id and labels are cleared first so that a repeated request does not keep a
            // previous result's coupon or labels.
            coupon_id = "0";
            couponList.clear();
            // The literal response "false" means no coupons; any other response is parsed as a
            // JSON array of CouponList.
            if(!"false".equals(response)){
                couponLists = JSON.parseArray(response, CouponList.class);
                for (int i = 0; i < couponLists.size(); i++) {
                    // Each label is the coupon's price followed by the "yuan coupon" suffix, in
                    // the same order as couponLists.
                    couponList.add(couponLists.get(i).getPrice()+"元优惠券");
                }
                // The opt-out entry is appended last, so spinner position i below
                // couponLists.size() maps to coupon i. For example, with two coupons, positions 0
                // and 1 are coupons and position 2 is the opt-out.
                couponList.add("不使用优惠券");
            }else {
                couponList.add("无优惠券");
            }

            adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, couponList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            couponSpinner.setAdapter(adapter);
            couponSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The two special labels are matched by text, which keeps the lookup below
                    // from indexing past the end of couponLists.
                    if(couponList.get(position).equals("不使用优惠券") || couponList.get(position).equals("无优惠券")){
                        coupon_id = "0";
                    }else {
                        // This relies on the label order matching couponLists index for index.
                        coupon_id = couponLists.get(position).getId();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        });
    }

}
