/*
 * Shows a group preview for the group id passed in the intent and lets the user join it. Group
 * info is fetched first. The join button is wired only after that reply parses, so it does nothing
 * before the info arrives or when the fetch returns "false".
 */
package cn.valsarex.base_library;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.GeneralGroupList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

public class GeneralGroupEntryActivity extends AppCompatActivity {
    ImageView back_img;
    ImageView group_portrait;
    TextView group_name;
    Button join_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_group_entry);

        back_img = findViewById(R.id.back_img);
        group_portrait = findViewById(R.id.group_portrait);
        group_name = findViewById(R.id.group_name);
        join_group = findViewById(R.id.join_group);

        //返回
        back_img.setOnClickListener(v -> {
            onBackPressed();
        });

        OkHttpInstance.getGeneralGroupInfo(getIntent().getStringExtra("group_id"), info -> {
            if (!info.equals("false")) {
                GeneralGroupList generalGroupList = JSON.parseObject(info, GeneralGroupList.class);
                Glide.with(CommonUtil.getInstance().globalContext).load(generalGroupList.getGroup_portrait()).into(group_portrait);
                // The label shows the group name with its member count in brackets, e.g. a group
                // "A" with 5 members reads 群组：A（5）.
                group_name.setText("群组：" + generalGroupList.getGroup_name() + "（" + generalGroupList.getGroup_members_num() + "）");
                join_group.setOnClickListener(v -> {
                    // Disabled for the request so repeated taps don't send duplicate joins; it is
                    // enabled again only when the reply code is not "200". The join call takes the
                    // id with a "group" prefix, e.g. id 42 becomes "group42".
                    join_group.setClickable(false);
                    OkHttpInstance.joinGeneralGroup("group" + generalGroupList.getGroup_id(), CommonUtil.getInstance().getUserInfoList().getId(), info1 -> {
                        InfoList infoList = JSON.parseObject(info1, InfoList.class);
                        Log.d("TAG", "infoToast: " + info1);
                        if (infoList.getCode().equals("200")) {
                            Toast.makeText(this, "已加入群组：" + generalGroupList.getGroup_name(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            join_group.setClickable(true);
                        }
                    });
                });
            }

        });

    }
}
