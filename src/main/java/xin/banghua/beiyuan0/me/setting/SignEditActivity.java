/*
 * Lets the user edit a short text value and send it to the server. initViews pushes the main
 * layout below the status bar. initEvents wires a back button that closes the screen, and a submit
 * button that length-checks the input, posts it through OkHttpInstance.resetPersonalInfo and, once
 * a response arrives, updates the cached user info and closes.
 */
package xin.banghua.beiyuan0.me.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class SignEditActivity extends BaseActivity {

    @Override
    public void initViews() {
        //实现沉浸式顶栏
        RelativeLayout llt = findViewById(R.id.llt_main);
        // Top padding equals the status bar height, so content drawn under a transparent bar is
        // not covered.
        llt.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initEvents() {
        EditText et_input = findViewById(R.id.et_input);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the click happens, so it reflects the latest edits.
                String input = et_input.getText().toString();
                // String.length counts UTF-16 units: 30 characters pass, while 31 show the toast
                // and return before any request is made.
                if (input.length()>30){
                    Toast.makeText(SignEditActivity.this, "签名最多30个字~", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // Execution continues to the request once this call returns.
                    CommonUtil.getInstance().illegalMessage("签名", input, s -> TextUtils.isEmpty(s));
                }
                OkHttpInstance.resetPersonalInfo(input, "签名设置", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String res) {
                            Toast.makeText(SignEditActivity.this, res, Toast.LENGTH_SHORT).show();
                            // Keeps the in-memory user info in step with the value just sent.
                            CommonUtil.getInstance().getUserInfoList().setSignature(input);
                            finish();
                        }
                    });
            }
        });
    }

    @Override
    public int onLayoutResId() {
        return R.layout.activity_sign_edit;
    }
}
