package xin.banghua.beiyuan0.publish;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.R;

/**
 * Publishes a post: text (extra isAlbum false, "发文本/语音") or a picture/video post (isAlbum true,
 * "图片/视频"). On success the signed-in user's posts open, as the other publish screens do.
 */
public class PublishPostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        boolean isAlbum = getIntent().getBooleanExtra("isAlbum", false);
        EditText content_et = findViewById(R.id.content_et);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.publish_btn).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("content", content_et.getText().toString());
            params.put("isAlbum", String.valueOf(isAlbum));
            OkHttpInstance.startHttp(params, "PublishPost", response -> {
                InfoList infoList = JSON.parseObject(response, InfoList.class);
                Toast.makeText(this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                if (infoList.getCode().equals("200")) {
                    Intent intent = new Intent(this, Someonesluntan1Activity.class);
                    intent.putExtra("authid", CommonUtil.getInstance().getUserInfoList().getId());
                    startActivity(intent);
                    finish();
                }
            });
        });
    }
}
