/*
 * Confirms account deletion. On resume it shows the user's remaining VIP or SVIP time, income,
 * money and total card count, all read from the shared CommonUtil data. The submit button posts a
 * delete request for the stored user id on a background thread, and the screen finishes as soon as
 * that request starts, so the result toasts and the logout step run after finish(). On success the
 * saved userID is cleared and the app routes to /app/login. Any failure only shows a toast.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;

import org.openapitools.client.infrastructure.ApiClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;
import xin.banghua.beiyuan0.utils.MD5Tool;

public class LogOutVerifyActivity extends BaseActivity {

    /**
     * These are assigned in initViews and read in onResume, so initViews must run before the first
     * onResume or they are null.
     */
    TextView vip_tv, income_tv, money_tv, card_tv;
    /**
     * Kept so the worker thread in setAccountdelete_btn can open preferences and show toasts after
     * the click handler returns.
     */
    Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
        // SVIP is checked first, so a user with both shows only SVIP time; with neither, vip_tv
        // keeps its layout text. The stored svip or vip value is parsed as a long and must be
        // numeric.
        if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList()))
            vip_tv.setText("SVIP剩余：" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getSvip())) + "天");
        else if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList()))
            vip_tv.setText("VIP剩余：" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(CommonUtil.getInstance().getUserInfoList().getVip())) + "天");
        income_tv.setText("剩余：" + CommonUtil.getInstance().getUserInfoList().getIncome());
        money_tv.setText("剩余：" + CommonUtil.getInstance().getUserInfoList().getMoney());
        // The four card counts are strings parsed with Integer.parseInt and summed. For example cp
        // 1, match 0, name 2 and property 0 show 剩余：3; a null or non-numeric count throws.
        card_tv.setText("剩余：" + (Integer.parseInt(CommonUtil.getInstance().cardList.getCp_card()) + Integer.parseInt(CommonUtil.getInstance().cardList.getMatch_card()) +
                Integer.parseInt(CommonUtil.getInstance().cardList.getName_card()) + Integer.parseInt(CommonUtil.getInstance().cardList.getProperty_card())));
    }

    @Override
    public int onLayoutResId() {
        return R.layout.activity_log_out_verify;
    }

    @Override
    public void initViews() {
        mContext = this;
        LinearLayout llt_main = (LinearLayout) findViewById(R.id.llt_main);
        // Padding the top by the status bar height moves the content below the status bar.
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        vip_tv = findViewById(R.id.vip_tv);
        income_tv = findViewById(R.id.income_tv);
        money_tv = findViewById(R.id.money_tv);
        card_tv = findViewById(R.id.card_tv);
    }

    @Override
    public void initEvents() {
        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = ApiClient.getDefaultBasePath() + "app/index.php?i=999999&c=entry&a=webapp&do=Accountdelete&m=socialchat";
                setAccountdelete_btn(url);
                // finish() runs immediately without waiting for the request; the started thread
                // keeps running on its own.
                finish();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void setAccountdelete_btn(String url) {
        // execute() blocks, so the call runs on a new thread and all UI work is posted back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedHelper sh = new SharedHelper(mContext);
                final String userId = sh.readUserInfo().get("userID");
                OkHttpClient client = OkHttpInstance.getInstance();
                // The user id is signed with MD5Tool.getSign, and both values are sent as the form
                // fields id and sign.
                String sign = MD5Tool.getSign(userId);
                FormBody formBody = new FormBody.Builder()
                        .add("id", userId)
                        .add("sign",sign)
                        .build();
                // 创建Request
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                // try-with-resources closes the response. A non-2xx status is turned into an
                // IOException so it takes the same failure path as a network error.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);
                    runOnUiThread(()->{
                        Toast.makeText(mContext,"删除成功",Toast.LENGTH_LONG).show();

                        SharedPreferences userInfo_new = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userInfo_new.edit();
                        // commit() writes synchronously before navigating, so the login screen
                        // already sees an empty userID.
                        editor.putString("userID","");
                        editor.commit();
                        ARouter.getInstance().build("/app/login").navigation();
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(()->{
                        // The application context is used here; it stays valid after the activity
                        // has been finished.
                        Toast.makeText(mContext.getApplicationContext(),"删除失败",Toast.LENGTH_LONG).show();
                    });
                }
            }
        }).start();
    }
}
