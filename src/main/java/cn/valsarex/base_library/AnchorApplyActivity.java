/*
 * Shows the anchor application screen, marks which entry conditions the current user fails, and
 * submits the application. Real-name status and level both come from the cached user info in
 * CommonUtil. They are checked once in onCreate to swap the row icons, and again on each button
 * press to decide whether to send the request. When the real-name, level and agreement checks all
 * pass, a background thread posts the user id and saved token to the server. A UI-thread callback
 * then shows the server's reply and closes the screen after a short delay, or shows a failure
 * toast.
 */
package cn.valsarex.base_library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.utils.CommonUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("UseCompatLoadingForDrawables")
public class AnchorApplyActivity extends AppCompatActivity {
    private static final String TAG="AnchorApplyActivity";
    Context mContext;
    ImageView iv_back;
    TextView condition_level,condition_certification,condition_obey,anchor_agreement;
    CheckBox agreement_check;
    Button apply_btn;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_apply);
        // Tints the status bar to match this page; the getColor overload that takes a theme
        // argument needs API 23 or later.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColorAnchorApply, null));
        //设置状态栏黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        condition_level = (TextView) findViewById(R.id.condition_level);
        condition_certification = (TextView) findViewById(R.id.condition_certification);
        condition_obey = (TextView)findViewById(R.id.condition_obey);
        agreement_check = (CheckBox)findViewById(R.id.agreement_check);
        anchor_agreement = (TextView)findViewById(R.id.anchor_agreement);
        apply_btn = (Button) findViewById(R.id.apply_btn);
        mContext= this;

        iv_back.setOnClickListener(view -> {
            finish();
        });

        //是否实名认证
        if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")){
            Drawable tickDeny = mContext.getResources().getDrawable(R.mipmap.icon_deny, null);
            Drawable tickShield = mContext.getResources().getDrawable(R.mipmap.icon_tick_shield, null);
            // setCompoundDrawables uses each drawable's bounds as they are, so bounds must be set
            // first; both icons take the deny icon's minimum size so they line up.
            tickDeny.setBounds(0, 0,tickDeny.getMinimumWidth(), tickDeny.getMinimumHeight());
            tickShield.setBounds(0, 0,tickDeny.getMinimumWidth(), tickDeny.getMinimumHeight());
            condition_certification.setCompoundDrawables(tickShield,null,tickDeny,null);
        }

        //是否达到等级
        if (CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList())<=3){
            Drawable tickDeny = mContext.getResources().getDrawable(R.mipmap.icon_deny, null);
            Drawable tickCircle = mContext.getResources().getDrawable(R.mipmap.icon_tick_circle, null);
            tickDeny.setBounds(0, 0,tickDeny.getMinimumWidth(), tickDeny.getMinimumHeight());
            tickCircle.setBounds(0, 0,tickDeny.getMinimumWidth(), tickDeny.getMinimumHeight());
            condition_level.setCompoundDrawables(tickCircle,null,tickDeny,null);
        }

        // The agreement name inside the label is coloured through an HTML font tag; tapping the
        // label opens the agreement page in SliderWebViewActivity, with the title and page address
        // passed as extras.
        anchor_agreement.setText(Html.fromHtml("已同意并阅读<font color=\"#8A1333\">《主播入驻协议》</font>"));
        anchor_agreement.setOnClickListener(view -> {
            Intent intent =new Intent(mContext,SliderWebViewActivity.class);
            intent.putExtra("slidername","主播入驻协议");
            intent.putExtra("sliderurl","https://applet.example/anchoragreement.html");
            mContext.startActivity(intent);
        });

        apply_btn.setOnClickListener(view -> {
            // The checks run in order, so only the first unmet condition is reported: real-name
            // first, then level, then the agreement checkbox.
            if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")){
                Toast.makeText(mContext,"请先完成实名认证！！！",Toast.LENGTH_SHORT).show();
            }else if (CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList())<=3){
                Toast.makeText(mContext,"请先提升等级！！！",Toast.LENGTH_SHORT).show();
            }else if (!agreement_check.isChecked()){
                Toast.makeText(mContext,"请先同意主播入驻协议！！！",Toast.LENGTH_SHORT).show();
            }else {
                Log.d(TAG, "run: 0");
                // OkHttp's execute blocks, and Android rejects network calls on the main thread,
                // so the request runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: 1");
                        OkHttpClient client = new OkHttpClient();
                        // The form carries the user id and the token stored under AUTHORIZATION by
                        // SharedHelper.
                        FormBody formBody = new FormBody.Builder()
                                .add("uid", CommonUtil.getInstance().getUserInfoList().getId())
                                .add("token", cn.valsarex.base_library.utils.SharedHelper.newInstance().readValue("AUTHORIZATION"))
                                .build();
                        Request request = new Request.Builder()
                                .url(org.openapitools.client.infrastructure.ApiClient.getDefaultBasePath() + "app/index.php?i=999999&c=entry&a=webapp&do=anchorApply&m=socialchat")
                                .post(formBody)
                                .build();
                        Log.d(TAG, "run:2");
                        // try-with-resources closes the response; a non-2xx status is turned into
                        // an IOException so it lands in the same catch as network errors.
                        try (Response response = client.newCall(request).execute()) {
                            Log.d(TAG, "run: 3");
                            if (!response.isSuccessful()){
                                throw new IOException("Unexpected code " + response);
                            }

                            // The body is read here on the worker thread because string() does I/O
                            // and the body can be consumed only once.
                            String responseStr = response.body().string();
                            // Toasts and view calls must run on the UI thread; the server's raw
                            // reply is shown as is, and the activity finishes 1500 ms later,
                            // leaving the toast on screen before the page closes.
                            runOnUiThread(() -> {
                                Toast.makeText(mContext, responseStr, Toast.LENGTH_SHORT).show();
                                apply_btn.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1500);
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(mContext, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show());
                        }
                    }
                }).start();
            }
        });



    }
}
