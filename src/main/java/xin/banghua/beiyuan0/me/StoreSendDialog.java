/*
 * Builds bottom-sheet dialogs for buying a store item for the current user or gifting it to
 * another user by id, for a week or a month. show offers both modes through two tabs and, for the
 * "乐园币" currency, a coupon picker; showSend opens straight into gift mode with the tabs hidden.
 * Both methods reset and then share the static fields, which the click lambdas read only when the
 * confirm button is tapped. The server's response string goes to the caller's callback first; show
 * then refreshes the owned-goods lists and the user's balance.
 */
package xin.banghua.beiyuan0.me;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsarex.base_library.custom_ui.CouponFrameLayout;
import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.list.StoreList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import xin.banghua.beiyuan0.R;

public class StoreSendDialog {
    /**
     * Purchase mode: true buys for the current user, false gifts to the id typed in the receiver
     * field; the confirm handler reads it at tap time.
     */
    public static Boolean isBuyMyself = true;
    /**
     * Duration key passed to the buy and gift requests, "week" or "month"; each method resets it
     * to "month" and the two price rows overwrite it.
     */
    public static String weekOrMonth = "month";
    /**
     * Coupon picker of the most recently built show dialog; being static, it outlives the dialog
     * that set it.
     */
    public static CouponFrameLayout couponFrameLayout;

