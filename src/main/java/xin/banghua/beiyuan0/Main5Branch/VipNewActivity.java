/*
 * Membership purchase screen: it shows the signed-in user's VIP and SVIP status, lets them pick
 * the VIP or SVIP tab and one of three tiers, and then buys with WeChat Pay, Alipay or in-app
 * coins, or asks for a refund. onCreate wires every listener. The tab and tier listeners write the
 * shared fields vipOrSvip, state, vip_price and vip_id, and the purchase dialogs read those fields
 * when they open or confirm. Money purchases fetch an order string from the server and pass it to
 * startWechat or startAlipay, which launch the payment SDK and later re-fetch the user record into
 * CommonUtil and redraw both status lines. Coin purchases call moneyExchangeVip directly and
 * refresh the same way when it succeeds.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.CouponFrameLayout;
import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xin.banghua.beiyuan0.Main5Branch.wallet.DialogManager;
import xin.banghua.beiyuan0.R;
import cn.valsarex.base_library.SliderWebViewActivity;
import xin.banghua.beiyuan0.wxapi.WXPayEntryActivity;

/**
 * The selection lives in plain instance fields plus one static flag, and every handler defined in
 * onCreate reads or writes them, so all purchase flows work from a single current selection.
 */
public class VipNewActivity extends AppCompatActivity {
    private static final String TAG = "VipNewActivity";
    private ImageView back_img;
    private NiceImageView portrait;
    private TextView tv_name;
    private TextView tv_vip_state;//小贝乐园vip情况，未开通/已开通，剩余--小时
    private TextView tv_vip_state_svip;//小贝乐园svip情况，
    private TextView refund_vip;//退款按钮
    private TextView refund_svip;
    private TextView tv_vip_set;//会员权益设置
    private TextView tv_vip_start;//切换到VIP
    private TextView tv_svip_start;//切换到SVIP
    private TextView tv_send_other;//小贝乐园为他人开通会员
    private TextView vip_1_title;//会员档位标题
    private TextView vip_1_description;//会员档位描述
    private TextView vip_1_price;//会员档位价格
    private TextView vip_2_title;//会员档位标题
    private TextView vip_2_description;//会员档位描述
    private TextView vip_2_price;//会员档位价格
    private TextView vip_3_title;//会员档位标题
    private TextView vip_3_description;//会员档位描述
    private TextView vip_3_price;//会员档位价格
    /**
     * Money price label on the main screen, written as "￥" plus the tier price; for example "￥128"
     * when the SVIP diamond tier is picked.
     */
    private TextView tv_qian;
    /**
     * Coin price label, a leading space plus the same number as tv_qian; for example " 128" for
     * SVIP diamond.
     */
    private TextView tv_le_bi;
    private LinearLayout layout_buy_qian;
    private LinearLayout layout_buy_le_bi;
    private LinearLayout fl_baijin;//白金金额选择区域，包括标题和金额
    private LinearLayout fl_heijin;
    private LinearLayout ll_zuanshi;
    /**
     * Created anew inside startWechat on each WeChat payment and used only there.
     */
    private IWXAPI api;//微信api
    /**
     * Static, so the choice outlives one dialog and is shared by every instance of this screen.
     * Until an option is tapped it holds the Java default false, which sends the purchase down the
     * WeChat branch.
     */
    public static boolean type; //false=微信支付 ,true=支付宝支付
    /**
     * Reassigned each time the money or coin dialog opens; confirm handlers read coupon_id from
     * whichever dialog assigned it last.
     */
    CouponFrameLayout couponFrameLayout;
    int vipOrSvip = 0;//0：选择VIP，1：选择SVIP
    int state = 3;//1：选择白金金额，2：选择黑金金额，3：选择钻石金额
    /**
     * Price in yuan of the current tier. It is passed as text to the coupon view when a dialog
     * opens; 30.00 matches the default VIP diamond selection.
     */
    Double vip_price = 30.00;
    /**
     * Server-side product id for the tier, paired with vip_price by the tier listeners: VIP 278
     * gives 4, 148 gives 2, 30 gives 5; SVIP 1098 gives 11, 588 gives 12, 128 gives 13.
     */
    int vip_id = 5;
    AppCompatActivity mContext;

