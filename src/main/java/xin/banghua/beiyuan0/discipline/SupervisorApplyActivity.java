/*
 * Collects a supervisor application of eight text answers, up to two ID photos, one education
 * report image and agreement to the terms, then posts them through OkHttpInstance.supervisorApply.
 * onCreate binds the views, configures the two picture selectors, marks the phone-binding and
 * real-name rows when those steps are missing, wires the apply button and, last, registers the
 * text watchers. Each watcher writes its field to SharedHelper on every change under a key equal
 * to the field's name, and onResume reads those keys back, so typed answers come back when the
 * user leaves and returns to the screen. Picker results arrive in onActivityResult and are handed
 * to both selectors.
 */
package xin.banghua.beiyuan0.discipline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class SupervisorApplyActivity extends AppCompatActivity {
    private static final String TAG = "SupervisorApplyActivity";

    /**
     * Set to this activity in onCreate and used as the context for every toast, including the one
     * raised in the network callback.
     */
    private Context mContext;

    private ImageView iv_back;
    private TextView supervisor_agreement_tv;
    private TextView bind_phone_tv;
    private TextView certification_tv;
    private EditText wx_account_et;
    private EditText emergency_contact_et;
    private EditText current_job_et;
    private EditText graduate_school_et;
    private EditText major_et;
    private EditText advantage_et;
    private EditText work_experience_et;
    private EditText comprehend_et;
    private PictureSelectorFrame pictureSelectorID;
    private PictureSelectorFrame pictureSelectorEducation;
    private CheckBox agreement_check;
    private Button apply_btn;

    @Override
    protected void onResume() {
        super.onResume();
        // 读取缓存值
        wx_account_et.setText(SharedHelper.newInstance().readArbitraryValue("wx_account_et"));
        emergency_contact_et.setText(SharedHelper.newInstance().readArbitraryValue("emergency_contact_et"));
        current_job_et.setText(SharedHelper.newInstance().readArbitraryValue("current_job_et"));
        graduate_school_et.setText(SharedHelper.newInstance().readArbitraryValue("graduate_school_et"));
        major_et.setText(SharedHelper.newInstance().readArbitraryValue("major_et"));
        advantage_et.setText(SharedHelper.newInstance().readArbitraryValue("advantage_et"));
        work_experience_et.setText(SharedHelper.newInstance().readArbitraryValue("work_experience_et"));
        comprehend_et.setText(SharedHelper.newInstance().readArbitraryValue("comprehend_et"));
        // 选择器缓存
        pictureSelectorID.pictureCache();
        pictureSelectorEducation.pictureCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look the views up in
        // it.
        setContentView(R.layout.activity_supervisor_apply);
        // 改变状态栏
        StatusBarUtils.with(SupervisorApplyActivity.this).init();

        mContext = this;

        bind_phone_tv = findViewById(R.id.bind_phone_tv);
        certification_tv = findViewById(R.id.certification_tv);
        wx_account_et = findViewById(R.id.wx_account_et);
        emergency_contact_et = findViewById(R.id.emergency_contact_et);
        current_job_et = findViewById(R.id.current_job_et);
        graduate_school_et = findViewById(R.id.graduate_school_et);
        major_et = findViewById(R.id.major_et);
        advantage_et = findViewById(R.id.advantage_et);
        work_experience_et = findViewById(R.id.work_experience_et);
        comprehend_et = findViewById(R.id.comprehend_et);
        pictureSelectorID = findViewById(R.id.pictureSelectorID);
        pictureSelectorEducation = findViewById(R.id.pictureSelectorEducation);
        agreement_check = findViewById(R.id.agreement_check);
        supervisor_agreement_tv = findViewById(R.id.supervisor_agreement_tv);
        apply_btn = findViewById(R.id.apply_btn);
        iv_back = findViewById(R.id.iv_back);

        // The back arrow does the same as the system back action.
        iv_back.setOnClickListener(v -> onBackPressed());

        supervisor_agreement_tv.setOnClickListener(v -> {
            // Opens the shared web view route with a page title and the agreement's address, so
            // the terms can be read before ticking agreement_check.
            ARouter.getInstance().build("/base/web_view")
                    .withString("slidername", "监督员入驻协议")
                    .withString("sliderurl", "https://applet.example/app/index.php?i=888&c=entry&do=SystemMessage&m=socialchat&id=5").navigation();
        });

        // The ID selector allows two images and uses request code 1001, and the education selector
        // allows one with 1002. The limits match the apply checks (size < 2 and size < 1), so
        // submission requires each selector to be full. The distinct codes are what both selectors
        // receive in onActivityResult.
        pictureSelectorID.maxNum = 2;
        pictureSelectorID.REQUEST_CODE = 1001;
        pictureSelectorID.initShow(SupervisorApplyActivity.this);
        pictureSelectorEducation.maxNum = 1;
        pictureSelectorEducation.REQUEST_CODE = 1002;
        pictureSelectorEducation.initShow(SupervisorApplyActivity.this);

        // 判断手机号是否绑定
        if (TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getPhone())) {
            Resources resources = getResources();
            Drawable ico_deny = resources.getDrawable(cn.valsarex.base_library.R.mipmap.icon_deny, null);
            Drawable ico_tick_shield = resources.getDrawable(cn.valsarex.base_library.R.mipmap.icon_tick_shield, null);
            // setCompoundDrawables draws only within each drawable's bounds, so both bounds are
            // set first. Both icons are given the deny icon's minimum size.
            ico_deny.setBounds(0, 0, ico_deny.getMinimumWidth(), ico_deny.getMinimumHeight());
            ico_tick_shield.setBounds(0, 0, ico_deny.getMinimumWidth(), ico_deny.getMinimumHeight());
            bind_phone_tv.setCompoundDrawables(ico_tick_shield, null, ico_deny, null);
        }
        // 判断是否已实名认证
        if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
            Resources resources = getResources();
            Drawable ico_deny = resources.getDrawable(cn.valsarex.base_library.R.mipmap.icon_deny, null);
            Drawable ico_tick_shield = resources.getDrawable(cn.valsarex.base_library.R.mipmap.icon_tick_shield, null);
            ico_deny.setBounds(0, 0, ico_deny.getMinimumWidth(), ico_deny.getMinimumHeight());
            ico_tick_shield.setBounds(0, 0, ico_deny.getMinimumWidth(), ico_deny.getMinimumHeight());
            certification_tv.setCompoundDrawables(ico_tick_shield, null, ico_deny, null);
        }

        // 申请按钮
        apply_btn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getPhone())) {
                Toast.makeText(mContext, "请先绑定手机号！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
                Toast.makeText(mContext, "请先完成实名认证！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a zero-length field fails these text checks. A field holding only spaces passes
            // and is sent as typed.
            if (TextUtils.isEmpty(wx_account_et.getText())) {
                Toast.makeText(mContext, "请填写微信号！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(emergency_contact_et.getText())) {
                Toast.makeText(mContext, "请填写紧急联系人和电话！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(current_job_et.getText())) {
                Toast.makeText(mContext, "请填写当前工作！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(graduate_school_et.getText())) {
                Toast.makeText(mContext, "请填写毕业院校！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(major_et.getText())) {
                Toast.makeText(mContext, "请填写所学专业！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(advantage_et.getText())) {
                Toast.makeText(mContext, "请填写个人优势！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(work_experience_et.getText())) {
                Toast.makeText(mContext, "请填写工作履历！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(comprehend_et.getText())) {
                Toast.makeText(mContext, "请填写您对监督员的理解！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each selector's pictures list is read at click time, after any picker results have
            // been applied.
            if (pictureSelectorID.pictures.size() < 2) {
                Toast.makeText(mContext, "请上传身份证正反两面！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pictureSelectorEducation.pictures.size() < 1) {
                Toast.makeText(mContext, "请上传学信网验证报告！！！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!agreement_check.isChecked()) {
                Toast.makeText(mContext, "请勾选同意监督员入驻协议！！！", Toast.LENGTH_SHORT).show();
                return;
            }

            // 提交申请
            OkHttpInstance.supervisorApply(wx_account_et.getText().toString(),
                    emergency_contact_et.getText().toString(),
                    current_job_et.getText().toString(),
                    graduate_school_et.getText().toString(),
                    major_et.getText().toString(),
                    advantage_et.getText().toString(),
                    work_experience_et.getText().toString(),
                    comprehend_et.getText().toString(),
                    pictureSelectorEducation.pictures.get(0), pictureSelectorID.pictures, response -> {
                        // The server's answer is shown, and the screen closes, only once it has replied.
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                        finish();
                    });
        });

        // 注册文本框缓存方法
        textCache();
    }

    // 注册文本框缓存方法
    public void textCache(){
        // onCreate calls this once, after onResume's keys and the fields are fixed. A second call
        // would attach a second watcher to each field, and every keystroke would then be saved
        // twice. Only onTextChanged does work here. It saves the field's whole current text, so
        // clearing a field stores an empty string, and onResume later restores that.
        wx_account_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each key string must match the one onResume reads for the same field, or the
                // saved text would not be restored.
                SharedHelper.newInstance().saveArbitraryValue("wx_account_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        emergency_contact_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This saves the emergency contact text, and onResume reads it back under the same
                // key.
                SharedHelper.newInstance().saveArbitraryValue("emergency_contact_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        current_job_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current job text is saved whole on each change, like the other fields.
                SharedHelper.newInstance().saveArbitraryValue("current_job_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        graduate_school_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The graduate school text is saved under its own key, which pairs with the read
                // in onResume.
                SharedHelper.newInstance().saveArbitraryValue("graduate_school_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        major_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The major text is saved and later restored through the matching key.
                SharedHelper.newInstance().saveArbitraryValue("major_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        advantage_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The advantage text is saved on every change so it is not lost on leaving the
                // screen.
                SharedHelper.newInstance().saveArbitraryValue("advantage_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        work_experience_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The work experience text is saved under the key onResume reads.
                SharedHelper.newInstance().saveArbitraryValue("work_experience_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        comprehend_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last watcher saves the comprehension answer, which completes all eight
                // cached fields.
                SharedHelper.newInstance().saveArbitraryValue("comprehend_et", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Every picker result is handed to both selectors along with its request code; onCreate gives
     * them codes 1001 and 1002. Android delivers this before onResume, so both selectors have
     * handled the result by the time onResume calls pictureCache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pictureSelectorID.onActivityResultTrigger(requestCode, resultCode, data);
        pictureSelectorEducation.onActivityResultTrigger(requestCode, resultCode, data);
    }
}
