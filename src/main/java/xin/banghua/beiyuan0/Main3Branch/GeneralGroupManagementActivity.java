/*
 * Offers three actions for the group stored in CommonUtil.currentGeneralGroupList: handing
 * ownership to one member, opening GeneralGroupManagerActivity to edit managers, and dismissing
 * the group after a confirm dialog. Ownership transfer goes through SelectUserActivity with
 * request code 17 and maxCount 1, and onActivityResult reads the picked user from the shared
 * selectedUsers list. The picker and dismissGeneralGroup get the group id with a "group" prefix,
 * while the transferGroup request sends the bare id.
 */
package xin.banghua.beiyuan0.Main3Branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.SelectUserActivity;

public class GeneralGroupManagementActivity extends AppCompatActivity {
    private ImageView iv_back;
    private Button transfer_group,group_manager,dismiss_btn;
    AppCompatActivity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_group_management);
        iv_back = findViewById(R.id.iv_back);
        transfer_group = findViewById(R.id.transfer_group);
        group_manager = findViewById(R.id.group_manager);
        dismiss_btn = findViewById(R.id.dismiss_btn);
        mContext=this;
        // The light status bar flag makes the status icons dark so they stay visible on the
        // bgColor background.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //返回按键
        iv_back.setOnClickListener(view -> {
            finish();
        });

        transfer_group.setOnClickListener(view -> {
            Intent intent = new Intent(GeneralGroupManagementActivity.this, SelectUserActivity.class);
            intent.putExtra("type","group_members");
            intent.putExtra("group_id","group"+CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
            // maxCount 1 limits the picker to a single new owner.
            intent.putExtra("maxCount",1);
            startActivityForResult(intent, 17);
        });


        //群管理
        group_manager.setOnClickListener(view -> {
            Intent intent = new Intent(GeneralGroupManagementActivity.this, GeneralGroupManagerActivity.class);
            startActivity(intent);
        });
        //解散群聊
        dismiss_btn.setOnClickListener(view -> {
            CommonUtil.getInstance().startConfirm(GeneralGroupManagementActivity.this,"确认解散群组？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes once the dismiss call answers, whatever the answer holds.
                    OkHttpInstance.dismissGeneralGroup("group"+CommonUtil.getInstance().currentGeneralGroupList.getGroup_id(), s -> {
                        finish();
                    });
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 17 && resultCode == RESULT_OK){
            // Only the first selected user is used, and a second confirm dialog naming that user
            // must be accepted before the request is sent.
            if(CommonUtil.getInstance().selectedUsers.size()>0){
                CommonUtil.getInstance().startConfirm(mContext,"确认转移群主给"+CommonUtil.getInstance().selectedUsers.get(0).getNickname()+"？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,String> map=new HashMap<>();
                        map.put("group_id",CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
                        map.put("userid",CommonUtil.getInstance().selectedUsers.get(0).getId());
                        OkHttpInstance.startHttp(map, "transferGroup", response -> {
                            InfoList infoList = JSON.parseObject(response, InfoList.class);
                            // On code "200" the cached group's owner id is set to the new owner,
                            // so screens reading currentGeneralGroupList see the change, and the
                            // screen closes; any other code leaves the screen open with no
                            // message.
                            if(infoList.getCode().equals("200")){
                                CommonUtil.getInstance().currentGeneralGroupList.setGroup_uid(CommonUtil.getInstance().selectedUsers.get(0).getId());
                                finish();
                            }
                        });
                    }
                });
            }
        }

    }
}
