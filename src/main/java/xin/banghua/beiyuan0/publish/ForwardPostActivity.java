/*
 * Lets the user submit a link as a share post and view three fixed images in a pager. Each of the
 * three icons writes its index into ImagerPagerActivity's static image_index and opens that
 * activity. This relies on the static list set in onCreate holding the drawables in the same
 * order, 0 to 2. Submitting posts the text as "url" to "publishShare"; on code "200" it opens the
 * current user's post list and finishes this screen.
 */
package xin.banghua.beiyuan0.publish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.ImagerPagerActivity;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.R;

public class ForwardPostActivity extends AppCompatActivity {
    AppCompatActivity mContext;
    private ImageView iv_back;
    private EditText forward_et;
    private Button release_btn;
    private ImageView share_weibo;
    private ImageView share_bilibili;
    private ImageView share_lofter;
    private static final String TAG = "BillActivity";
    List<Drawable>list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_post);
        // The light-status-bar flag draws dark status icons over the bgColor bar.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mContext = this;
        iv_back = findViewById(R.id.iv_back);
        forward_et = findViewById(R.id.forward_et);
        release_btn = findViewById(R.id.release_btn);
        share_weibo = findViewById(R.id.share_weibo);
        share_bilibili = findViewById(R.id.share_bilibili);
        share_lofter = findViewById(R.id.share_lofter);
        iv_back.setOnClickListener((view) -> {
            onBackPressed();
        });
        list.add(mContext.getDrawable(R.mipmap.share_weibo));
        list.add(mContext.getDrawable(R.mipmap.share_bilibili));
        list.add(mContext.getDrawable(R.mipmap.share_lofter));
        // The pager reads this static list, so it must be set before any icon opens the pager;
        // each onCreate fills this activity's own list with the three drawables.
        ImagerPagerActivity.list = list;
        share_weibo.setOnClickListener((view -> {
            ImagerPagerActivity.image_index = 0;
            startActivity(new Intent(mContext,ImagerPagerActivity.class));
        }));
        share_bilibili.setOnClickListener((view -> {
            ImagerPagerActivity.image_index = 1;
            startActivity(new Intent(mContext,ImagerPagerActivity.class));
        }));
        share_lofter.setOnClickListener((view -> {
            ImagerPagerActivity.image_index = 2;
            startActivity(new Intent(mContext,ImagerPagerActivity.class));
        }));
        // Empty input is rejected with a toast before any request. The button is made unclickable
        // while the request runs, so repeat taps do not post the same link again. It is made
        // clickable again in the callback whether the reply succeeded, failed to parse or had
        // another code.
        release_btn.setOnClickListener((view) -> {
            if (TextUtils.isEmpty(forward_et.getText().toString())) {
                Toast.makeText(this, "请输入链接后提交", Toast.LENGTH_SHORT).show();
                return;
            }
            release_btn.setClickable(false);
            Map map = new HashMap<>();
            map.put("url", forward_et.getText().toString());

            OkHttpInstance.startHttp(map, "publishShare", s -> {
                try {
                    InfoList infoList = JSON.parseObject(s, InfoList.class);
                    // Any code other than "200" leaves the user on this screen with no message.
                    if (infoList.getCode().equals("200")) {
                        Intent intent = new Intent(mContext, Someonesluntan1Activity.class);
                        // Opens the post list for the logged-in user's id, passed as "authid", and
                        // finish then removes this screen from the back stack.
                        intent.putExtra("authid", CommonUtil.getInstance().getUserInfoList().getId());
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception exception) {
                    Toast.makeText(mContext, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                release_btn.setClickable(true);
            });
        });
    }
}
