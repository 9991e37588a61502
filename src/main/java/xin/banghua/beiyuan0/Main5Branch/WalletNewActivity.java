/*
 * Shows the signed-in user's wallet: income balance, coin balance, score and total income, all
 * read from the user record cached in CommonUtil. onCreate fills the views from that cache and
 * wires the buttons: bill, withdraw, exchange income for coins, recharge, props and card. onResume
 * fetches fresh user attributes, stores them back in the cache and redraws three of the values.
 * The static instance and mContext always point at the most recently created or resumed wallet
 * screen, and the button handlers use mContext as their context.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.Main5Branch.wallet.Chongzhi;
import xin.banghua.beiyuan0.Main5Branch.wallet.DialogManager;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.card.CardActivity;
import xin.banghua.beiyuan0.card.MyPropsActivity;

public class WalletNewActivity extends AppCompatActivity {

    private static final String TAG = "WalletNewActivity";
    private TextView tv_yue_value;
    private TextView today_income;
    private TextView month_income;
    private TextView all_income;
    public TextView tv_xiaoyuanbi_value;
    private TextView tv_jifen_value;
    /**
     * Set to the latest created or resumed screen. It is not cleared at destroy: the recharge
     * callbacks in wallet/DialogManager read getInstance() without a null check.
     */
    private static WalletNewActivity instance;
    /**
     * Static context that the click handlers use for intents and dialogs. It is set in onCreate
     * and onResume, and cleared in onDestroy only while it still refers to this screen.
     */
    public static AppCompatActivity mContext;
    private  LinearLayout card_layout;

    public static WalletNewActivity getInstance() {
        return instance;
    }




    /**
     * The toolbar home item closes the screen. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                WalletNewActivity.this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both statics are reassigned here so that returning to this screen takes them back from
        // any wallet screen created later.
        instance = this;
        mContext = this;
        // Replaces the cached user record with the server copy, then redraws income, coins and
        // total income. The score view keeps the value set in onCreate.
        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), s -> {
            CommonUtil.getInstance().setUserInfoList(JSON.parseObject(s, UserInfoList.class));
            tv_yue_value.setText(CommonUtil.getInstance().getUserInfoList().getIncome());
            tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
            all_income.setText(CommonUtil.getInstance().getUserInfoList().getAll_income());
        });
    }


    @Override
    protected void onDestroy() {
        // The identity check stops a screen being destroyed late from wiping the reference that a
        // newer wallet screen has set.
        if (mContext == this) mContext = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_new);

        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        instance = this;
        mContext = this;
        LinearLayout layout;
        tv_yue_value = findViewById(R.id.tv_yue_value);
        today_income = findViewById(R.id.today_income);
        month_income = findViewById(R.id.month_income);
        all_income = findViewById(R.id.all_income);
        tv_xiaoyuanbi_value = findViewById(R.id.tv_xiaoyuanbi_value);
        tv_jifen_value = findViewById(R.id.tv_jifen_value);
        card_layout = findViewById(R.id.card_layout);
        // These are the first values shown, taken from the cache before any network refresh.
        tv_yue_value.setText(CommonUtil.getInstance().getUserInfoList().getIncome());
        all_income.setText(CommonUtil.getInstance().getUserInfoList().getAll_income());
        tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
        tv_jifen_value.setText(CommonUtil.getInstance().getUserInfoList().getScore());
        card_layout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CardActivity.class);
            startActivity(intent);
        });
        layout = (LinearLayout) findViewById(R.id.llt_main);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletNewActivity.this.finish();
            }
        });

        findViewById(R.id.tv_zhangdan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BillActivity.class));
            }
        });

        findViewById(R.id.tv_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 只有实名认证过的用户才能提现
                if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")){
                    Toast.makeText(WalletNewActivity.this, "请完成实名认证后再试", Toast.LENGTH_SHORT).show();
                } else {
                    DialogManager.showWithdrawDialog(mContext, new DialogManager.OnWithdrawDialogClickListener() {
                        @Override
                        public void onConfirm(String min, String money, String bankuser) {
                            try {
                                // bankuser is the amount being withdrawn, and it is compared with
                                // the cached income. Dividing by 1.00f leaves the value unchanged.
                                // With income "50.5" and an entry of "60", the check 60 > 50.5
                                // holds, so the low-balance toast shows and nothing is sent. Text
                                // that is not a number makes parseDouble throw, and the catch then
                                // shows the invalid-amount toast.
                                if (Double.parseDouble(bankuser) > (Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getIncome())/1.00f)){
                                    Toast toast=Toast.makeText(mContext, "对不起，您的余额不足哦！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER,0,0);
                                    toast.show();
                                }else {
                                    // The server reply is shown as the toast text exactly as
                                    // received. The cached balance and the views are not refreshed
                                    // after a withdrawal.
                                    OkHttpInstance.withdraw(min, money, bankuser, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String str) {
                                            Toast toast=Toast.makeText(WalletNewActivity.this, str, Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER,0,0);
                                            toast.show();
                                        }
                                    });
                                }

                            }catch (Exception e){
                                Log.e("异常", "onConfirm: " );
                                Toast.makeText(CommonUtil.getInstance().globalContext, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }


            }
        });

        findViewById(R.id.tv_duihuan_leyuanbi).setOnClickListener(view -> {
                // Asks for the amount of income to exchange for coins. The message from the JSON
                // reply is always shown as a toast. Only code "200" triggers a re-fetch of the
                // user record, which updates the income and coin views; total income is not
                // redrawn here.
                CommonUtil.getInstance().startConfirmWithEditor(mContext, null, "兑换乐园币，奖励5%",
                        "输入兑换数量", 2, s ->
                                {
                                    OkHttpInstance.incomeExchangeMoney(s, s1 ->
                                    {
                                        InfoList infoList = JSON.parseObject(s1, InfoList.class);
                                        Log.d("TAG",  "infoToast: " + s1);
                                        Toast.makeText(WalletNewActivity.this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                                        if (infoList.getCode().equals("200")) {
                                            OkHttpInstance.getUserAttributes(CommonUtil.getInstance().getUserInfoList().getId(), s11 -> {
                                                CommonUtil.getInstance().setUserInfoList(JSON.parseObject(s11, UserInfoList.class));
                                                tv_yue_value.setText(CommonUtil.getInstance().getUserInfoList().getIncome());
                                                tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                                            });
                                        }
                                    });

                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                );
                // 弹出输入框时显示软键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });

        findViewById(R.id.tv_chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists the recharge options from Chongzhi.getData(). onConfirm does not fetch
                // anything: it only redraws the coin value from the cached record, so it shows a
                // new balance only if that cache was updated first.
                DialogManager.showChongzhiDialog(mContext, Chongzhi.getData(), new DialogManager.OnChongzhiDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        tv_xiaoyuanbi_value.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
                    }
                });
            }
        });

        findViewById(R.id.tv_daoju).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, MyPropsActivity.class);
                startActivity(intent);

            }
        });

    }
}
