/*
 * Shows a bottom sheet for gifting a VIP or SVIP membership to the uid typed into its receiver
 * field, with three selectable price options per tier. Two static fields carry the state between
 * the click listeners: isVip, which tier tab is active, and price_index, which of the three option
 * rows is selected (1 to 3). show resets both before building the views. Tab clicks rewrite the
 * three price labels and set isVip, and row clicks restyle the rows and set price_index. The
 * confirm button dismisses the sheet, maps the pair to one numeric code passed to
 * OkHttpInstance.sendVip, and toasts the server's reply string.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.makeramen.roundedimageview.RoundedImageView;

import xin.banghua.beiyuan0.R;

public class VIPSendDialog {

    /**
     * Builds and shows a new dialog on each call. The listeners capture this call's local views
     * and mContext, so they only touch this dialog, while the two static fields are shared by
     * every dialog shown.
     */
    public static void show(Context mContext) {
        // Resetting here is needed because the fields are static: without it, a previous dialog's
        // SVIP tab or row choice would carry into this one even though none of the new views has
        // been clicked yet.
        isVip = true;
        price_index = 3;
        View view = View.inflate(mContext, R.layout.dialog_zengsong1,null);
        final Dialog dialog = new Dialog(mContext,R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        window.setContentView(view);
        // Full width and only as tall as its content; together with the bottom gravity above, this
        // makes the dialog sit as a sheet along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        RoundedImageView pic1 = (RoundedImageView) view.findViewById(R.id.pic1);
        RoundedImageView pic2 = (RoundedImageView) view.findViewById(R.id.pic2);
        RoundedImageView pic3 = (RoundedImageView) view.findViewById(R.id.pic3);

        TextView price_one =  view.findViewById(R.id.price_one);
        TextView price_two = view.findViewById(R.id.price_two);
        TextView price_three = view.findViewById(R.id.price_three);

        LinearLayout layout1 = view.findViewById(R.id.layout_1);
        LinearLayout layout2 = view.findViewById(R.id.layout_2);
        LinearLayout layout3 = view.findViewById(R.id.layout_3);

        // The three row listeners form a single-choice group. Each one paints its own row with the
        // red frame and the checked icon, resets the other two rows to gray and unchecked, and
        // records its 1-based position in price_index.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setBackgroundResource(R.drawable.yuan_kuang_red);
                layout2.setBackgroundResource(R.drawable.gray_bg);
                layout3.setBackgroundResource(R.drawable.gray_bg);

                pic1.setImageResource(R.mipmap.xuanzhong);
                pic2.setImageResource(R.mipmap.weixuanzhong);
                pic3.setImageResource(R.mipmap.weixuanzhong);

                price_index = 1;
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setBackgroundResource(R.drawable.gray_bg);
                layout2.setBackgroundResource(R.drawable.yuan_kuang_red);
                layout3.setBackgroundResource(R.drawable.gray_bg);

                pic1.setImageResource(R.mipmap.weixuanzhong);
                pic2.setImageResource(R.mipmap.xuanzhong);
                pic3.setImageResource(R.mipmap.weixuanzhong);

                price_index = 2;
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setBackgroundResource(R.drawable.gray_bg);
                layout2.setBackgroundResource(R.drawable.gray_bg);
                layout3.setBackgroundResource(R.drawable.yuan_kuang_red);

                pic1.setImageResource(R.mipmap.weixuanzhong);
                pic2.setImageResource(R.mipmap.weixuanzhong);
                pic3.setImageResource(R.mipmap.xuanzhong);

                price_index = 3;
            }
        });

        // Read only when confirm is tapped, so the uid sent is whatever the field holds at that
        // moment, passed as entered.
        EditText receiver_uid_et = view.findViewById(R.id.receiver_uid_et);

        //赠送VIP\SVIP按钮定义
        TextView send_vip_tv  = view.findViewById(R.id.send_vip);
        TextView send_svip_tv = view.findViewById(R.id.send_svip);
        //赠送VIP按钮点击事件
        send_vip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_vip_tv.setTextColor(mContext.getColor(R.color.text_color_1));
                send_vip_tv.setTextSize(16);
                send_vip_tv.setTypeface(null,Typeface.BOLD);
                send_svip_tv.setTextColor(mContext.getColor(R.color.text_color_5));
                send_svip_tv.setTextSize(14);
                send_svip_tv.setTypeface(null,Typeface.NORMAL);
                price_one.setText("  278乐园币");
                price_two.setText("  148乐园币");
                price_three.setText("  30乐园币");

                isVip = true;
            }
        });
        //赠送SVIP按钮点击事件
        send_svip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_vip_tv.setTextColor(mContext.getColor(R.color.text_color_5));
                send_vip_tv.setTextSize(14);
                send_vip_tv.setTypeface(null,Typeface.NORMAL);
                send_svip_tv.setTextColor(mContext.getColor(R.color.text_color_1));
                send_svip_tv.setTextSize(16);
                send_svip_tv.setTypeface(null,Typeface.BOLD);
                price_one.setText("  1098乐园币");
                price_two.setText("  588乐园币");
                price_three.setText("  128乐园币");

                isVip = false;
            }
        });

        Button buy_close_btn = view.findViewById(R.id.zs1_close);
        buy_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses first, then sends the request. The reply arrives later through the callback
        // and is toasted with mContext, so it appears after the sheet has gone.
        Button buy_ok_btn = view.findViewById(R.id.zs1_ok);
        buy_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks one code from a fixed table: VIP rows 1, 2, 3 send 4, 2, 5, and SVIP rows
                // 1, 2, 3 send 11, 12, 13. For example, after tapping the SVIP tab and then the
                // middle row, isVip is false and price_index is 2, so sendVip gets 12. If
                // price_index held any value other than 1 to 3, no request would be made.
                if (isVip) {
                    // 赠送VIP

                    if (price_index ==1) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                4,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else if (price_index == 2) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                2,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });

                    } else if (price_index == 3) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                5,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }


                } else {
                    // 赠送SVIP

                    if (price_index ==1) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                11,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else if (price_index == 2) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                12,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });

                    } else if (price_index == 3) {

                        OkHttpInstance.sendVip(receiver_uid_et.getText().toString(),
                                13,
                                new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String str) {
                                        Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                }
            }
        });

    }

    /**
     * Public and static, so it is shared by every dialog and visible to other classes. In this
     * class, show and the two tab listeners are the only writers.
     */
    public static Boolean isVip = true; // true为赠送VIP，false为赠送SVIP，默认为赠送VIP

    /**
     * Holds 1, 2 or 3 for the first, second or third row. 3 is both the initial value and the
     * value show resets to.
     */
    public static int price_index = 3; // 代表下面哪个按钮被选中了

}
