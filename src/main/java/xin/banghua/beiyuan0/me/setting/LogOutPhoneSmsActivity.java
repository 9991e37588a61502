/*
 * Phone check step of account cancellation. initEvents shows either the bound number or a prompt
 * to bind, and it points both bind entry points to ResetActivity with request code 998. It also
 * sends an SMS code and starts a 60-second resend countdown. The entered code is verified, and the
 * screen moves on to LogOutVerifyActivity only when the reply is the string true. onActivityResult
 * switches to the bound view after a successful bind. countDown runs the timer on a worker thread
 * that posts each update back to the UI thread.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import xin.banghua.beiyuan0.Main5Branch.ResetActivity;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class LogOutPhoneSmsActivity extends BaseActivity {

    private TextView tv_has_bind;
    private TextView tv_get_sms;
    private TextView goToBindPhone;

    private LinearLayout llt_go_bind;

    private RelativeLayout code_layout;
    /**
     * Seconds left before a new code may be requested. The send callback sets it to 60, and the
     * countdown thread decrements it.
     */
    Integer countDown = 60;
    private EditText codeView;

    @Override
    public void initViews() {
        tv_has_bind = findViewById(R.id.tv_has_bind);
        llt_go_bind = findViewById(R.id.llt_go_bind);
        goToBindPhone = findViewById(R.id.goToBindPhone);
        tv_get_sms = findViewById(R.id.tv_get_sms);
        codeView = findViewById(R.id.codeView);
        code_layout = findViewById(R.id.code_layout);

        LinearLayout llt_main = findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

    }

    /**
     * Any phone value other than the string 123456789 counts as bound. getPhone() must not return
     * null, since equals is called on its result.
     */
    @Override
    public void initEvents() {
        /*
        * 手机号验证后才可以注销账号
        * */
        //判断是否已绑定手机号
        if (!CommonUtil.getInstance().getUserInfoList().getPhone().equals("123456789")) {
            //已绑定展示
            tv_has_bind.setVisibility(View.VISIBLE);
            llt_go_bind.setVisibility(View.GONE);
            tv_has_bind.setText("已绑定手机号：" + CommonUtil.getInstance().getUserInfoList().getPhone());

        } else {
            //未绑定展示
            tv_has_bind.setVisibility(View.GONE);
            llt_go_bind.setVisibility(View.VISIBLE);
            // Hiding the code input while no phone is bound means no code can be requested or
            // entered until a bind succeeds.
            code_layout.setVisibility(View.GONE);

        }
        //点击绑定手机 页面跳转
        goToBindPhone.setOnClickListener(v -> {
            Intent intent_Login = new Intent(this, ResetActivity.class);
            intent_Login.putExtra("title", "手机绑定");
            // onActivityResult checks request code 998 to refresh the page after binding.
            startActivityForResult(intent_Login, 998);
        });
        //获取验证码
        tv_get_sms.setOnClickListener(v -> {
            OkHttpInstance.sendCode(new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String response) {
                    // Resetting to 60 before each countdown makes every successful send restart
                    // the timer from full.
                    countDown = 60;
                    countDown();

                }
            });

        });

        llt_go_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_Login = new Intent(LogOutPhoneSmsActivity.this, ResetActivity.class);
                intent_Login.putExtra("title", "手机绑定");
                startActivityForResult(intent_Login, 998);
            }
        });

        // 先进行手机号验证
        findViewById(R.id.tv_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpInstance.smsVerifyByUid(
                        codeView.getText().toString(),
                        new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String res) {
                                // Only the exact reply true moves on; any other reply text is
                                // shown to the user as it is.
                                if (res.equals("true")) {
                                    startActivity(new Intent(LogOutPhoneSmsActivity.this, LogOutVerifyActivity.class));
                                } else {
                                    Toast.makeText(LogOutPhoneSmsActivity.this, res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
            }
        });

        // 关闭
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The submit text only closes this screen.
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int onLayoutResId() {
        return R.layout.activity_log_out_phone_sms;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新页面
        if (requestCode == 998 && resultCode == RESULT_OK) {
            // After a successful bind the page switches to the bound state and reveals the code
            // input; any other result leaves the page unchanged.
            tv_has_bind.setVisibility(View.VISIBLE);
            llt_go_bind.setVisibility(View.GONE);
            code_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证码重新发送前的倒计时
     */
    public void countDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass decrements first, sleeps one second, then posts the value. Trace from
                // 60: the first update shows (59s) after one second. The sixtieth update shows
                // (0s) and then restores the label and clickability at once, so the button unlocks
                // after about sixty seconds.
                while (countDown > 0) {
                    countDown--;
                    try {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_get_sms.setText("(" + countDown + "s)");
                                // At zero the label text replaces the (0s) text and taps are
                                // allowed again; on every earlier tick taps stay blocked.
                                if (countDown < 1) {
                                    tv_get_sms.setClickable(true);
                                    tv_get_sms.setText("获取验证码");
                                } else {
                                    tv_get_sms.setClickable(false);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
