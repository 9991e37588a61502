/*
 * Builds and shows bottom-anchored dialogs for buying coins with WeChat Pay or Alipay,
 * withdrawing, requesting a refund and offering a new app version. Each public method inflates its
 * layout through createWidthDialog, which already shows the dialog, then wires click handlers and
 * returns it. The recharge dialog keeps its state in static fields: type picks the payment
 * channel, coin_id holds the package to buy, orderInfo carries the Alipay order string from the
 * server callback to the payment thread, and api holds the WeChat handle. Because these fields are
 * static, opening a recharge dialog resets them, and any dialogs open at once share them.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.R;
import cn.valsarex.base_library.utils.ThreadUtils;
import xin.banghua.beiyuan0.wxapi.WXPayEntryActivity;

public class DialogManager {

    private static final String TAG = "DialogManager";
    /**
     * Package id sent to the server on confirm. It is reset to "6" each time the recharge dialog
     * opens and replaced by the id of whichever adapter row is tapped.
     */
    public static String coin_id = "6";
    /**
     * false selects WeChat Pay and true selects Alipay. It is reset to false each time the
     * recharge dialog opens.
     */
    public static boolean type = false;
    private static IWXAPI api;
    /**
     * Written by the buyCoinAlipay callback just before the payment thread starts, and read by
     * that thread in run().
     */
    private static String orderInfo;

    /**
     * list must hold at least one item, because its first price is shown before any row is tapped.
     */
    public static Dialog showChongzhiDialog(@NonNull Activity activity, @NonNull List<Chongzhi> list, @NonNull OnChongzhiDialogClickListener listener) {
        Dialog dialog = createWidthDialog(activity, R.layout.dialog_chongzhi, true, Gravity.BOTTOM);
        dialog.setCancelable(true);

        // Resetting here keeps an earlier dialog's channel and package from carrying over into
        // this one.
        type = false;
        coin_id = "6";

        LinearLayout layout_weixin = dialog.findViewById(R.id.layout_weixin);
        LinearLayout layout_zhifubao = dialog.findViewById(R.id.layout_zhifubao);
        ImageView image_wx = dialog.findViewById(R.id.image_wx);
        ImageView image_zfb = dialog.findViewById(R.id.image_zfb);
        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 选中微信支付");
                type = false;
                // The two icons work as a radio pair: each handler sets both images, so exactly
                // one shows as chosen.
                image_wx.setImageResource(R.mipmap.xuanzhong);
                image_zfb.setImageResource(R.mipmap.weixuanzhong);
            }
        });

        layout_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 选中支付宝支付");
                type = true;
                image_wx.setImageResource(R.mipmap.weixuanzhong);
                image_zfb.setImageResource(R.mipmap.xuanzhong);
            }
        });

        //设置支付对话框
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        RecyclerView rlvChongzhi = dialog.findViewById(R.id.rlv_chongzhi);
        TextView tv_buy_price = dialog.findViewById(R.id.tv_buy_price);
        RelativeLayout confirm_layout = dialog.findViewById(R.id.confirm_layout);
        confirm_layout.setOnClickListener(view -> {
            // The static type flag is read at the moment of the tap, so whichever channel row was
            // tapped last decides the path.
            if (type == false) {
                Log.d(TAG, "initPay: 微信支付");
                // The callback is stored in a static field of WXPayEntryActivity before the
                // request goes out, so it is in place when that activity calls it. It then
                // refetches the user's attributes, stores the parsed UserInfoList, shows the new
                // balance on the wallet screen, calls onConfirm and closes the dialog.
                WXPayEntryActivity.okHttpResponseCallBack = new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String response) {
                        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                                Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                CommonUtil.getInstance().setUserInfoList(JSON.parseObject(response, UserInfoList.class));
                                WalletNewActivity.getInstance().tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                listener.onConfirm();
                                dialog.dismiss();
                            }
                        });
                    }
                };

                // The server replies with the prepay fields as JSON, and each field is copied into
                // a PayReq. A missing key throws JSONException, which is only printed, so no
                // payment request is sent.
                OkHttpInstance.buyCoinWechat(coin_id, response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        PayReq req = new PayReq();
                        //不用管直接将后台返回的map取出对应字段到body中
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("mch_id");
                        req.prepayId = jsonObject.getString("prepay_id");
                        // packageValue is a constant rather than a field of the server response.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = jsonObject.getString("nonce_str");
                        req.timeStamp = jsonObject.getString("timeStamp");
                        req.sign = jsonObject.getString("sign");
                        //拉起微信授权
                        api = WXAPIFactory.createWXAPI(activity, CommonUtil.getInstance().getWX_APP_ID(), true);
                        api.registerApp(CommonUtil.getInstance().getWX_APP_ID());
                        api.sendReq(req);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                Log.d(TAG, "initPay: 支付宝支付");

                // PayTask.payV2 waits until the Alipay flow returns, so it runs on its own thread
                // rather than the UI thread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "run: 进入支付");
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        result.forEach((s, s2) -> Log.d(TAG, "run: 支付宝" + s + "|" + s2));
                        String resultStatus = result.get("resultStatus");
                        // Only a resultStatus of "9000" leads to refreshing the user. Any other
                        // status shows the cancel toast, which is posted to the UI thread because
                        // this code runs on the payment thread.
                        if (resultStatus.equals("9000")) {
                            OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String response) {
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                    CommonUtil.getInstance().setUserInfoList(JSON.parseObject(response, UserInfoList.class));
                                    WalletNewActivity.getInstance().tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                    listener.onConfirm();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            ThreadUtils.runOnUiThread(() -> {
                                Toast.makeText(activity, "取消支付", Toast.LENGTH_LONG).show();
                            });

                        }
                    }
                };

                // The server returns the order string, which is stored in orderInfo before the
                // thread starts so that run() reads the current order.
                OkHttpInstance.buyCoinAlipay(coin_id, response -> {

                    orderInfo = response;
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                });
            }
            // These run as soon as the request has been sent, without waiting for either payment
            // callback. The dialog therefore closes and onConfirm fires before payment ends, and
            // the payment callbacks call them again later.
            listener.onConfirm();
            dialog.dismiss();

            // A follow-up confirm prompt asks whether payment is done. Its confirm handler calls
            // checkOrder and, on the reply, refreshes the user's attributes and balance the same
            // way the payment callbacks do.
            CommonUtil.getInstance().startConfirm(activity, "是否已完成支付?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OkHttpInstance.checkOrder(response -> {

                        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                                CommonUtil.getInstance().setUserInfoList(JSON.parseObject(response, UserInfoList.class));
                                WalletNewActivity.getInstance().tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                listener.onConfirm();
                                dialog.dismiss();
                            }
                        });
                    });
                }
            });

        });

        // The first item's price is shown at the start, while coin_id keeps its default until a
        // row is tapped.
        tv_buy_price.setText(list.get(0).price);

        rlvChongzhi.setLayoutManager(new LinearLayoutManager(activity));
        // Each row tap updates the price shown and the coin_id that the next confirm will send.
        rlvChongzhi.setAdapter(new ChongzhiAdapter(list, new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(Chongzhi chongzhi) {
                tv_buy_price.setText(chongzhi.price);
                coin_id = chongzhi.id;

            }
        }));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Confirm and cancel both dismiss the dialog first and then call the listener. Confirm passes
     * the three fields' text unchecked, so empty strings reach the listener as they are.
     */
    public static Dialog showWithdrawDialog(Activity activity, OnWithdrawDialogClickListener listener) {
        Dialog dialog = createWidthDialog(activity, R.layout.dialog_withdraw, true, Gravity.BOTTOM);
        dialog.setCancelable(true);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EditText alilogonidEt = dialog.findViewById(R.id.alilogonid_et);
        EditText alinameEt = dialog.findViewById(R.id.aliname_et);
        EditText transamountEt = dialog.findViewById(R.id.transamount_et);

        TextView confirm_tv = dialog.findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onConfirm(alilogonidEt.getText().toString(), alinameEt.getText().toString(), transamountEt.getText().toString());
        });

        TextView cancel_tv = dialog.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel();
        });

        return dialog;
    }

    /**
     * Reuses the withdraw layout, retitles it and hides the amount field. Confirm still passes the
     * hidden field's text as the third argument.
     */
    public static Dialog showRefundDialog(Activity activity, OnWithdrawDialogClickListener listener) {
        Dialog dialog = createWidthDialog(activity, R.layout.dialog_withdraw, true, Gravity.BOTTOM);
        dialog.setCancelable(true);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView tv_take_picture = dialog.findViewById(R.id.tv_take_picture);
        tv_take_picture.setText("退款");

        EditText alilogonidEt = dialog.findViewById(R.id.alilogonid_et);
        EditText alinameEt = dialog.findViewById(R.id.aliname_et);
        EditText transamountEt = dialog.findViewById(R.id.transamount_et);
        transamountEt.setVisibility(View.GONE);

        TextView confirm_tv = dialog.findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onConfirm(alilogonidEt.getText().toString(), alinameEt.getText().toString(), transamountEt.getText().toString());
        });

        TextView cancel_tv = dialog.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel();
        });

        return dialog;
    }

    /**
     * Since no activity is passed in, the activity MyActivityManager reports as current becomes
     * the dialog's context.
     */
    public static Dialog showUpdateVersionDialog(OnChongzhiDialogClickListener listener) {
        Dialog dialog = createWidthDialog(MyActivityManager.getInstance().getCurrentActivity(), R.layout.dialog_foot_newversion, true, Gravity.BOTTOM);
        dialog.setCancelable(true);

        Button dismissdialog_btn = dialog.findViewById(R.id.dismissdialog_btn);
        // This button only closes the dialog; the listener is called only from the new-version
        // button.
        dismissdialog_btn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        Button newversion_btn = dialog.findViewById(R.id.newversion_btn);
        newversion_btn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onConfirm();
        });

        return dialog;
    }


    /**
     * @param fullWidth 是否不留边距.
     * @return 弹窗dialog
     */
    private static Dialog createWidthDialog(Context context, int layoutRes, boolean fullWidth, int gravity) {
        Dialog dialog = new Dialog(context, R.style.ChatDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's own layout params, so the size comes from
        // the window attributes.
        View rootView = inflater.inflate(layoutRes, null);

        // 加载布局.
        dialog.setContentView(rootView);

        if (fullWidth) {
            try {
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(gravity);

                // The cast requires an Activity context. Any other Context throws here, and the
                // exception is only logged, leaving the window at its default width.
                Activity activity = (Activity) context;
                Display display = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                // Sets the window to the full display width without side margins: on a screen 1080
                // pixels wide, lp.width becomes 1080.
                lp.width = display.getWidth();

                dialogWindow.setAttributes(lp);
            } catch (Exception e) {
                Log.w("lw", "createDialog set width failed." + e.toString());
            }
        }
        try {
            // If show fails, the error is printed and the dialog that was not shown is still
            // returned.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Single-callback listener used by both the recharge dialog and the update dialog.
     */
    public interface OnChongzhiDialogClickListener {
        void onConfirm();
    }

    /**
     * Receives the account, name and amount text from the withdraw and refund dialogs, or a
     * cancel.
     */
    public interface OnWithdrawDialogClickListener {
        void onConfirm(String account, String name, String amount);

        void onCancel();
    }
}
