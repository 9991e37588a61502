/*
 * Shows one user's profile and lets the viewer follow them. onCreate takes the target id from the
 * "userID" extra. It asks OkHttpInstance.getUserAttributes for that user and fills the
 * UserInfoLayout from the JSON reply. It then wires the follow button to OkHttpInstance.follow
 * with the same id.
 */
package xin.banghua.beiyuan0.Personage;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.R;

/**
 * A user's profile ("/app/personage"): the user given under "userID", loaded from the server, and
 * a button to follow them.
 */
public class PersonageActivity extends AppCompatActivity {
    private UserInfoLayout userInfoLayout;
    private Button follow_btn;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage);
        userInfoLayout = findViewById(R.id.userInfoLayout);
        follow_btn = findViewById(R.id.follow_btn);
        userID = getIntent().getStringExtra("userID");

        // A reply of "false" leaves the layout unfilled; any other reply is parsed as one
        // UserInfoList.
        OkHttpInstance.getUserAttributes(userID, s -> {
            if (!s.equals("false")) {
                userInfoLayout.initShow(JSON.parseObject(s, UserInfoList.class));
            }
        });
        follow_btn.setOnClickListener(v -> OkHttpInstance.follow(userID, s -> {
            // The reply is parsed as InfoList and its message is shown as a toast as-is, with no
            // branch on success or refusal.
            InfoList infoList = JSON.parseObject(s, InfoList.class);
            Toast.makeText(PersonageActivity.this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
        }));
    }
}
