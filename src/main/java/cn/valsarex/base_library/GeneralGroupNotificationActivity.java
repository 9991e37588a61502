/*
 * Shows the current group's announcement with the group owner's avatar, name and last edit time,
 * and lets the owner or a manager change it. All group data comes from
 * CommonUtil.currentGeneralGroupList, which must be set before this screen opens. A successful
 * save returns the new text to the caller as the "notification" extra with RESULT_OK. Everyone
 * else sees a read-only field and a note.
 */
package cn.valsarex.base_library;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

public class GeneralGroupNotificationActivity extends AppCompatActivity {
    ImageView back_img;
    NiceImageView portrait_image;
    TextView name_textview, time_textview, note_tv;
    EditText notification_et;
    Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_group_notification);
        back_img = (ImageView) findViewById(R.id.back_img);
        portrait_image = (NiceImageView) findViewById(R.id.portrait_image);
        name_textview = (TextView) findViewById(R.id.name_textview);
        time_textview = (TextView) findViewById(R.id.time_textview);
        notification_et = (EditText) findViewById(R.id.notification_et);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        note_tv = (TextView) findViewById(R.id.note_tv);
        //返回
        back_img.setOnClickListener(v -> {
            onBackPressed();
        });
        //数据获取
        OkHttpInstance.getUserAttributes(CommonUtil.getInstance().currentGeneralGroupList.getGroup_uid(), s -> {
            if (!s.equals("false")) {
                UserInfoList userInfoList = JSON.parseObject(s, UserInfoList.class);
                Glide.with(CommonUtil.getInstance().globalContext).load(userInfoList.getPortrait()).into(portrait_image);
                name_textview.setText(userInfoList.getNickname());
            }
        });
        //初始化设置
        notification_et.setText(CommonUtil.getInstance().currentGeneralGroupList.getGroup_notification());
        // The notification time is parsed as a number, so it is formatted only when present; an
        // empty value leaves the time label as the layout defines it.
        if (!TextUtils.isEmpty(CommonUtil.getInstance().currentGeneralGroupList.getGroup_notification_time())) {
            time_textview.setText(CommonUtil.getInstance().timestampToStr(Long.parseLong(CommonUtil.getInstance().currentGeneralGroupList.getGroup_notification_time())));
        }
        //判断群主和管理员可编辑公告
        if (CommonUtil.getInstance().currentGeneralGroupList.getGroup_uid().equals(CommonUtil.getInstance().getUserInfoList().getId()) ||
                ("," + CommonUtil.getInstance().currentGeneralGroupList.getGroup_manager() + ",").contains("," + CommonUtil.getInstance().getUserInfoList().getId() + ",")) {
            note_tv.setVisibility(View.GONE);
            confirm_btn.setVisibility(View.VISIBLE);
            confirm_btn.setOnClickListener(v -> {
                // Disabled while the save is in flight and enabled again on any reply, so a failed
                // save can be retried.
                confirm_btn.setClickable(false);
                OkHttpInstance.setGeneralGroupNotification("group" + CommonUtil.getInstance().currentGeneralGroupList.getGroup_id(), notification_et.getText().toString(), s -> {
                    confirm_btn.setClickable(true);
                    if (!s.equals("false")) {
                        InfoList infoList = JSON.parseObject(s, InfoList.class);
                        Log.d("TAG", "infoToast: " + s);
                        // The server's message is shown for both success and failure; only code
                        // "200" returns the edited text and closes the screen. A "false" reply
                        // shows nothing.
                        Toast.makeText(this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                        if (infoList.getCode().equals("200")) {
                            Intent intent = new Intent();
                            intent.putExtra("notification", notification_et.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            });
        } else {
            note_tv.setVisibility(View.VISIBLE);
            confirm_btn.setVisibility(View.GONE);
            // Non-editors get a disabled field, so the text can be read but not changed.
            notification_et.setEnabled(false);
        }
    }
}
