/*
 * Shows the current user's etiquette score and its description, both fetched once from the server
 * when the screen is created. A question icon opens a confirm dialog with fixed text explaining
 * how the score is kept. Confirming the dialog does nothing.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.EtiquetteScoreList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Adapter.DongtaiList;
import xin.banghua.beiyuan0.R;

public class EtiquetteScoreActivity extends AppCompatActivity {
    private static final String TAG = "CircleActivity";
    private ImageView back_img,question_img;
    private TextView etiquette_score_tv,etiquette_score_description;
    private SharedHelper sh;
    public Map<String, String> userInfo;
    private List<DongtaiList> dongtaiLists=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etiquette_score);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back_img = findViewById(R.id.back_img);
        question_img = findViewById(R.id.question_img);
        etiquette_score_tv = findViewById(R.id.etiquette_score_tv);
        etiquette_score_description = findViewById(R.id.etiquette_score_description);
        back_img.setOnClickListener((View view) -> {
            onBackPressed();
        });
        question_img.setOnClickListener((View view) ->{
            // The dialog's callback is empty, so confirming only closes it.
            CommonUtil.getInstance().startConfirm(this,"礼仪分说明：礼仪分初始满分100，收到烂番茄减10分，减分后会对功能使用造成限制，做日常任务可提升分值。（烂番茄可在聊天页面长按对方聊天记录使用，也可在新朋友页面使用）。",(View view1) -> {
            });
        });
        // Sends no parameters; the callback parses the response as a single JSON object and fills
        // both text views.
        OkHttpInstance.startHttp(null,"getEtiquetteScoreById",(String s) -> {
            EtiquetteScoreList list = JSON.parseObject(s,EtiquetteScoreList.class);
            etiquette_score_tv.setText(list.getEtiquette_score());
            etiquette_score_description.setText(list.getScore_description());
        });
    }
}
