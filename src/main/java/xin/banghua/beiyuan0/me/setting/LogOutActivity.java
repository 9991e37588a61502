/*
 * First step of account cancellation. The confirm button stays disabled during a ten-second
 * countdown and then opens a dialog asking whether anything is wrong. Confirming, or entering a
 * cause in the follow-up dialog, starts LogOutPhoneSmsActivity, and cancelling does nothing. The
 * countdown is a Runnable reposted every second on a Handler created with the activity, and
 * onDestroy removes it.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class LogOutActivity extends BaseActivity {

    private TextView tv_submit;

    /**
     * Seconds left before the button unlocks; the runnable takes one off per tick.
     */
    private int count = 10;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 10: the ticks at 1s through 10s show 9 down to 0. The tick at 11s finds
            // 0, enables the button and does not repost, so the unlock comes about eleven seconds
            // after initViews.
            if (count == 0) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.bg_gradient_1);
                tv_submit.setTextColor(getResources().getColor(R.color.white));
                tv_submit.setText("我已阅读 开始注销");
                handler.removeCallbacks(runnable);
            } else {
                count--;
                tv_submit.setText(String.format("我已阅读 开始注销  %ss", count));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void initViews() {
        RelativeLayout llt_main = findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

        tv_submit = findViewById(R.id.tv_submit);
        // While the button is disabled it gets no clicks, so the listener set in initEvents fires
        // only after the countdown ends.
        tv_submit.setEnabled(false);
        tv_submit.setTextColor(getResources().getColor(R.color.hint));
        tv_submit.setBackgroundResource(R.drawable.bg_shape6);
        tv_submit.setText(String.format("我已阅读 开始注销  %ss", count));
        // tv_submit must be assigned before this post, because the runnable reads it on every
        // tick.
        handler.postDelayed(runnable, 1000);

    }

    @Override
    public void initEvents() {

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showLogoutSelectionDialog(LogOutActivity.this, new DialogManager.OnLogoutSelectionClickListener() {
                    @Override
                    public void onConfirm() {
                        // 没有问题，继续下一步
                        startActivity(new Intent(LogOutActivity.this, LogOutPhoneSmsActivity.class));
                    }

                    @Override
                    public void onOtherCause() {
                        // 有问题
                        DialogManager.showLogoutCauseInputDialog(LogOutActivity.this, new DialogManager.OnLogoutCauseInputClickListener() {
                            @Override
                            public void onConfirm() {
                                // 提交，继续下一步
                                startActivity(new Intent(LogOutActivity.this, LogOutPhoneSmsActivity.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // 关闭
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int onLayoutResId() {

        return R.layout.activity_log_out;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the runnable from updating views of a destroyed
        // activity.
        handler.removeCallbacks(runnable);
    }
}
