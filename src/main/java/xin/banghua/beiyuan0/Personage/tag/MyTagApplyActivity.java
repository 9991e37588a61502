/*
 * Lets the user apply for one tag. It reads the UserTagList that MyTagActivity passes under the
 * "UserTagList" extra, shows its name and description, and collects pictures through a
 * PictureSelectorFrame. Submitting uploads the pictures, then sends the tag name with the upload
 * result to applyMyUserTag and closes the screen one second later. Picture-picking results reach
 * the frame only because onActivityResult forwards them.
 */
package xin.banghua.beiyuan0.Personage.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.list.UserTagList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.R;

public class MyTagApplyActivity extends AppCompatActivity {
    private static final String TAG = "MyTagApplyActivity";
    private ImageView back_img;
    private TextView tag_description, title_tv;
    private PictureSelectorFrame pictureSelectorFrame;
    private Button tag_btn;

    private UserTagList userTagList;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag_apply);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        back_img = findViewById(R.id.back_img);
        tag_description = findViewById(R.id.tag_description);
        title_tv = findViewById(R.id.title_tv);
        tag_btn = findViewById(R.id.tag_btn);
        pictureSelectorFrame = findViewById(R.id.pictureSelectorFrame);

        back_img.setOnClickListener(v -> onBackPressed());

        // Requires the extra; without it this returns null and the next line throws.
        userTagList = (UserTagList) getIntent().getSerializableExtra("UserTagList");
        title_tv.setText(userTagList.getTag() + "申请");

        tag_description.setText(userTagList.getDescription());
        tag_btn.setOnClickListener(v -> {
            // Disabled first so repeated taps cannot start a second upload; it is re-enabled only
            // on the no-picture path.
            tag_btn.setEnabled(false);

            if (pictureSelectorFrame.pictures.size() == 0) {
                tag_btn.setEnabled(true);
                Toast.makeText(MyTagApplyActivity.this, "需要上传图片", Toast.LENGTH_SHORT).show();
                return;
            }

            // The upload callback's string becomes the "pictures" value of the application
            // request.
            OkHttpInstance.startHttpUploadImages(pictureSelectorFrame.pictures, o -> {
                Map<String, String> map = new HashMap<>();
                map.put("tag", userTagList.getTag());
                map.put("pictures", o);
                // The reply is ignored; the screen closes without waiting for it.
                OkHttpInstance.startHttp(map, "applyMyUserTag", o1 -> {
                });
                // Finishes after 1000 ms; MyTagActivity's onResume then reloads the statuses.
                tag_btn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            });
        });
        pictureSelectorFrame.initShow(MyTagApplyActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, pictures picked through the frame's launched screens would
        // never reach pictureSelectorFrame.pictures.
        pictureSelectorFrame.onActivityResultTrigger(requestCode, resultCode, data);
    }
}