    /**
     * Wires every view of a fresh dialog; okHttpResponseCallBack receives the raw response of
     * whichever request the user confirms.
     */
    public static void show(Context context, StoreList storeList, OkHttpResponseCallBack okHttpResponseCallBack) {
        // The statics still hold the previous dialog's choices, so they are reset before any view
        // is built.
        isBuyMyself = true;
        weekOrMonth = "month";
        View inflate = View.inflate(context, R.layout.dialog_zengsong_store, null);
        Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Anchored to the bottom, full width, and only as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(d -> {
            // The identity check clears the static only if it still points at this dialog's
            // picker, so dismissing an older dialog after a newer one opened leaves the newer
            // picker in place.
            if (couponFrameLayout != null && couponFrameLayout == inflate.findViewById(R.id.couponFrameLayout)) {
                couponFrameLayout = null;
            }
        });
        dialog.show();

        CircleImageView authPortrait = inflate.findViewById(R.id.authportrait);
        PortraitFrameView portraitFrameView = inflate.findViewById(R.id.portraitFrameView);
        // Only "头像框" items preview the user's own portrait with the item's frame; for any other
        // type both views are hidden.
        if (storeList.getType().equals("头像框")) {
            Glide.with(authPortrait.getContext())
                    .load(CommonUtil.getInstance().getUserInfoList().getPortrait())
                    .into(authPortrait);
            portraitFrameView.setPortraitFrame(storeList.getSvga());
        } else {
            authPortrait.setVisibility(View.GONE);
            portraitFrameView.setVisibility(View.GONE);
        }


        RoundedImageView pic1 = inflate.findViewById(R.id.pic1);
        RoundedImageView pic2 = inflate.findViewById(R.id.pic2);
        TextView price_one = inflate.findViewById(R.id.price_one);
        TextView price_two = inflate.findViewById(R.id.price_two);
        // This static is replaced on every show call. showSend never assigns it, so its buy branch
        // would read whatever the last show call left here, or null once that dialog is dismissed.
        couponFrameLayout = inflate.findViewById(R.id.couponFrameLayout);

        LinearLayout layout1 = inflate.findViewById(R.id.layout_1);
        LinearLayout layout2 = inflate.findViewById(R.id.layout_2);
        // Choosing the week row highlights it, swaps the check images, and re-initialises the
        // coupon picker with the week price.
        layout1.setOnClickListener(p -> {
            layout1.setBackgroundResource(R.drawable.yuan_kuang_red);
            layout2.setBackgroundResource(R.drawable.gray_bg);
            pic1.setImageResource(R.mipmap.xuanzhong);
            pic2.setImageResource(R.mipmap.weixuanzhong);
            weekOrMonth = "week";
            couponFrameLayout.initShow("商城券",String.valueOf(storeList.getPrice_week()));

        });
        // The month row mirrors the week row and restores "month" along with the month price in
        // the picker.
        layout2.setOnClickListener(p -> {
            layout1.setBackgroundResource(R.drawable.gray_bg);
            layout2.setBackgroundResource(R.drawable.yuan_kuang_red);
            pic1.setImageResource(R.mipmap.weixuanzhong);
            pic2.setImageResource(R.mipmap.xuanzhong);
            weekOrMonth = "month";
            couponFrameLayout.initShow("商城券",String.valueOf(storeList.getPrice_month()));
        });


        TextView receiver_uid_tv = inflate.findViewById(R.id.receiver_uid_tv);
        receiver_uid_tv.setVisibility(View.GONE);
        EditText receiver_uid_et = inflate.findViewById(R.id.receiver_uid_et);
        receiver_uid_et.setVisibility(View.GONE);
        TextView send_vip = inflate.findViewById(R.id.send_vip);
        TextView send_svip = inflate.findViewById(R.id.send_svip);

        // For "乐园币" the picker is shown and started with the month price, matching the "month"
        // default; "积分" hides it. Any other currency leaves the labels and picker as the layout
        // defines them.
        if (storeList.getCurrency().equals("乐园币")) {
            price_one.setText("  " + String.valueOf(storeList.getPrice_week()) + "乐园币");
            price_two.setText("  " + String.valueOf(storeList.getPrice_month()) + "乐园币");
            couponFrameLayout.setVisibility(View.VISIBLE);
            couponFrameLayout.initShow("商城券",String.valueOf(storeList.getPrice_month()));
        } else if (storeList.getCurrency().equals("积分")) {
            price_one.setText("  " + String.valueOf(storeList.getPrice_week()) + "积分");
            price_two.setText("  " + String.valueOf(storeList.getPrice_month()) + "积分");
            couponFrameLayout.setVisibility(View.GONE);
        }
        // The two tabs switch between buy-for-self and gift: the chosen tab gets 16sp bold text
        // and the other 14sp normal, and only the gift tab reveals the receiver id field.
        send_vip.setOnClickListener(p -> {
            send_vip.setTextColor(context.getColor(R.color.text_color_1));
            send_vip.setTextSize(16);
            send_vip.setTypeface(null, Typeface.BOLD);
            send_svip.setTextColor(context.getColor(R.color.text_color_5));
            send_svip.setTextSize(14);
            send_svip.setTypeface(null, Typeface.NORMAL);
            isBuyMyself = true;
            receiver_uid_et.setVisibility(View.GONE);
            receiver_uid_tv.setVisibility(View.GONE);
        });
        send_svip.setOnClickListener(p -> {
            send_vip.setTextColor(context.getColor(R.color.text_color_5));
            send_vip.setTextSize(14);
            send_vip.setTypeface(null, Typeface.NORMAL);
            send_svip.setTextColor(context.getColor(R.color.text_color_1));
            send_svip.setTextSize(16);
            send_svip.setTypeface(null, Typeface.BOLD);
            isBuyMyself = false;
            receiver_uid_et.setVisibility(View.VISIBLE);
            receiver_uid_tv.setVisibility(View.VISIBLE);
        });


        Button zs1_close = inflate.findViewById(R.id.zs1_close);
        Button zs1_ok = inflate.findViewById(R.id.zs1_ok);

        zs1_close.setOnClickListener(p -> {
            dialog.dismiss();
        });
        // The dialog closes before the request is sent; the request uses whatever mode and
        // duration the statics hold at this moment.
        zs1_ok.setOnClickListener(p -> {
            dialog.dismiss();
            if (isBuyMyself) {
                // Buying passes the picker's coupon id, the item id and the duration; the response
                // reaches the caller before any follow-up request starts.
                OkHttpInstance.buyStoreGoodsNew(couponFrameLayout.coupon_id, storeList.getId(), weekOrMonth, response -> {
                    okHttpResponseCallBack.getResponseString(response);
                    // The owned-goods lists are reloaded after every buy response, successful or
                    // not.
                    OkHttpInstance.getMyGoods(response1 -> {
                        // A "false" response leaves the cached lists untouched; otherwise
                        // storeLists and storeLists2 get separately parsed lists, so they are
                        // distinct objects.
                        if (!response1.equals("false")) {
                            CommonUtil.getInstance().storeLists = JSON.parseArray(response1, StoreList.class);
                            CommonUtil.getInstance().storeLists2 = JSON.parseArray(response1, StoreList.class);
                        }
                    });
                    // The balance is updated only when the response equals the success text
                    // exactly.
                    if(response.equals("购买成功！")){
                        // Coin purchases re-fetch the user's attributes from the server and show
                        // the new money value in StoreActivity.money_tv.
                        if (storeList.getCurrency().equals("乐园币")) {
                             OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    CommonUtil.getInstance().setUserInfoList(JSON.parseObject(responseString, UserInfoList.class));
                                    StoreActivity.money_tv.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                }
                            });
                        }
                        // Points purchases are deducted locally instead of being re-fetched.
                        if (storeList.getCurrency().equals("积分")) {
                            if(weekOrMonth.equals("month")){
                                // The subtraction runs on doubles, so a score of "100" less a
                                // month price of "30" is stored as "70.0".
                                CommonUtil.getInstance().getUserInfoList().setScore(String.valueOf(Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getScore()) - Double.parseDouble(storeList.getPrice_month())));
                            }else {
                                // Any duration other than "month" is charged at the week price.
                                CommonUtil.getInstance().getUserInfoList().setScore(String.valueOf(Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getScore()) - Double.parseDouble(storeList.getPrice_week())));
                            }
                        }
                    }
                });

            } else {
                // Gifting sends the receiver id exactly as typed and no coupon; unlike buying, it
                // does not reload the owned-goods lists.
                OkHttpInstance.sendStoreGoodsNew(receiver_uid_et.getText().toString(), storeList.getId(), weekOrMonth, response -> {
                    okHttpResponseCallBack.getResponseString(response);
                    // After the gift success text, the sender's balance is updated just as after a
                    // purchase.
                    if (response.equals("赠送成功！")) {
                        if (storeList.getCurrency().equals("乐园币")) {
                            OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    CommonUtil.getInstance().setUserInfoList(JSON.parseObject(responseString, UserInfoList.class));
                                    StoreActivity.money_tv.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                }
                            });
                        }
                        // The points branch repeats the local double subtraction, choosing the
                        // week or month price by weekOrMonth.
                        if (storeList.getCurrency().equals("积分")) {
                            if(weekOrMonth.equals("month")){
                                CommonUtil.getInstance().getUserInfoList().setScore(String.valueOf(Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getScore()) - Double.parseDouble(storeList.getPrice_month())));
                            }else {
                                CommonUtil.getInstance().getUserInfoList().setScore(String.valueOf(Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getScore()) - Double.parseDouble(storeList.getPrice_week())));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Gift-only variant of show: it adds no dismiss listener, never assigns couponFrameLayout, and
     * only forwards the response without refreshing lists or balances.
     */
    public static void showSend(Context context, StoreList storeList, OkHttpResponseCallBack okHttpResponseCallBack) {
        isBuyMyself = true;
        weekOrMonth = "month";
        View inflate = View.inflate(context, R.layout.dialog_zengsong_store, null);
        Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        CircleImageView authPortrait = inflate.findViewById(R.id.authportrait);
        PortraitFrameView portraitFrameView = inflate.findViewById(R.id.portraitFrameView);
        // As in show, the portrait image here loads the user's own portrait inside the frame.
        if (storeList.getType().equals("头像框")) {
            Glide.with(authPortrait.getContext())
                    .load(CommonUtil.getInstance().getUserInfoList().getPortrait())
                    .into(authPortrait);
            portraitFrameView.setPortraitFrame(storeList.getSvga());
        } else {
            authPortrait.setVisibility(View.GONE);
            portraitFrameView.setVisibility(View.GONE);
        }


        RoundedImageView pic1 = inflate.findViewById(R.id.pic1);
        RoundedImageView pic2 = inflate.findViewById(R.id.pic2);
        TextView price_one = inflate.findViewById(R.id.price_one);
        TextView price_two = inflate.findViewById(R.id.price_two);

        LinearLayout layout1 = inflate.findViewById(R.id.layout_1);
        LinearLayout layout2 = inflate.findViewById(R.id.layout_2);
        // Here the duration rows change only weekOrMonth and their highlight; no coupon picker is
        // touched.
        layout1.setOnClickListener(p -> {
            layout1.setBackgroundResource(R.drawable.yuan_kuang_red);
            layout2.setBackgroundResource(R.drawable.gray_bg);
            pic1.setImageResource(R.mipmap.xuanzhong);
            pic2.setImageResource(R.mipmap.weixuanzhong);
            weekOrMonth = "week";

        });
        layout2.setOnClickListener(p -> {
            layout1.setBackgroundResource(R.drawable.gray_bg);
            layout2.setBackgroundResource(R.drawable.yuan_kuang_red);
            pic1.setImageResource(R.mipmap.weixuanzhong);
            pic2.setImageResource(R.mipmap.xuanzhong);
            weekOrMonth = "month";
        });


        TextView receiver_uid_tv = inflate.findViewById(R.id.receiver_uid_tv);
        receiver_uid_tv.setVisibility(View.GONE);
        EditText receiver_uid_et = inflate.findViewById(R.id.receiver_uid_et);
        receiver_uid_et.setVisibility(View.GONE);
        TextView send_vip = inflate.findViewById(R.id.send_vip);
        TextView send_svip = inflate.findViewById(R.id.send_svip);

        // Any currency other than "乐园币" is labelled "积分".
        if (storeList.getCurrency().equals("乐园币")) {
            price_one.setText("  " + String.valueOf(storeList.getPrice_week()) + "乐园币");
            price_two.setText("  " + String.valueOf(storeList.getPrice_month()) + "乐园币");
        } else {
            price_one.setText("  " + String.valueOf(storeList.getPrice_week()) + "积分");
            price_two.setText("  " + String.valueOf(storeList.getPrice_month()) + "积分");
        }
        // Gift mode is set after the reset at the top, and with both tabs hidden no control in
        // this dialog can switch it back to buying.
        isBuyMyself = false;
        receiver_uid_et.setVisibility(View.VISIBLE);
        receiver_uid_tv.setVisibility(View.VISIBLE);
        send_vip.setVisibility(View.GONE);
        send_svip.setVisibility(View.GONE);

        Button zs1_close = inflate.findViewById(R.id.zs1_close);
        Button zs1_ok = inflate.findViewById(R.id.zs1_ok);

        zs1_close.setOnClickListener(p -> {
            dialog.dismiss();
        });
        // As in show, the dialog closes before the request is sent.
        zs1_ok.setOnClickListener(p -> {
            dialog.dismiss();
            if (isBuyMyself) {
                OkHttpInstance.buyStoreGoodsNew(couponFrameLayout.coupon_id, storeList.getId(), weekOrMonth, response -> {
                    okHttpResponseCallBack.getResponseString(response);
                });
            } else {
                // The receiver id text is sent unchecked, and only the raw response reaches the
                // caller.
                OkHttpInstance.sendStoreGoodsNew(receiver_uid_et.getText().toString(), storeList.getId(), weekOrMonth, response -> {
                    okHttpResponseCallBack.getResponseString(response);
                });
            }
        });
    }

}