    /**
     * Runs an Alipay payment for the order string returned by alipayorder. Two refresh paths are
     * set up: a manual "payment done?" confirmation that checks the order, and an automatic
     * refresh after the SDK reports its result.
     */
    public void startAlipay(String order) {
        // The confirmation is shown first and stays independent of the SDK result, so the user can
        // force a status check even when the SDK result path is not taken.
        CommonUtil.getInstance().startConfirm(mContext, "是否已完成支付?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order check runs first; only in its callback is the user record fetched
                // again, so the status lines reflect whatever the server recorded for the order.
                OkHttpInstance.checkOrder(s -> {
                    OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            // The fetched record replaces the cached one in CommonUtil, so later
                            // isVip and isSVip checks anywhere in this screen see the new expiry
                            // values.
                            UserInfoList userInfoList = JSON.parseObject(responseString, UserInfoList.class);
                            CommonUtil.getInstance().setUserInfoList(userInfoList);
                            if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                                // The stored SVIP value is parsed as a long and turned into text
                                // by getShortTimeToday. A non-numeric value would throw here,
                                // inside the callback.
                                tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
                            }
                            if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                                tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
                            }
                        }
                    });
                });

            }
        });
        // payV2 blocks until the Alipay flow finishes, so this body runs on the worker thread
        // started at the end of the method rather than on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The second argument true asks the SDK to show its loading indicator while it
                // works.
                Log.d(TAG, "run: 进入支付");
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(order, true);
                // The SDK returns its outcome as a string map; only the "resultStatus" entry is
                // examined here.
                String resultStatus = result.get("resultStatus");
                // Only status "9000" takes the refresh path. Every other status shows the cancel
                // toast, whatever the reason for the failure.
                if (resultStatus.equals("9000")) {
                    Log.d(TAG, "handleMessage: 支付宝通知测试");
                    // Posting through a view sends the work to the main thread's queue, so the
                    // Toast and setText calls inside are not made from this worker thread. The
                    // refresh runs 1000 ms after the post.
                    tv_vip_state.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String responseString) {
                                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                                    UserInfoList userInfoList = JSON.parseObject(responseString, UserInfoList.class);
                                    CommonUtil.getInstance().setUserInfoList(userInfoList);
                                    Log.d(TAG, "getResponseString: 支付成功后更新用户信息");
                                    if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                                        tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
                                    }
                                    if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                                        tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
                                    }
                                }
                            });
                        }
                    }, 1000);
                } else {
                    // This code runs on the worker thread, so the toast is handed to the UI thread
                    // explicitly.
                    mContext.runOnUiThread(() -> Toast.makeText(mContext, "取消支付", Toast.LENGTH_LONG).show());

                }
            }
        };

        // The thread is started after the confirmation dialog is shown, so both are active at
        // once.
        new Thread(payRunnable).start();
    }

    /**
     * Called after onCreate and again on every return to this screen, so it overrides the VIP
     * defaults set there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The extra is checked for null first, because a plain launch carries no "from" value and
        // equals would otherwise be called on null.
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("svip")) {
                // With "from" equal to "svip", this block repeats the SVIP tab listener's work:
                // labels of 128, diamond tile highlighted, SVIP tier texts shown. It runs on every
                // resume, so coming back from another screen also puts the selection back to SVIP
                // diamond.
                tv_qian.setText("￥128");
                tv_le_bi.setText(" 128");
                fl_baijin.setBackgroundResource(R.drawable.f3_bg);
                fl_heijin.setBackgroundResource(R.drawable.f3_bg);
                ll_zuanshi.setBackgroundResource(R.drawable.yuan_kuang_red);
                // Only vipOrSvip and state change here. vip_price and vip_id keep whatever value
                // they held before.
                vipOrSvip = 1;
                state = 3;
                tv_vip_start.setTextColor(getColor(R.color.text_color_4));
                tv_vip_start.setBackgroundResource(R.color.transparent);
                tv_svip_start.setTextColor(getColor(R.color.text_color_1));
                tv_svip_start.setBackgroundResource(R.mipmap.selected_semi_circle2);
                vip_1_title.setText("SVIP白金会员");
                vip_1_description.setText("SVIP年会贵宾标识，优惠23%，(排名靠前）");
                vip_1_price.setText("  1098元");
                vip_2_title.setText("SVIP黑金会员");
                vip_2_description.setText("SVIP尊贵标识，优惠18%");
                vip_2_price.setText("  588元");
                vip_3_title.setText("SVIP钻石会员");
                vip_3_description.setText("点亮标识，20大特权");
                vip_3_price.setText("  128元");
                tv_qian.setText("￥128");
                tv_le_bi.setText(" 128");
            }
        }


    }

    /**
     * Binds every view, draws the user's header and status, and registers the listeners for
     * refunds, tabs, tiers and both purchase dialogs. No server call is made until the user taps
     * something.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_new);
        // A light status bar colour together with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches the
        // status bar icons to dark so they stay readable.
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Kept as a field because the anonymous listeners and async callbacks below need the
        // activity for toasts, dialogs and SDK calls.
        mContext = VipNewActivity.this;
        back_img = findViewById(R.id.back_img);
        portrait = findViewById(R.id.portrait);
        tv_name = findViewById(R.id.tv_name);
        tv_vip_state = findViewById(R.id.tv_vip_state);
        tv_vip_state_svip = findViewById(R.id.tv_vip_state_svip);
        refund_vip = findViewById(R.id.refund_vip);
        refund_svip = findViewById(R.id.refund_svip);
        tv_vip_set = findViewById(R.id.tv_vip_set);
        tv_vip_start = findViewById(R.id.tv_vip_start);
        tv_svip_start = findViewById(R.id.tv_svip_start);
        tv_send_other = findViewById(R.id.tv_send_other);
        vip_1_title = findViewById(R.id.vip_1_title);
        vip_1_description = findViewById(R.id.vip_1_description);
        vip_1_price = findViewById(R.id.vip_1_price);
        vip_2_title = findViewById(R.id.vip_2_title);
        vip_2_description = findViewById(R.id.vip_2_description);
        vip_2_price = findViewById(R.id.vip_2_price);
        vip_3_title = findViewById(R.id.vip_3_title);
        vip_3_description = findViewById(R.id.vip_3_description);
        vip_3_price = findViewById(R.id.vip_3_price);
        tv_qian = findViewById(R.id.tv_qian);
        tv_le_bi = findViewById(R.id.tv_le_bi);
        layout_buy_qian = findViewById(R.id.layout_buy_qian);
        layout_buy_le_bi = findViewById(R.id.layout_buy_le_bi);
        fl_baijin = findViewById(R.id.fl_baijin);
        fl_heijin = findViewById(R.id.fl_heijin);
        ll_zuanshi = findViewById(R.id.ll_zuanshi);
        // The back arrow behaves exactly like the system back button.
        back_img.setOnClickListener(v -> onBackPressed());//回退
        //为他人开通会员
        tv_send_other.setOnClickListener(view -> {
            // Gifting a membership to another user is handled entirely by VIPSendDialog.
            VIPSendDialog.show(mContext);
        });
        // Portrait and nickname come from the user record cached in CommonUtil, not from a fresh
        // request.
        Glide.with(mContext).load(CommonUtil.getInstance().getUserInfoList().getPortrait()).into(portrait);
        tv_name.setText(CommonUtil.getInstance().getUserInfoList().getNickname());

        // Both lines start as "not activated" and are overwritten just below only when the cached
        // record passes isSVip or isVip.
        tv_vip_state.setText("VIP会员未开通");
        tv_vip_state_svip.setText("SVIP会员未开通");
        if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
            tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
        }
        // The membership is checked again at tap time against the current cached record, so a
        // record refreshed after a purchase is taken into account.
        refund_svip.setOnClickListener(view -> {
            if (!CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                Toast.makeText(this, "您还不是SVIP，无法退款", Toast.LENGTH_LONG).show();
            } else {
                // The refund dialog supplies account, name and balance. Only account and name are
                // sent, as the Alipay login id and account name.
                DialogManager.showRefundDialog(mContext, new DialogManager.OnWithdrawDialogClickListener() {
                    @Override
                    public void onConfirm(String account, String name, String balance) {//退款svip
                        // The "type" key tells the shared RefundSvipAndVip endpoint which
                        // membership to refund; here it is "svip".
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "svip");
                        map.put("alilogonid", account);//支付宝登录号
                        map.put("aliname", name);
                        OkHttpInstance.startHttp(map, "RefundSvipAndVip", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                // The raw server response text is shown as the message, centred on
                                // screen.
                                Toast toast = Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT);
                                // 将Toast显示在屏幕中央
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

        });
        // refund_vip is made visible only when the cached record passes isVip at creation. Its
        // click handler below still checks again when tapped.
        if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
            tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
            refund_vip.setVisibility(View.VISIBLE);
        }
        // Same flow as the SVIP refund, but with "type" set to "vip". The server response is
        // received and no message is shown.
        refund_vip.setOnClickListener(view -> {
            if (!CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                Toast.makeText(this, "您还不是VIP，无法退款", Toast.LENGTH_LONG).show();
            } else {
                DialogManager.showRefundDialog(mContext, new DialogManager.OnWithdrawDialogClickListener() {
                    @Override
                    public void onConfirm(String account, String name, String balance) {
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "vip");
                        map.put("alilogonid", account);//支付宝登录号
                        map.put("aliname", name);
                        OkHttpInstance.startHttp(map, "RefundSvipAndVip", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        //vip设置
        tv_vip_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens VipSetActivity for membership privilege settings. The onResume logic above
                // runs again when the user returns.
                startActivity(new Intent(mContext, VipSetActivity.class));
            }
        });
        //缺省为vip钻石价格
        tv_qian.setText("￥30");
        // Together with the field defaults (vipOrSvip 0, state 3, vip_price 30.00, vip_id 5),
        // these lines show VIP diamond as the starting selection.
        tv_le_bi.setText(" 30");
        // The selected tile gets the red rounded frame and the other two get the plain background;
        // every selection handler keeps this one-highlighted rule.
        fl_baijin.setBackgroundResource(R.drawable.f3_bg);
        fl_heijin.setBackgroundResource(R.drawable.f3_bg);
        ll_zuanshi.setBackgroundResource(R.drawable.yuan_kuang_red);
        //切换到VIP
        tv_vip_start.setOnClickListener(view -> {
            // Switching to the VIP tab always resets the tier to diamond (state 3) and the labels
            // to 30. vip_price and vip_id are not touched here; the dialogs derive the price from
            // vipOrSvip and state.
            tv_qian.setText("￥30");
            tv_le_bi.setText(" 30");
            fl_baijin.setBackgroundResource(R.drawable.f3_bg);
            fl_heijin.setBackgroundResource(R.drawable.f3_bg);
            ll_zuanshi.setBackgroundResource(R.drawable.yuan_kuang_red);
            vipOrSvip = 0;//0是选择VIP，1是选择SVIP；
            state = 3;
            // The active tab gets the highlight colour and half-circle background, and the other
            // tab is cleared, so only one tab looks selected.
            tv_vip_start.setTextColor(getColor(R.color.text_color_1));
            tv_vip_start.setBackgroundResource(R.mipmap.selected_semi_circle);
            tv_svip_start.setTextColor(getColor(R.color.text_color_4));
            tv_svip_start.setBackgroundResource(R.color.transparent);
            // Tier texts for VIP: platinum 278, black gold 148, diamond 30. These match the prices
            // the payment and coin paths charge for the same state.
            vip_1_title.setText("VIP白金会员");
            vip_1_description.setText("VIP年会贵宾标识，优惠23%，(排名靠前）");
            vip_1_price.setText("  278元");
            vip_2_title.setText("VIP黑金会员");
            vip_2_description.setText("VIP尊贵标识，优惠18%");
            vip_2_price.setText("  148元");
            vip_3_title.setText("VIP钻石会员");
            vip_3_description.setText("点亮标识，20大特权");
            vip_3_price.setText("  30元");
            tv_qian.setText("￥30");
            tv_le_bi.setText(" 30");
        });

        //切换到SVIP
        tv_svip_start.setOnClickListener(view -> {
            // Mirror of the VIP tab handler with the SVIP prices: platinum 1098, black gold 588,
            // diamond 128.
            tv_qian.setText("￥128");
            tv_le_bi.setText(" 128");
            fl_baijin.setBackgroundResource(R.drawable.f3_bg);
            fl_heijin.setBackgroundResource(R.drawable.f3_bg);
            ll_zuanshi.setBackgroundResource(R.drawable.yuan_kuang_red);
            // vipOrSvip picks the product family for every later order call: "vip" when 0, "svip"
            // when 1.
            vipOrSvip = 1;//0是选择VIP，1是选择SVIP；
            state = 3;
            tv_vip_start.setTextColor(getColor(R.color.text_color_4));
            tv_vip_start.setBackgroundResource(R.color.transparent);
            tv_svip_start.setTextColor(getColor(R.color.text_color_1));
            tv_svip_start.setBackgroundResource(R.mipmap.selected_semi_circle2);
            vip_1_title.setText("SVIP白金会员");
            vip_1_description.setText("SVIP年会贵宾标识，优惠23%，(排名靠前）");
            vip_1_price.setText("  1098元");
            vip_2_title.setText("SVIP黑金会员");
            vip_2_description.setText("SVIP尊贵标识，优惠18%");
            vip_2_price.setText("  588元");
            vip_3_title.setText("SVIP钻石会员");
            vip_3_description.setText("点亮标识，20大特权");
            vip_3_price.setText("  128元");
            tv_qian.setText("￥128");
            tv_le_bi.setText(" 128");
        });

        //使用金额购买
        layout_buy_qian.setOnClickListener(new View.OnClickListener() {
            //提示框代码
            @Override
            public void onClick(View view) {
                //弹出提示框，微信支付，支付宝支付，底部弹出提示框
                //1.创建对话框及其控件
                View dialogView = View.inflate(mContext, R.layout.dialog_bottom_vip, null);
                // The same dialog style is used for all three dialogs in this activity; only the
                // gravity and the content layout differ.
                Dialog bottomDialog = new Dialog(mContext, R.style.dialog_bottom_full);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.setCancelable(true);
                //2.设置窗口参数
                Window window = bottomDialog.getWindow();
                // Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height below make this a
                // full-width sheet rising from the bottom.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.share_animation);
                window.setContentView(dialogView);
                //3.设置窗口全屏
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//自适应布局高度
                //5.获取对话框控件
                bottomDialog.show();
                // The field is pointed at this dialog's coupon view, so the pay button below reads
                // the coupon chosen here.
                couponFrameLayout = dialogView.findViewById(R.id.couponFrameLayout);
                // The coupon view gets vip_price as it stands when the dialog opens, converted to
                // text, for example "30.0".
                couponFrameLayout.initShow("会员券", vip_price + "");
                LinearLayout layout_weixin = dialogView.findViewById(R.id.layout_weixin);
                LinearLayout layout_zhifubao = dialogView.findViewById(R.id.layout_zhifubao);
                ImageView image_wx = dialogView.findViewById(R.id.image_wx);
                ImageView image_zfb = dialogView.findViewById(R.id.image_zfb);
                // This local tv_qian is the dialog's own price label and hides the activity field
                // with the same name inside this handler.
                TextView tv_qian = dialogView.findViewById(R.id.tv_qian);
                TextView tv_agreement = dialogView.findViewById(R.id.vip_agreement_tv);
                String html = "确认购买前请仔细阅读<font color=\"#8A1333\">《小贝乐园会员服务条款》</font>，如有任何问题，可联系乐园官方客服，点击购买即视为您已同意前述协议。";
                // Html.fromHtml turns the font tag into a coloured span so the terms title stands
                // out inside the sentence.
                tv_agreement.setText(Html.fromHtml(html));
                tv_agreement.setOnClickListener(view1 -> {
                    // Tapping the agreement text opens the membership terms page in
                    // SliderWebViewActivity, passing a page title and a URL as extras.
                    Intent intent = new Intent(mContext, SliderWebViewActivity.class);
                    //跳转到网页
                    intent.putExtra("slidername", "小贝乐园会员服务条款");
                    intent.putExtra("sliderurl", "https://app.example/vipagreement.html");
                    mContext.startActivity(intent);
                });
                // The dialog label is derived from vipOrSvip and state rather than from vip_price.
                // For example, SVIP tab with the black gold tile (vipOrSvip 1, state 2) shows
                // "￥588".
                if (vipOrSvip == 0) {
                    if (state == 1) {
                        tv_qian.setText("￥278");
                    } else if (state == 2) {
                        tv_qian.setText("￥148");
                    } else if (state == 3) {
                        tv_qian.setText("￥30");
                    }
                } else {
                    if (state == 1) {
                        tv_qian.setText("￥1098");
                    } else if (state == 2) {
                        tv_qian.setText("￥588");
                    } else if (state == 3) {
                        tv_qian.setText("￥128");
                    }
                }

                //微信支付
                layout_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: 选中微信支付");
                        // Choosing WeChat sets the static flag to false and swaps the two check
                        // icons. The flag is read only when the pay button is pressed.
                        type = false;
                        image_wx.setImageResource(R.mipmap.xuanzhong);
                        image_zfb.setImageResource(R.mipmap.weixuanzhong);
                    }
                });
                //支付宝支付
                layout_zhifubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "onClick: 选中支付宝支付");
                        // Choosing Alipay sets the flag to true, which the pay button below routes
                        // to alipayorder.
                        type = true;
                        image_wx.setImageResource(R.mipmap.weixuanzhong);
                        image_zfb.setImageResource(R.mipmap.xuanzhong);
                    }
                });
                // The dialog has its own layout_buy_qian, which hides the activity field of the
                // same name; this one is the pay button.
                LinearLayout layout_buy_qian = dialogView.findViewById(R.id.layout_buy_qian);
                layout_buy_qian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed before the request is sent, so the payment UI
                        // that follows is not covered by it.
                        bottomDialog.dismiss();
                        Log.d(TAG, "onClick: 微信支付");
                        //type false==微信支付
                        if (!type) {
                            // The WeChat branch maps the current selection to price and product
                            // id, then requests a unified order. Example: VIP tab with diamond (0,
                            // 3) sets 30.00 and id 5 and calls getUnifiedorder("vip", 5,
                            // coupon_id).
                            if (vipOrSvip == 0) {
                                if (state == 1) {
                                    // The same pairs are used as in the tier tile handlers, so
                                    // both places stay consistent; if a price changes here, it
                                    // must change there and in the labels too.
                                    vip_price = 278.00;
                                    vip_id = 4;
                                    // The order response string is handed to startWechat
                                    // unchanged; that method expects JSON containing the WeChat
                                    // prepay fields.
                                    OkHttpInstance.getUnifiedorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                } else if (state == 2) {
                                    vip_price = 148.00;
                                    vip_id = 2;
                                    OkHttpInstance.getUnifiedorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                } else if (state == 3) {
                                    vip_price = 30.00;
                                    vip_id = 5;
                                    OkHttpInstance.getUnifiedorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                }
                            } else {
                                // SVIP mapping: platinum 1098 gives id 11, black gold 588 gives id
                                // 12, diamond 128 gives id 13, all sent with the "svip" family.
                                if (state == 1) {
                                    vip_price = 1098.00;
                                    vip_id = 11;
                                    OkHttpInstance.getUnifiedorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                } else if (state == 2) {
                                    vip_price = 588.00;
                                    vip_id = 12;
                                    OkHttpInstance.getUnifiedorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                } else if (state == 3) {
                                    vip_price = 128.00;
                                    vip_id = 13;
                                    OkHttpInstance.getUnifiedorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startWechat(responseString);
                                        }
                                    });
                                }
                            }
                        } else {
                            //支付宝支付
                            if (vipOrSvip == 0) {
                                // The Alipay branch uses the same selection-to-id mapping as the
                                // WeChat branch but calls alipayorder and passes the returned
                                // order string to startAlipay.
                                if (state == 1) {
                                    vip_price = 278.00;
                                    vip_id = 4;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                } else if (state == 2) {
                                    vip_price = 148.00;
                                    vip_id = 2;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                } else if (state == 3) {
                                    vip_price = 30.00;
                                    vip_id = 5;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("vip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                }

                            } else {
                                // SVIP via Alipay: for example, platinum (1, 1) sets 1098.00 and
                                // id 11 and calls alipayorder("svip", 11, coupon_id).
                                if (state == 1) {
                                    vip_price = 1098.00;
                                    vip_id = 11;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                } else if (state == 2) {
                                    vip_price = 588.00;
                                    vip_id = 12;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                } else if (state == 3) {
                                    vip_price = 128.00;
                                    vip_id = 13;
                                    //调取接口支付
                                    OkHttpInstance.alipayorder("svip", vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            startAlipay(responseString);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });


        //使用乐币购买
        layout_buy_le_bi.setOnClickListener(new View.OnClickListener() {
            //提示框代码
            @Override
            public void onClick(View view) {
                //弹出提示框，乐币支付
                //1.创建对话框及其控件
                View dialogView = View.inflate(mContext, R.layout.dialog_le_bi, null);
                // The coin dialog reuses the sheet style but is centred below instead of anchored
                // to the bottom.
                Dialog bottomDialog = new Dialog(mContext, R.style.dialog_bottom_full);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.setCancelable(true);
                //2.设置窗口参数
                Window window = bottomDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.share_animation);
                window.setContentView(dialogView);
                //3.设置窗口全屏
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//自适应布局高度
                // As in the money dialog, the field now points at this dialog's coupon view, and
                // it receives vip_price before the branch below updates it.
                couponFrameLayout = dialogView.findViewById(R.id.couponFrameLayout);
                couponFrameLayout.initShow("会员券", vip_price + "");
                //5.获取对话框控件
                TextView tv_lebi = dialogView.findViewById(R.id.le_bi_yu_e);
                // The balance shown is the money value from the cached user record, which a coin
                // exchange refreshes.
                tv_lebi.setText("当前乐园币余额：" + CommonUtil.getInstance().getUserInfoList().getMoney());
                TextView zizhenduo = dialogView.findViewById(R.id.zizhenduo);
                Button button_close = dialogView.findViewById(R.id.lebi_close);
                Button button_ok = dialogView.findViewById(R.id.lebi_ok);
                // Unlike the money dialog, this dialog writes vip_price and vip_id from the
                // selection as it opens, and sets the confirmation text with the coin cost and
                // days: 365 for platinum, 180 for black gold, 30 for diamond.
                if (vipOrSvip == 0) {
                    if (state == 1) {
                        zizhenduo.setText("您确定要使用278乐园币兑换365天VIP白金会员吗?");
                        vip_price = 278.00;
                        vip_id = 4;
                    } else if (state == 2) {
                        zizhenduo.setText("您确定要使用148乐园币兑换180天VIP黑金会员吗?");
                        vip_price = 148.00;
                        vip_id = 2;
                    } else if (state == 3) {
                        zizhenduo.setText("您确定要使用30乐园币兑换30天VIP钻石会员吗?");
                        vip_price = 30.00;
                        vip_id = 5;
                    }
                } else {
                    if (state == 1) {
                        zizhenduo.setText("您确定要使用1098乐园币兑换365天SVIP白金会员吗?");
                        vip_price = 1098.00;
                        vip_id = 11;
                    } else if (state == 2) {
                        zizhenduo.setText("您确定要使用588乐园币兑换180天SVIP黑金会员吗?");
                        vip_price = 588.00;
                        vip_id = 12;
                    } else if (state == 3) {
                        zizhenduo.setText("您确定要使用128乐园币兑换30天SVIP钻石会员吗?");
                        vip_price = 128.00;
                        vip_id = 13;
                    }
                }
                // The dialog is shown only after its texts and the price fields are set, so the
                // user never sees a stale message.
                bottomDialog.show();
                button_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing cancels the dialog without any server call.
                        bottomDialog.cancel();
                    }
                });
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is cancelled first; moneyExchangeVip then sends the vip_id
                        // chosen when the dialog opened, together with the coupon id from this
                        // dialog's coupon view.
                        bottomDialog.cancel();
                        //请求兑换接口
                        OkHttpInstance.moneyExchangeVip(vip_id, couponFrameLayout.coupon_id, new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String toast) {
                                // The server reply is plain text shown as a toast, and the same
                                // text decides the branch below.
                                Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                                // Only the exact reply "兑换成功" counts as success. Any other reply,
                                // whatever its wording, opens the insufficient-balance dialog.
                                if (toast.equals("兑换成功")) {
                                    //请求UserInfo
                                    OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String responseString) {
                                            // On success the user record is fetched again and
                                            // cached, and the status lines are redrawn just as
                                            // after a money payment.
                                            UserInfoList userInfoList = JSON.parseObject(responseString, UserInfoList.class);
                                            CommonUtil.getInstance().setUserInfoList(userInfoList);
                                            if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                                                tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
                                            }
                                            if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                                                tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
                                            }
                                        }
                                    });
                                } else {
                                    //弹出余额不足警告
                                    View dialogView = View.inflate(mContext, R.layout.dialog_yu_e_bu_zu, null);
                                    // These local names hide the outer dialogView and
                                    // bottomDialog, which have already been cancelled, so the
                                    // handlers below act on the new warning dialog.
                                    Dialog bottomDialog = new Dialog(mContext, R.style.dialog_bottom_full);
                                    bottomDialog.setCanceledOnTouchOutside(true);
                                    bottomDialog.setCancelable(true);
                                    //2.设置窗口参数
                                    Window window = bottomDialog.getWindow();
                                    window.setGravity(Gravity.CENTER);
                                    window.setWindowAnimations(R.style.share_animation);
                                    window.setContentView(dialogView);
                                    //3.设置窗口全屏
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//自适应布局高度
                                    bottomDialog.show();
                                    // The warning offers two choices: close the warning, or go top
                                    // up the wallet.
                                    Button button_cancel = dialogView.findViewById(R.id.yu_close);
                                    Button button_chongzhi = dialogView.findViewById(R.id.yu_chongzhi);
                                    button_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            bottomDialog.cancel();
                                        }
                                    });
                                    //跳转到钱包充值
                                    button_chongzhi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens WalletNewActivity for a top-up. The warning
                                            // dialog is left open underneath.
                                            startActivity(new Intent(VipNewActivity.this, WalletNewActivity.class));
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

            }
        });

        // Tier tile handlers set state and keep vip_price and vip_id paired with the active tab.
        // Example: on the SVIP tab, tapping platinum sets state 1, price 1098.00, id 11 and labels
        // "￥1098" / " 1098".
        fl_baijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state is set before the tab check, so later dialogs see the tier even though the
                // tab is read afresh at each use.
                state = 1;
                if (vipOrSvip == 0) {
                    vip_price = 278.00;
                    vip_id = 4;
                    tv_qian.setText("￥278");
                    tv_le_bi.setText(" 278");
                } else {
                    vip_price = 1098.00;
                    vip_id = 11;
                    tv_qian.setText("￥1098");
                    tv_le_bi.setText(" 1098");
                }
                // The tapped tile gets the red frame and the other two are reset, keeping exactly
                // one tier highlighted.
                fl_baijin.setBackgroundResource(R.drawable.yuan_kuang_red);
                fl_heijin.setBackgroundResource(R.drawable.f3_bg);
                ll_zuanshi.setBackgroundResource(R.drawable.f3_bg);
            }
        });
        fl_heijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Black gold: VIP gives 148.00 and id 2, SVIP gives 588.00 and id 12.
                state = 2;
                if (vipOrSvip == 0) {
                    vip_price = 148.00;
                    vip_id = 2;
                    tv_qian.setText("￥148");
                    tv_le_bi.setText(" 148");
                } else {
                    vip_price = 588.00;
                    vip_id = 12;
                    tv_qian.setText("￥588");
                    tv_le_bi.setText(" 588");
                }

                fl_baijin.setBackgroundResource(R.drawable.f3_bg);
                fl_heijin.setBackgroundResource(R.drawable.yuan_kuang_red);
                ll_zuanshi.setBackgroundResource(R.drawable.f3_bg);
            }
        });
        ll_zuanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Diamond: VIP gives 30.00 and id 5, SVIP gives 128.00 and id 13, the same values
                // the screen starts with for VIP.
                state = 3;
                if (vipOrSvip == 0) {
                    vip_price = 30.00;
                    vip_id = 5;
                    tv_qian.setText("￥30");
                    tv_le_bi.setText(" 30");
                } else {
                    vip_price = 128.00;
                    vip_id = 13;
                    tv_qian.setText("￥128");
                    tv_le_bi.setText(" 128");
                }
                fl_baijin.setBackgroundResource(R.drawable.f3_bg);
                fl_heijin.setBackgroundResource(R.drawable.f3_bg);
                ll_zuanshi.setBackgroundResource(R.drawable.yuan_kuang_red);


            }
        });
    }

    /**
     * Starts a WeChat payment from the server's unified-order JSON. It first registers the refresh
     * paths (a manual confirmation and a static callback) and then sends the pay request through
     * the WeChat SDK.
     */
    public void startWechat(String json) {
        // Same manual check-and-refresh confirmation as in startAlipay, shown before the WeChat
        // app takes over.
        CommonUtil.getInstance().startConfirm(mContext, "是否已完成支付?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OkHttpInstance.checkOrder(s -> {
                    OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String responseString) {
                            UserInfoList userInfoList = JSON.parseObject(responseString, UserInfoList.class);
                            CommonUtil.getInstance().setUserInfoList(userInfoList);
                            if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                                tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
                            }
                            if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                                tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
                            }
                        }
                    });
                });

            }
        });
        // The callback is stored in WXPayEntryActivity's static field; whichever code invokes it
        // triggers the refresh. Each new WeChat payment replaces the callback left by the previous
        // one.
        WXPayEntryActivity.okHttpResponseCallBack = new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String responseString) {
                Log.d(TAG, "getResponseString: 微信支付完毕");
                // Posted through the view so the refresh runs on the main thread's queue, 1000 ms
                // after the callback is invoked.
                tv_vip_state.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求用户信息
                        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                                UserInfoList userInfoList = JSON.parseObject(responseString, UserInfoList.class);
                                CommonUtil.getInstance().setUserInfoList(userInfoList);
                                if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
                                    tv_vip_state_svip.setText("SVIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())));
                                }
                                if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                                    tv_vip_state.setText("VIP已开通，剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())));
                                }
                            }
                        });
                    }
                }, 1000);
            }
        };
        //解析服务器返回的预支付订单并调起微信支付
        try {
            // Every field of the pay request comes from the order JSON. A missing key throws
            // JSONException, which skips sendReq, while the confirmation and callback registered
            // above remain.
            JSONObject service_response = new JSONObject(json);
            PayReq request = new PayReq();
            // The JSON keys differ from the PayReq names: "mch_id" becomes partnerId, "prepay_id"
            // becomes prepayId, and "nonce_str" becomes nonceStr.
            request.appId = service_response.getString("appid");
            request.partnerId = service_response.getString("mch_id");
            request.prepayId = service_response.getString("prepay_id");
            // packageValue is the fixed string "Sign=WXPay" rather than a value from the server
            // reply.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = service_response.getString("nonce_str");
            request.timeStamp = service_response.getString("timeStamp");
            request.sign = service_response.getString("sign");

            // The API object uses the app id held by CommonUtil; true turns on the SDK's signature
            // check for the calling app.
            api = WXAPIFactory.createWXAPI(mContext, CommonUtil.getInstance().getWX_APP_ID(), true);
            // The app id is registered with WeChat before the request is sent, because the request
            // must come from a registered app.
            api.registerApp(CommonUtil.getInstance().getWX_APP_ID());
            // sendReq hands the prepared order to the WeChat app; the outcome arrives later
            // through the callback stored above, not as a return value.
            api.sendReq(request);
        } catch (JSONException e) {
            // A malformed order reply is only printed to the log; the user still sees the
            // confirmation dialog from above.
            e.printStackTrace();
        }
    }
}
