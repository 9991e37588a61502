/*
 * Screen where a user applies for the advanced user status described in the help dialog. On
 * opening it disables the apply button and asks the server for the application state. The reply
 * either enables the button, or keeps it disabled and marks each unmet condition row with a deny
 * icon. Applying needs the agreement checkbox ticked. It then sends an apply request behind a wait
 * dialog and closes the screen only on code "200".
 */
package xin.banghua.beiyuan0.Main5Branch.advanced_user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.kongzue.dialogx.dialogs.WaitDialog;

import xin.banghua.beiyuan0.R;

public class AdvancedUserApplyActivity extends AppCompatActivity {

    private static final String TAG = "AnchorApplyActivity";
    Context mContext;
    private ImageView iv_back;
    private ImageView question_img;
    private TextView condition_level;
    private TextView condition_certification;
    private TextView condition_register_time;
    private TextView condition_clean_slate;
    private TextView condition_post_num;
    private TextView condition_obey;
    private TextView anchor_agreement;
    private CheckBox agreement_check;
    private Button apply_btn;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_user_apply);

        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColorAnchorApply, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mContext = this;
        iv_back = findViewById(R.id.iv_back);
        question_img = findViewById(R.id.question_img);
        condition_level = findViewById(R.id.condition_level);
        condition_certification = findViewById(R.id.condition_certification);
        condition_register_time = findViewById(R.id.condition_register_time);
        condition_clean_slate = findViewById(R.id.condition_clean_slate);
        condition_post_num = findViewById(R.id.condition_post_num);
        condition_obey = findViewById(R.id.condition_obey);
        agreement_check = findViewById(R.id.agreement_check);
        anchor_agreement = findViewById(R.id.anchor_agreement);
        apply_btn = findViewById(R.id.apply_btn);
        iv_back.setOnClickListener(v -> finish());
        // The question icon opens a dialog explaining the privilege. Its confirm callback does
        // nothing.
        question_img.setOnClickListener(v -> {
            CommonUtil.getInstance().showAlertDialogWithConfirm("优质用户特权说明","优质用户申请通过后，发布的动态和漂流瓶等公共信息内容，只需通过机审即可显示，无需等待人工审核，人工审核将在内容通过后执行，一旦违规，将取消优质用户资格，且不可再次申请。", s -> {

            });
        });

        // The button stays disabled until the state reply arrives, so it cannot be pressed before
        // eligibility is known.
        apply_btn.setEnabled(false);
        OkHttpInstance.startHttp(null, "AdvancedUserApplyState", new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String json) {
                InfoList infoList = JSON.parseObject(json, InfoList.class);
                // Only code "200" enables the button. Any other code disables it and sets the
                // not-eligible label, which code "201" then replaces with the server message.
                if (infoList.getCode().equals("200")){
                    apply_btn.setEnabled(true);
                }else {
                    apply_btn.setEnabled(false);
                    apply_btn.setText("未满足条件");
                }

                if (infoList.getCode().equals("201")){
                    apply_btn.setText(infoList.getMessage());
                }else {
                    // For every code except "201", including "200", the message is treated as a
                    // list of met conditions. Each condition whose phrase is missing gets a tick
                    // on the left and a deny icon on the right. For example, the message
                    // "已实名,达到4级" marks the registration time, post count and clean record rows.
                    // condition_obey is never changed.
                    Resources resources;
                    resources = mContext.getResources();
                    Drawable deny = resources.getDrawable(R.mipmap.icon_deny, null);
                    Drawable tick = resources.getDrawable(R.mipmap.icon_tick_shield, null);
                    deny.setBounds(0, 0, deny.getMinimumWidth(), deny.getMinimumHeight());
                    // The tick uses the deny icon's size as its bounds, so both icons in a row are
                    // drawn the same size.
                    tick.setBounds(0, 0, deny.getMinimumWidth(), deny.getMinimumHeight());

                    if (!infoList.getMessage().contains("已实名")){
                        condition_certification.setCompoundDrawables(tick, null, deny, null);
                    }
                    if (!infoList.getMessage().contains("达到4级")){
                        condition_level.setCompoundDrawables(tick, null, deny, null);
                    }
                    if (!infoList.getMessage().contains("注册超3月")){
                        condition_register_time.setCompoundDrawables(tick, null, deny, null);
                    }
                    if (!infoList.getMessage().contains("发布4条动态")){
                        condition_post_num.setCompoundDrawables(tick, null, deny, null);
                    }
                    if (!infoList.getMessage().contains("没有被处罚记录")){
                        condition_clean_slate.setCompoundDrawables(tick, null, deny, null);
                    }
                }
            }
        });

        // The agreement title is shown in colour through HTML markup. Tapping it opens the shared
        // web view route, passing a page title and URL as extras.
        anchor_agreement.setText(Html.fromHtml("已同意并阅读<font color=\"#8A1333\">《优质用户协议》</font>"));
        anchor_agreement.setOnClickListener(v -> {
            ARouter.getInstance().build("/base/web_view").withString("slidername", "优质用户协议")
                    .withString("sliderurl", "https://applet.app.example/advanceduseragreement.html").navigation();
        });

        apply_btn.setOnClickListener(v -> {
            // Without the ticked checkbox, no request is sent and the button only shows a toast.
            if (!agreement_check.isChecked()){
                Toast.makeText(mContext, "请先同意优质用户协议！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // The wait dialog covers the screen until the reply is received, and the callback
            // dismisses it before checking the code.
            WaitDialog.show("等待!");
            OkHttpInstance.startHttp(null, "AdvancedUserApply", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String json) {
                    // Closes on code "200"; any other code shows the server message and stays open.
                    InfoList infoList = JSON.parseObject(json, InfoList.class);
                    WaitDialog.dismiss();
                    if (!"200".equals(infoList.getCode())){
                        Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    finish();
                }
            });
        });
    }
}
