/*
 * Shows and edits a group's managers, at most three, using the comma-separated id string in
 * CommonUtil.currentGeneralGroupList. initData hides all three slots, then fetches each id's user
 * info asynchronously and fills the slot matching that id's position, giving each slot a remove
 * button. The add button opens SelectUserActivity with the number of free slots. onActivityResult
 * posts the picked ids, reloads the group from the server into currentGeneralGroupList and runs
 * initData again to redraw.
 */
package xin.banghua.beiyuan0.Main3Branch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.list.GeneralGroupList;
import cn.valsarex.base_library.list.IdList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.custom_ui.SelectUserActivity;

public class GeneralGroupManagerActivity extends AppCompatActivity {
    private ImageView iv_back;
    private Button add_manager;
    /**
     * Fixed slots for the first, second and third manager id; the layout has no room for more.
     */
    private UserInfoLayout manager_one,manager_two,manager_three;
    private AppCompatActivity mContext;
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_group_manager);
        iv_back = findViewById(R.id.iv_back);
        manager_one = findViewById(R.id.manager_one);
        manager_two = findViewById(R.id.manager_two);
        manager_three = findViewById(R.id.manager_three);
        add_manager = findViewById(R.id.add_manager);
        mContext=this;
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //返回按键
        iv_back.setOnClickListener(view -> {
            finish();
        });
        initData();
    }

    /**
     * Resets every slot to hidden and the add button to shown first, so a rerun after adding
     * managers starts from a clean state before the new callbacks arrive.
     */
    public void initData() {
        manager_one.setVisibility(View.GONE);
        manager_two.setVisibility(View.GONE);
        manager_three.setVisibility(View.GONE);
        add_manager.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(CommonUtil.getInstance().currentGeneralGroupList.getGroup_manager())){
            // For example, "5,9,14" gives three ids, fills all three slots and hides the add
            // button; "5,9" fills two slots and leaves the button shown, since it hides only at
            // exactly three.
            String[] managerId = CommonUtil.getInstance().currentGeneralGroupList.getGroup_manager().split(",");
            if(managerId.length>0){

                if(managerId.length==3){
                    add_manager.setVisibility(View.GONE);
                }

                for (int i=0;i<managerId.length;i++){
                    // The loop index is copied into a final local so each callback fills the slot
                    // for its id's position, not the order in which answers come back; an id at
                    // index 3 or later is fetched but matches no case.
                    int finalI = i;
                    OkHttpInstance.getUserAttributes(managerId[i], s -> {
                        UserInfoList userInfoList = JSON.parseObject(s, UserInfoList.class);
                        switch (finalI){
                            case 0:
                                manager_one.setVisibility(View.VISIBLE);
                                manager_one.initShow(userInfoList);
                                manager_one.custom_btn.setVisibility(View.VISIBLE);
                                manager_one.custom_btn.setText("移除");
                                manager_one.custom_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The slot hides at once, before the server answers; on
                                        // code "200" the cached manager string is replaced with
                                        // the server's extra field and the add button is shown
                                        // again.
                                        manager_one.setVisibility(View.GONE);
                                        Map<String,String> map=new HashMap<>();
                                        map.put("group_id",CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
                                        map.put("userid",userInfoList.getId());
                                        OkHttpInstance.startHttp(map, "removeGeneralGroupManager", response -> {
                                            InfoList infoList = JSON.parseObject(response, InfoList.class);
                                            if(infoList.getCode().equals("200")){
                                                CommonUtil.getInstance().currentGeneralGroupList.setGroup_manager(infoList.getExtra());
                                                add_manager.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                                break;
                            // Same removal flow as the first slot, for the second manager id.
                            case 1:
                                manager_two.setVisibility(View.VISIBLE);
                                manager_two.initShow(userInfoList);
                                manager_two.custom_btn.setVisibility(View.VISIBLE);
                                manager_two.custom_btn.setText("移除");
                                manager_two.custom_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manager_two.setVisibility(View.GONE);
                                        Map<String,String> map=new HashMap<>();
                                        map.put("group_id",CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
                                        map.put("userid",userInfoList.getId());
                                        OkHttpInstance.startHttp(map, "removeGeneralGroupManager", response -> {
                                            InfoList infoList = JSON.parseObject(response, InfoList.class);
                                            if(infoList.getCode().equals("200")){
                                                CommonUtil.getInstance().currentGeneralGroupList.setGroup_manager(infoList.getExtra());
                                                add_manager.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                                break;
                            // Same removal flow, for the third manager id.
                            case 2:
                                manager_three.setVisibility(View.VISIBLE);
                                manager_three.initShow(userInfoList);
                                manager_three.custom_btn.setVisibility(View.VISIBLE);
                                manager_three.custom_btn.setText("移除");
                                manager_three.custom_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        manager_three.setVisibility(View.GONE);
                                        Map<String,String> map=new HashMap<>();
                                        map.put("group_id",CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
                                        map.put("userid",userInfoList.getId());
                                        OkHttpInstance.startHttp(map, "removeGeneralGroupManager", response -> {
                                            InfoList infoList = JSON.parseObject(response, InfoList.class);
                                            if(infoList.getCode().equals("200")){
                                                CommonUtil.getInstance().currentGeneralGroupList.setGroup_manager(infoList.getExtra());
                                                add_manager.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                                break;
                        }

                    });
                }
            }
        }


        // Registered again on each initData run, replacing the previous listener; it reads the
        // manager string at click time, so the count reflects earlier removals.
        add_manager.setOnClickListener(view -> {
            // Free slots: "5,9" yields two ids and maxCount 1, while a group with no managers
            // allows the full 3.
            int maxCount= 3;
            if(!TextUtils.isEmpty(CommonUtil.getInstance().currentGeneralGroupList.getGroup_manager())){
                String[] managerId = CommonUtil.getInstance().currentGeneralGroupList.getGroup_manager().split(",");
                if(managerId.length>0){
                    for (int i=0;i<managerId.length;i++) {
                        // The current manager ids are appended to the shared selectedId before the
                        // picker opens; with no managers, selectedId is cleared instead.
                        CommonUtil.getInstance().selectedId.add(new IdList(managerId[i]));
                    }
                }
                maxCount = 3-managerId.length;
            }else{
                CommonUtil.getInstance().selectedId.clear();
            }

            Intent intent = new Intent(GeneralGroupManagerActivity.this, SelectUserActivity.class);
            intent.putExtra("type","group_members");
            intent.putExtra("group_id","group"+CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
            intent.putExtra("maxCount",maxCount);
            startActivityForResult(intent, 17);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the picker started with request code 17, closed with RESULT_OK and
        // returning at least one picked user.
        if(requestCode == 17 && resultCode == RESULT_OK){
            if(CommonUtil.getInstance().selectedUsers.size()>0){
                // The add button hides while the request runs; initData decides its visibility
                // again after the reload.
                add_manager.setVisibility(View.GONE);
                String managersString="";
                // Builds a comma-joined id string in selection order, e.g. picks 7 and 8 give
                // "7,8"; the isEmpty check decides whether a comma goes first.
                for (int i=0;i<CommonUtil.getInstance().selectedUsers.size();i++){
                    if(TextUtils.isEmpty(managersString)){
                        managersString = CommonUtil.getInstance().selectedUsers.get(i).getId();
                    }else{
                        managersString = managersString+","+CommonUtil.getInstance().selectedUsers.get(i).getId();
                    }
                }

                Map<String,String> map=new HashMap<>();
                map.put("group_id",CommonUtil.getInstance().currentGeneralGroupList.getGroup_id());
                map.put("managersString",managersString);
                OkHttpInstance.startHttp(map, "addGeneralGroupManager", response -> {
                    InfoList infoList = JSON.parseObject(response, InfoList.class);
                    if(infoList.getCode().equals("200")){
                        // The manager string from the server's extra field is stored right away.
                        // The group is then fetched again with the "group"-prefixed id and, unless
                        // the answer is "false", replaces the cached group before initData
                        // redraws.
                        CommonUtil.getInstance().currentGeneralGroupList.setGroup_manager(infoList.getExtra());
                        OkHttpInstance.getGeneralGroupWithMeByGroupId("group"+CommonUtil.getInstance().currentGeneralGroupList.getGroup_id(), s -> {
                            if(!s.equals("false")){
                                CommonUtil.getInstance().currentGeneralGroupList = JSON.parseObject(s, GeneralGroupList.class);
                                initData();
                            }
                        });
                    }
                });
            }
        }

    }
}
