/*
 * Lets the user enter a new nickname and send it to the server. On every resume, resetNum asks the
 * server about earlier nickname changes. A reply of "false" leaves canReset true; any other reply
 * is parsed as a ResetList, and its time is shown in the input hint. Saving first checks the
 * 10-character limit, then either submits at once or, when canReset is false, shows a confirm
 * dialog before the same submit. The tip line highlights the card-purchase phrase and opens
 * CardActivity when tapped.
 */
package xin.banghua.beiyuan0.me.setting;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xin.banghua.beiyuan0.Adapter.ResetList;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.card.CardActivity;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.me.StatusBarUtil;
import xin.banghua.beiyuan0.me.base.BaseActivity;

public class NicknameEditActivity extends BaseActivity {
    private RelativeLayout llt_main;
    private TextView tv_tips;
    private EditText et_input;
    /**
     * 更改标志，true为可更改
     */
    Boolean canReset = true;

    @Override
    protected void onResume() {
        super.onResume();
        OkHttpInstance.resetNum("昵称", new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String data) {
                // Only the exact string "false" counts as no earlier change. The parsed time is
                // read as a long, so a non-numeric time throws NumberFormatException.
                if (data.equals("false")) canReset = true;
                else {
                    canReset = false;
                    ResetList resetList = JSON.parseObject(data, ResetList.class);
                    et_input.setHint("请输入新昵称（上次修改在" + CommonUtil.getInstance().getShortTime(Long.parseLong(resetList.getTime())) + "）");
                }
            }
        });
    }

    @Override
    public int onLayoutResId() {
        return R.layout.activity_nickname_edit;
    }

    @Override
    public void initViews() {
        tv_tips = findViewById(R.id.tv_tips);
        llt_main = findViewById(R.id.llt_main);
        et_input = findViewById(R.id.et_input);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // The color is resolved once here, and that int is captured by every span setRichText
        // creates.
        setRichText(tv_tips, "普通用户每180天可修改一次昵称，成为会员可免费获得改名一张，前往开通会员单独购买改名卡", "购买改名卡", "商城", getResources().getColor(R.color.colorPrimary));
        // A tap anywhere on the tip text opens the card store.
        tv_tips.setOnClickListener(view ->{
            startActivity(new Intent(this, CardActivity.class));
        });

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
        //保存按钮
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = et_input.getText().toString();
                // length() counts UTF-16 units, so ten Chinese characters pass, an eleventh is
                // rejected before any request, and one emoji counts as two.
                if (input.length() > 10) {
                    Toast.makeText(NicknameEditActivity.this, "名称最多10个字~", Toast.LENGTH_LONG).show();
                    return;
                }
                if (canReset) {
                    CommonUtil.getInstance().illegalMessage("昵称", input, s -> TextUtils.isEmpty(s));
                    // On "设置成功" the cached user info takes the new name and the screen closes. On
                    // "改名卡不足" CardActivity opens so a card can be bought. The server's reply is
                    // toasted in every case.
                    OkHttpInstance.resetPersonalInfo(input, "昵称设置", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            if (data.equals("设置成功")) {
                                CommonUtil.getInstance().getUserInfoList().setNickname(input);
                                finish();
                            } else if (data.equals("改名卡不足")) {
                                startActivity(new Intent(NicknameEditActivity.this, CardActivity.class));
                            }
                            Toast.makeText(NicknameEditActivity.this, data, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // When an earlier change is on record, the dialog's confirm sends the same
                    // request with the same reply handling, while cancel leaves the screen open.
                    DialogManager.showNameEditDialog(NicknameEditActivity.this, new DialogManager.OnNameEditClickListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            OkHttpInstance.resetPersonalInfo(input, "昵称设置", new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String data) {
                                    if (data.equals("设置成功")) {
                                        CommonUtil.getInstance().getUserInfoList().setNickname(input);
                                        finish();
                                    } else if (data.equals("改名卡不足")) {
                                        startActivity(new Intent(NicknameEditActivity.this, CardActivity.class));
                                    }
                                    Toast.makeText(NicknameEditActivity.this, data, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Colors every regex match of point and point1 inside text with color and no underline,
     * attaching one ClickableSpan per match. The span's onClick returns at once, so the spans only
     * change how the text is drawn. Both strings are compiled as regular expressions, so
     * metacharacters in them change what matches, and a pattern with no match adds nothing. For
     * the tip in initViews, "购买改名卡" matches once and covers the last five characters.
     */
    public void setRichText(TextView textView, String text, String point , String point1, int color){

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        Pattern p = Pattern.compile(point);
        Matcher m = p.matcher(text);
        while(m.find()){
            int start = m.start();
            int end = m.end();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState ( TextPaint ds){
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    //注意color是之前已经获取好的颜色
                    ds.setColor(color);
                }
                @Override
                public void onClick(@NonNull View view) {
                    return;
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        Pattern p1 = Pattern.compile(point1);
        Matcher m1 = p1.matcher(text);

        while(m1.find()){
            int start = m1.start();
            int end = m1.end();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState ( TextPaint ds){
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }
                @Override
                public void onClick(@NonNull View view) {
                    return;
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
        // LinkMovementMethod makes the TextView dispatch touches to its ClickableSpans; without it
        // they receive no clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
