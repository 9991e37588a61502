/*
 * The isAlbum extra is read once in onCreate, and both the click handler and publish close over
 * the resulting map and flag. A tap builds the form map, waits for the picture upload only when
 * there is something to upload, and then hands the same map to publish, which sends it as the
 * "PublishPost" request and acts on the reply. picture_selector is shared by onCreate, the click
 * handler and onActivityResult, which feeds picker results back into it so that its pictures list
 * is filled before publishing.
 */
package xin.banghua.beiyuan0.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.PostProgress;
import de.greenrobot.event.EventBus;
import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.R;

/**
 * Publishes a post: text (extra isAlbum false, "发文本/语音") or a picture post (isAlbum true,
 * "图片/视频": the picked pictures are uploaded first and sent as "postpicture"). While it is sent,
 * the posts tab's progress bar runs (PostProgress 0, then 100 on the reply). On success the
 * signed-in user's posts open, as the other publish screens do.
 */
public class PublishPostActivity extends AppCompatActivity {
    /**
     * Kept as a field rather than a local because onActivityResult must forward picker results to
     * the same selector.
     */
    private PictureSelectorFrame picture_selector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        // Without the extra, isAlbum is false, and the selector is neither made visible nor
        // initialised.
        boolean isAlbum = getIntent().getBooleanExtra("isAlbum", false);
        EditText content_et = findViewById(R.id.content_et);
        picture_selector = findViewById(R.id.picture_selector);
        if (isAlbum) {
            picture_selector.setVisibility(View.VISIBLE);
            picture_selector.initShow(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.publish_btn).setOnClickListener(v -> {
            // Progress 0 is posted before any upload starts, so the bar also runs while pictures
            // are uploading.
            EventBus.getDefault().post(new PostProgress(0));
            Map<String, String> params = new HashMap<>();
            params.put("content", content_et.getText().toString());
            // Sent as the string "true" or "false".
            params.put("isAlbum", String.valueOf(isAlbum));
            // An album post with an empty pictures list skips the upload and is published without
            // a "postpicture" key.
            if (isAlbum && !picture_selector.pictures.isEmpty()) {
                // publish is called only inside the upload callback, so the names are in the map
                // before it is sent.
                OkHttpInstance.startHttpUploadImages(picture_selector.pictures, names -> {
                    params.put("postpicture", names);
                    publish(params);
                });
            } else {
                publish(params);
            }
        });
    }

    private void publish(Map<String, String> params) {
        OkHttpInstance.startHttp(params, "PublishPost", response -> {
            // 100 is posted before the reply is parsed, so the bar finishes whether or not the
            // post succeeded.
            EventBus.getDefault().post(new PostProgress(100));
            InfoList infoList = JSON.parseObject(response, InfoList.class);
            Toast.makeText(this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
            // Any code other than "200" only shows the message and leaves the screen open with its
            // input, so the user can tap publish again.
            if (infoList.getCode().equals("200")) {
                Intent intent = new Intent(this, Someonesluntan1Activity.class);
                intent.putExtra("authid", CommonUtil.getInstance().getUserInfoList().getId());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, pictures picked through the selector would never reach its
        // pictures list.
        picture_selector.onActivityResultTrigger(requestCode, resultCode, data);
    }
}
