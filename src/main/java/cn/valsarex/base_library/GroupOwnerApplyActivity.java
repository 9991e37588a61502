/*
 * Runs the screen where a user applies to become a group owner. onCreate binds the views, then
 * checks real-name verification and user level from the CommonUtil user info. Each condition that
 * fails gets a deny icon on its row. The apply button repeats the same two checks, adds the
 * agreement checkbox, and only then calls OkHttpInstance.groupApply. That call's callback shows
 * the returned message and closes the screen shortly after. condition_obey is bound but has no
 * check here.
 */
package cn.valsarex.base_library;

import android.content.Context;
import android.content.Intent;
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

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

public class GroupOwnerApplyActivity extends AppCompatActivity {

    private static final String TAG = "GroupOwnerApplyActivity";

    Context mContext;

    ImageView iv_back;

    TextView condition_level, condition_certification, condition_obey, anchor_agreement;

    Button apply_btn;

    CheckBox agreement_check;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_owner_apply);
        // getColor(int, Theme) and the light status bar flag both need Android 6.0 or later, as
        // the existing comment notes for the flag.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColorAnchorApply,null));
        //设置状态栏字体为深色，SDK M(6.0) 以上可用
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        condition_level = findViewById(R.id.condition_level);
        condition_certification = findViewById(R.id.condition_certification);
        condition_obey = findViewById(R.id.condition_obey);
        agreement_check = findViewById(R.id.agreement_check);
        anchor_agreement = findViewById(R.id.anchor_agreement);
        apply_btn = findViewById(R.id.apply_btn);

        mContext = this;

        iv_back.setOnClickListener(v -> finish());

        // A verify time of "0" counts as not real-name verified; the apply button repeats this
        // exact test at click time.
        if(CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
            Resources res =mContext.getResources();
            Drawable success = res.getDrawable(R.mipmap.icon_deny,null);
            Drawable left = res.getDrawable(R.mipmap.icon_tick_shield,null);
            success.setBounds(0,0,success.getMinimumWidth(),success.getMinimumHeight());
            // The left icon takes its bounds from the deny icon's size, so both icons render the
            // same size. setCompoundDrawables draws nothing for a drawable whose bounds were never
            // set.
            left.setBounds(0,0,success.getMinimumWidth(),success.getMinimumHeight());
            condition_certification.setCompoundDrawables(left,null,success,null);
        }

        // Level 3 or lower fails; for example, level 3 gets the deny icon and level 4 keeps the
        // layout's default icons.
        if(CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList()) <= 3) {
            Resources res =mContext.getResources();
            Drawable success = res.getDrawable(R.mipmap.icon_deny,null);
            Drawable left = res.getDrawable(R.mipmap.icon_tick_circle,null);
            success.setBounds(0,0,success.getMinimumWidth(),success.getMinimumHeight());
            left.setBounds(0,0,success.getMinimumWidth(),success.getMinimumHeight());
            condition_level.setCompoundDrawables(left,null,success,null);
        }

        // fromHtml lets only the agreement title take the colour while the lead-in text keeps the
        // default colour.
        anchor_agreement.setText(Html.fromHtml("已同意并阅读" + "<font color=\"" + "#8A1333" + "\">《群主入驻协议》</font>"));

        anchor_agreement.setOnClickListener(v -> {
            // SliderWebViewActivity reads the page title and address from the "slidername" and
            // "sliderurl" extras.
            Intent intent = new Intent(mContext, SliderWebViewActivity.class);
            intent.putExtra("slidername","群主入驻协议");
            intent.putExtra("sliderurl", "https://applet.app.example/groupagreement.html");
            mContext.startActivity(intent);
        });

        // Checks run in order: verification, then level, then agreement. The first failure shows
        // its toast and returns, so the request is never sent.
        apply_btn.setOnClickListener(v -> {

            if(CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
                Toast.makeText(mContext,"请先完成实名认证！！！",Toast.LENGTH_SHORT).show();
                return;
            }

            if(CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList()) <= 3) {
                Toast.makeText(mContext,"请先提升等级！！！",Toast.LENGTH_SHORT).show();
                return;
            }

            if(!agreement_check.isChecked()) {
                Toast.makeText(mContext,"请先同意群主入驻协议！！！",Toast.LENGTH_SHORT).show();
                return;
            }

            // The callback shows whatever message comes back and then always closes the screen. It
            // does not tell success from failure here.
            OkHttpInstance.groupApply(msg -> {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();

                // The 1500 ms delay keeps the screen open while the short toast shows. The delay
                // is posted through the button's view.
                apply_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);

            });
        });
    }
}
