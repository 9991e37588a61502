/*
 * Shows the user's personality type and its description, and lets them start a test of 93, 48 or
 * 28 questions in a web view. onCreate wires the views and labels the button as a retest when the
 * cached user info already holds a type. onResume asks the server for the current result each time
 * the page is shown, so a test finished in the web view appears on return. A non-empty result is
 * also written into the cached user info.
 */
package xin.banghua.beiyuan0.Main5Branch;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Adapter.DongtaiList;
import xin.banghua.beiyuan0.R;

public class MBTIActivity extends AppCompatActivity {
    private static final String TAG="CircleActivity";
    private ImageView back_img,question_img;
    private TextView mbti_tv,mbti_description;
    private Button start_test_btn;

    private SharedHelper sh;
    public Map<String, String> userInfo;

    private List<DongtaiList> dongtaiLists=new ArrayList<>();


    @Override
    protected void onResume() {
        super.onResume();

        // The request sends no parameters; the response is parsed as an InfoList whose message
        // holds the type and whose extra holds its description.
        OkHttpInstance.startHttp(null,"getMBTIById", data -> {
            InfoList mbtiList=JSON.parseObject(data, InfoList.class);
            // Both texts are set even when empty, replacing earlier values.
            mbti_tv.setText(mbtiList.getMessage());
            mbti_description.setText(mbtiList.getExtra());
            // Only a non-empty result updates the cached user info and the button label; an empty
            // one leaves both unchanged.
            if(!TextUtils.isEmpty(mbtiList.getMessage())){
                CommonUtil.getInstance().getUserInfoList().setMbti(mbtiList.getMessage());
                start_test_btn.setText("重新测试");
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbti);

        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        back_img=findViewById(R.id.back_img);
        question_img=findViewById(R.id.question_img);
        mbti_tv=findViewById(R.id.mbti_tv);
        mbti_description=findViewById(R.id.mbti_description);
        start_test_btn=findViewById(R.id.start_test_btn);

        back_img.setOnClickListener(v -> onBackPressed());

        question_img.setOnClickListener(view -> {
            // The help text says where the type is displayed and that the test reward is given
            // only after the first test; the confirm callback does nothing.
            CommonUtil.getInstance().startConfirm(MBTIActivity.this, "性格测试说明：性格会显示在个人主页，首页，动态等页面，用户可以在添加好友页面搜索所有含有指定性格的用户。性格测试有助于提高个人曝光度和吸引力。性格测试奖励只在第一次测试后自动发放。", confirmView -> {
            });
        });

        start_test_btn.setOnClickListener(view -> {
            // The adapter reports zero items, so the dialog shows only the footer layout with its
            // three question-count buttons.
            DialogPlus dialog = DialogPlus.newDialog(this)
                    .setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return 0;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            return null;
                        }
                    })
                    .setFooter(R.layout.dialog_mbti_question_selector)
                    .setExpanded(true)  // 设置Dialog是否展开
                    .create();
            dialog.show();
            // The footer buttons are looked up after show, from the created dialog's footer view.
            View dialog_layout = dialog.getFooterView();
            // Each of the three buttons opens the web view route with the same title and an
            // address that differs only in the question count, then closes the dialog.
            dialog_layout.findViewById(R.id.mbti_93_btn).setOnClickListener(view1 -> {
                // 打开对应题量的测试页面
                ARouter.getInstance().build("/base/web_view")
                        .withString("slidername","MBTI性格测试")
                        .withString("sliderurl","https://app.example/app/index.php?i=888&c=entry&do=Mbti93&m=socialchat")
                        .navigation();
                dialog.dismiss();
            });
            dialog_layout.findViewById(R.id.mbti_48_btn).setOnClickListener(view1 -> {
                // 打开对应题量的测试页面
                ARouter.getInstance().build("/base/web_view")
                        .withString("slidername","MBTI性格测试")
                        .withString("sliderurl","https://app.example/app/index.php?i=888&c=entry&do=Mbti48&m=socialchat")
                        .navigation();
                dialog.dismiss();
            });
            dialog_layout.findViewById(R.id.mbti_28_btn).setOnClickListener(view1 -> {
                // 打开对应题量的测试页面
                ARouter.getInstance().build("/base/web_view")
                        .withString("slidername","MBTI性格测试")
                        .withString("sliderurl","https://app.example/app/index.php?i=888&c=entry&do=Mbti28&m=socialchat")
                        .navigation();
                dialog.dismiss();
            });
        });
        // 已有性格结果时，按钮显示为重新测试
        String MBTI = CommonUtil.getInstance().getUserInfoList().getMbti();
        // Sets the retest label from the cached value before the server result arrives in
        // onResume.
        if (!TextUtils.isEmpty(MBTI)) {
            start_test_btn.setText("重新测试");
        }
    }


}
