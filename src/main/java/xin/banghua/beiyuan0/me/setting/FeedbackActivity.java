/*
 * Collects feedback text and sends it to the server as a signed form POST. Tapping submit builds
 * the endpoint from the API client's base path, calls submitValue and finishes the screen at once.
 * submitValue reads the text on the UI thread. A worker thread then adds the stored user ID,
 * nickname and portrait, signs with the user ID and posts. A failure is reported only by a toast,
 * and success shows nothing.
 */
package xin.banghua.beiyuan0.me.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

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

public class FeedbackActivity extends BaseActivity {
    /**
     * Holds the text taken from the input box. It is written on the UI thread before the worker
     * thread starts, and the worker reads it afterwards.
     */
    String value;

    @Override
    public void initViews() {
        RelativeLayout llt_main = findViewById(R.id.llt_main);
        llt_main.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initEvents() {

        // 关闭
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiClient.getDefaultBasePath() + "app/index.php?i=999999&c=entry&a=webapp&do=feedback&m=socialchat";
                String type = "意见";
                submitValue(url, type);
                // The request keeps running on its own thread after the screen closes.
                finish();
            }
        });

    }

    @Override
    public int onLayoutResId() {

        return R.layout.activity_feedback;
    }

    // 向服务器传递意见反馈内容
    public void submitValue(String url, String type) {
        // The EditText is read here, on the UI thread, so the worker thread never touches the
        // view.
        EditText feedback_et = findViewById(R.id.feedback_et);
        // 用户填写的意见
        value = feedback_et.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored user details are read on the worker thread through the application
                // context, since the activity may already be finished by then.
                SharedHelper sh = new SharedHelper(getApplicationContext());
                String userID = sh.readUserInfo().get("userID");
                String nickname = sh.readUserInfo().get("userNickName");
                String portrait = sh.readUserInfo().get("userPortrait");
                OkHttpClient client = OkHttpInstance.getInstance();

                FormBody requestBody = new FormBody.Builder()
                        .add("sign", MD5Tool.getSign(userID))
                        .add("type", "意见反馈")
                        .add("userID", userID)
                        .add("nickname", nickname)
                        .add("portrait", portrait)
                        .add("content", value)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
                // Try-with-resources closes the response. A non-2xx reply or a network error is
                // logged and shown as a toast.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                } catch (Exception e){
                    e.printStackTrace();
                    // The toast is posted to the UI thread and uses the application context,
                    // because finish() was already called on the activity.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show());
                }
            }
        }).start();
    }
}
