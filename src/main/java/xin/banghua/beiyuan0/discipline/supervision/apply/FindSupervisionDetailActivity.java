/*
 * Shows one find-supervision request and its applications in two linked ViewPager2 pagers, with
 * one title card and one content card per application, and drives the buttons for choosing,
 * accepting, finishing, rating and refunding them. onCreate sets up the pagers and calls loadData,
 * which fetches the request and its applications through OkHttpInstance and rebuilds both fragment
 * lists, so position i in either pager is application i in findSupervisionApplies. Every page
 * change, and every local state change, reruns initState, which reads the current application's
 * state string and shows and wires the matching buttons. Leaving by the back key or the back image
 * first makes sure overlay permission is granted, then hands the request id and the application
 * count to FindSupervisionFloatService through its static fields.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.list.FindSupervisionApply;
import cn.valsarex.base_library.list.FindSupervisionList;
import cn.valsarex.base_library.supervision.FindSupervisionFloatService;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.utils.StatusBarUtils;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class FindSupervisionDetailActivity extends AppCompatActivity {
    private static final String TAG = "FindSupervisionItemActi";
    private ViewPager2 viewpagerTitle,viewpagerContent;
    private List<Fragment> viewpagerTitleList=new ArrayList<>();
    private List<Fragment> viewpagerContentList=new ArrayList<>();
    private ImageView back_img;
    private TextView title_tv;
    private Button select_btn,submit_btn,selected_list_btn,finish_btn,refund_btn,cancel_btn;
    private LinearLayout waiting_layout;
    private FragmentStateAdapter viewpagerTitleAdapter,viewpagerContentAdapter;//Fragment适配器
    /**
     * Read from the "find_supervision_id" intent extra in onCreate, then sent with every server
     * call and handed to the float service.
     */
    private String find_supervision_id="";//当前的找监督的Id
    /**
     * Applications picked but not yet submitted. Reloads replace findSupervisionApplies with new
     * objects, so entries here are matched to loaded ones by id, not by reference.
     */
    private List<FindSupervisionApply> selectedSupervisionApplies=new ArrayList<>();//已选中的申请
    private FindSupervisionList findSupervisionList;
    /**
     * Replaced wholesale on each successful application load. Index i matches pager position i,
     * which initState and the button handlers read through viewpagerTitle.getCurrentItem().
     */
    private List<FindSupervisionApply> findSupervisionApplies =new ArrayList<>();
    private TextView waiting_tv;
    /**
     * Created only by the first successful request load, and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: "+keyCode);
        // Key code 4 is KEYCODE_BACK. Back minimises into the floating service through zoom, and
        // super.onKeyDown is skipped for this key.
        if (keyCode==4){
            zoom();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //收起自己
    public void zoom(){

        // Without overlay permission the user can cancel, which finishes the activity, or open the
        // system overlay settings for this package. The result comes back in onActivityResult
        // under request code 33493.
        if (!Settings.canDrawOverlays(this)){
            Toast.makeText(this,"当前无权限，请授权",Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("提示")
                    .setMessage("检测到您还没有开启悬浮窗权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(
                                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                                    33493);   /*开启请求*/
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }
        Log.d(TAG, "服务zoom触发");
        // The service reads its static fields, so they are set before startService. num is the
        // size of the current application list, which is 0 if no applications have loaded.
        Intent int_app=new Intent(this, FindSupervisionFloatService.class);
        FindSupervisionFloatService.find_supervision_id=find_supervision_id;
        FindSupervisionFloatService.num= findSupervisionApplies.size();
        startService(int_app);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onEndCallClicked: 触发挂断3");
        if (requestCode==33493) {
            // Proceeds on an OK result or when permission is now granted. The inner check still
            // turns away an OK result that came without permission.
            if (resultCode == Activity.RESULT_OK || Settings.canDrawOverlays(this)) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT).show();
                }else {
                    Log.d(TAG, "服务33493触发");
                    Intent int_app=new Intent(this, FindSupervisionFloatService.class);
                    FindSupervisionFloatService.find_supervision_id=find_supervision_id;
                    FindSupervisionFloatService.num= findSupervisionApplies.size();

                    startService(int_app);
                    finish();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a successful request load. Cancelling it stops the
        // once-per-second ticks that post updates to title_tv.
        if (timer!=null){
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_supervision_item);
        StatusBarUtils.with(this).init();
        find_supervision_id=getIntent().getStringExtra("find_supervision_id");
        Log.d(TAG, "onCreate: find_supervision_id"+find_supervision_id);
        // Both pagers share one transformer: a 40 px margin plus vertical scaling with v = 1 -
        // |position|. The centred page (position 0) is full height, a neighbour at ±1 is 0.85, and
        // a page halfway at 0.5 is 0.925.
        CompositePageTransformer compositePageTransformer=new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float v = 1 - Math.abs(position);
                page.setScaleY(0.85f + v * 0.15f);
            }
        });
        viewpagerTitle=findViewById(R.id.viewpagerTitle);
        viewpagerContent=findViewById(R.id.viewpagerContent);
        back_img=findViewById(R.id.back_img);
        // The back image follows the same path as the back key.
        back_img.setOnClickListener((view ->{
            zoom();
        }));
        cancel_btn=findViewById(R.id.cancel_btn);
        waiting_layout=findViewById(R.id.waiting_layout);
        waiting_tv=findViewById(R.id.waiting_tv);
        title_tv=findViewById(R.id.title_tv);
        select_btn=findViewById(R.id.select_btn);
        submit_btn=findViewById(R.id.submit_btn);
        selected_list_btn=findViewById(R.id.selected_list_btn);
        finish_btn=findViewById(R.id.finish_btn);
        refund_btn=findViewById(R.id.refund_btn);
        // Item ids are the fragments' hash codes, and containsItem searches the live list, so ids
        // follow fragment instances rather than positions. After loadData rebuilds the list with
        // new instances, the adapter treats them as new items instead of keeping old fragments at
        // the same positions.
        viewpagerTitleAdapter=new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(final int position) {
                return viewpagerTitleList.get(position);
            }

            @Override
            public int getItemCount() {
                return viewpagerTitleList.size();
            }

            @Override
            public long getItemId(int position) {
                return viewpagerTitleList.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                for (Fragment fragment : viewpagerTitleList) {
                    if (fragment.hashCode() == itemId) return true;
                }
                return false;
            }
        };
        viewpagerTitle.setAdapter(viewpagerTitleAdapter);
        // With clipping off and three off-screen pages kept, neighbouring cards stay drawn beside
        // the current one.
        viewpagerTitle.setClipChildren(false);//底层布局不剪切
        viewpagerTitle.setClipToPadding(false);//底层布局不剪切
        viewpagerTitle.setOffscreenPageLimit(3);
        // Child 0 is the pager's internal RecyclerView, where the overscroll effect is turned off.
        viewpagerTitle.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止过度滚动
        viewpagerTitle.setPageTransformer(compositePageTransformer);
        // Moves the content pager to the same position and refreshes the buttons for the newly
        // shown application. The content pager's callback below does the same in the other
        // direction.
        viewpagerTitle.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewpagerContent.setCurrentItem(position);
                initState();
            }
        });
        // Uses the same instance-based id scheme as the title adapter.
        viewpagerContentAdapter=new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(final int position) {
                return viewpagerContentList.get(position);
            }

            @Override
            public int getItemCount() {
                return viewpagerContentList.size();
            }

            @Override
            public long getItemId(int position) {
                return viewpagerContentList.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                for (Fragment fragment : viewpagerContentList) {
                    if (fragment.hashCode() == itemId) return true;
                }
                return false;
            }
        };
        viewpagerContent.setAdapter(viewpagerContentAdapter);
        viewpagerContent.setClipChildren(false);//底层布局不剪切
        viewpagerContent.setClipToPadding(false);//底层布局不剪切
        viewpagerContent.setOffscreenPageLimit(3);
        viewpagerContent.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止过度滚动
        viewpagerContent.setPageTransformer(compositePageTransformer);
        viewpagerContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewpagerTitle.setCurrentItem(position);
                initState();
            }
        });
        Log.d(TAG, "run: 0getSupervisionApply:"+find_supervision_id);
        // Passing false lets the application id in the intent extra choose the first page shown.
        // initSelectView then empties the selection and sets the starting button handlers.
        loadData(false);
        initSelectView();
    }
    /**
     * Locks swiping and reloads after 500 ms with hasApply true. The intent's application id is
     * then ignored and the last application is shown. Swiping comes back on when the reload's
     * application list arrives.
     */
    public void haveApply(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewpagerTitle.setUserInputEnabled(false);
                viewpagerContent.setUserInputEnabled(false);
                viewpagerTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                },500);
                // Replaces the waiting text that loadData sets when there were no applications.
                select_btn.setText("选择TA");
            }
        });
    }
    /**
     * Sets the starting handlers for the select, submit and selected-list buttons. initState
     * replaces the select and list handlers whenever it shows an application in state "申请中", but
     * the submit handler set here stays.
     */
    public void initSelectView(){

        selectedSupervisionApplies.clear();
        select_btn.setOnClickListener((view ->{
            // Adds the application on the current page. The pager position must be a valid index
            // into findSupervisionApplies.
            selectedSupervisionApplies.add(findSupervisionApplies.get(viewpagerTitle.getCurrentItem()));
            selected_list_btn.setText(""+selectedSupervisionApplies.size());
            submit_btn.setText("确认"+selectedSupervisionApplies.size()+"位申请人");
            select_btn.setVisibility(View.GONE);
            submit_btn.setVisibility(View.VISIBLE);
        }));

        submit_btn.setOnClickListener((view ->{
            // Sends one accept request per selected application and marks the matching loaded
            // entries "监督中" at once. The server's reply only appears as a toast.
            for (int i=0;i<selectedSupervisionApplies.size();++i){
                OkHttpInstance.acceptSupervisionApply(selectedSupervisionApplies.get(i).getId(), new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String response) {
                        Toast.makeText(FindSupervisionDetailActivity.this,response,Toast.LENGTH_SHORT).show();
                    }
                });
                for (int j = 0; j< findSupervisionApplies.size(); j++){
                    if (findSupervisionApplies.get(j).getId().equals(selectedSupervisionApplies.get(i).getId())){
                        findSupervisionApplies.get(j).setState("监督中");
                        selected_list_btn.setText(""+selectedSupervisionApplies.size());
                    }
                }
            }
            // The message takes the count now, but the answer arrives later, after the selection
            // has been emptied below. Yes cancels the whole request on the server and shows the
            // reply on cancel_btn, which is then disabled.
            CommonUtil.getInstance().startConfirm(this, "已经邀请了" + selectedSupervisionApplies.size() + "位申请人，是否停止找ZB？", new CommonUtil.onStartConfirmCallBack() {
                @Override
                public void yes(View view) {
                    OkHttpInstance.cancelSupervision(find_supervision_id, new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String response) {
                            Toast.makeText(FindSupervisionDetailActivity.this,"已取消找ZB",Toast.LENGTH_SHORT).show();
                            cancel_btn.setText(response);
                            cancel_btn.setClickable(false);
                        }
                    });
                }
            });
            // Emptying the selection and rerunning initState shows the current page in its new
            // state, for example "监督中" right after it was accepted.
            selectedSupervisionApplies.clear();
            initState();
        }));
        selected_list_btn.setOnClickListener((view ->{
            SelectedSupervisionDialog selectedSupervisionDialog=new SelectedSupervisionDialog(this);
            selectedSupervisionDialog.initShow(selectedSupervisionApplies,new SelectedSupervisionDialog.onDialogClickCallBack() {
                @Override
                public void onItemClick(String position) {
                    // The dialog reports a list index as a string. After the removal, the current
                    // page shows select or submit depending on whether its application is still
                    // selected, matched by id.
                    selectedSupervisionApplies.remove(Integer.parseInt(position));
                    selected_list_btn.setText(""+selectedSupervisionApplies.size());
                    submit_btn.setText("确认"+selectedSupervisionApplies.size()+"位申请人");
                    Boolean selected=false;
                    for (FindSupervisionApply selectedFs:
                            selectedSupervisionApplies) {
                        if (selectedFs.getId().equals(findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).getId())){
                            selected=true;
                        }
                    }
                    if (selected){
                        select_btn.setVisibility(View.GONE);
                        submit_btn.setVisibility(View.VISIBLE);
                    }else {
                        select_btn.setVisibility(View.VISIBLE);
                        submit_btn.setVisibility(View.GONE);
                    }
                }
            });
        }));
    }
    /**
     * Empties both pagers, then starts two separate requests, one for the request and one for its
     * applications. Their callbacks may arrive in either order, and a reply of "false" means no
     * data. When hasApply is false, the "find_supervision_apply_id" intent extra can choose the
     * page shown.
     */
    public void loadData(Boolean hasApply){
        viewpagerTitleList.clear();
        viewpagerContentList.clear();
        viewpagerTitleAdapter.notifyDataSetChanged();
        viewpagerContentAdapter.notifyDataSetChanged();
        OkHttpInstance.getFindSupervisionById(find_supervision_id, new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String response) {
                if (!"false".equals(response)) {
                    findSupervisionList=JSON.parseObject(response, FindSupervisionList.class);
                    // The timer is created only once, so reloads never add a second one. It ticks
                    // after 1 s and then every 1 s, reading findSupervisionList each time, so a
                    // reload's new timestamp is picked up. The timestamp must parse as a long.
                    if (timer==null){
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        title_tv.setText("选监督（"+ CommonUtil.getInstance().getShortTimeSecond(Long.parseLong(findSupervisionList.getTimeStamp()))+"）");
                                    }
                                });
                            }
                        },1000,1000);
                    }
                    // Only a request in state "进行中" can be stopped. Any other state is shown as
                    // the button text, and the button is disabled.
                    if (findSupervisionList.getState().equals("进行中")){
                        cancel_btn.setText("停止找ZB");
                        cancel_btn.setClickable(true);
                        cancel_btn.setOnClickListener(view -> {
                            CommonUtil.getInstance().startConfirm(FindSupervisionDetailActivity.this, "确认停止继续找ZB？", new CommonUtil.onStartConfirmCallBack() {
                                @Override
                                public void yes(View view) {
                                    OkHttpInstance.cancelSupervision(find_supervision_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String response) {
                                            Toast.makeText(FindSupervisionDetailActivity.this,"已取消找ZB",Toast.LENGTH_SHORT).show();
                                            cancel_btn.setText(response);
                                            cancel_btn.setClickable(false);
                                        }

                                    });
                                }
                            });
                        });

                    }else {
                        cancel_btn.setText(findSupervisionList.getState());
                        cancel_btn.setClickable(false);
                    }
                }
            }
        });
        OkHttpInstance.getSupervisionApplyByFindId(find_supervision_id, new OkHttpResponseCallBack() {
            @Override

            public void getResponseString(String response) {
                Log.d(TAG, "run: 2getSupervisionApply:"+find_supervision_id);
                if (!"false".equals(response)) {
                    // Each load builds new application objects, so state changes made locally on
                    // the old objects do not carry over, except "选择中", which is set again below
                    // for ids still in the selection.
                    findSupervisionApplies = JSON.parseArray(response, FindSupervisionApply.class);
                    waiting_layout.setVisibility(View.GONE);
                    //默认展示最后一条，找到指定的申请时展示该条
                    int selectedIndex=-1;
                    for (int i = 0; i< findSupervisionApplies.size(); i++){
                        //如果当前正在选中他人
                        if(selectedSupervisionApplies.size()>0){
                            //当前申请如果已经被选中，就把当前这个改变成选中
                            for (int j = 0; j<selectedSupervisionApplies.size(); j++){
                                if (findSupervisionApplies.get(i).getId().equals(selectedSupervisionApplies.get(j).getId())){
                                    findSupervisionApplies.get(i).setState("选择中");
                                }
                            }
                        }
                        // One title fragment and one content fragment are added per application in
                        // the same order, so both pagers share positions.
                        SupervisionApplyTitleFragment supervisionApplyTitleFragment=new SupervisionApplyTitleFragment(findSupervisionApplies.get(i));

                        viewpagerTitleList.add(supervisionApplyTitleFragment);
                        viewpagerTitleAdapter.notifyDataSetChanged();
                        //初始化展示
                        SupervisionApplyContentFragment supervisionApplyContentFragment=new SupervisionApplyContentFragment(findSupervisionApplies.get(i));
                        viewpagerContentList.add(supervisionApplyContentFragment);
                        viewpagerContentAdapter.notifyDataSetChanged();
                        if (!hasApply&&findSupervisionApplies.get(i).getId().equals(getIntent().getStringExtra("find_supervision_apply_id"))){
                            selectedIndex=i;
                        }
                    }
                    // Example: with three applications and no match, selectedIndex becomes 2, the
                    // last page.
                    if (selectedIndex<0){
                        selectedIndex=viewpagerTitleList.size()-1;
                    }
                    viewpagerTitle.setCurrentItem(selectedIndex);
                    viewpagerContent.setCurrentItem(selectedIndex);
                    // initState runs only after both pagers point at the chosen page, because it
                    // reads the title pager's position.
                    initState();
                    viewpagerTitle.setUserInputEnabled(true);
                    viewpagerContent.setUserInputEnabled(true);
                }else {
                    // No applications yet: the waiting layout swings for 700 ms per run, repeated
                    // 500 times.
                    waiting_layout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Swing).duration(700).repeat(500).playOn(findViewById(R.id.waiting_layout));
                    OkHttpInstance.getOnlineMatchNum(new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String response) {
                            try {
                                // Shows the online count divided by 30 with integer division, so
                                // 300 gives "10位" and 29 gives "0位". A count of 0 shows the fixed
                                // text "79位", and a reply that is not a number is only logged.
                                int rev=Integer.parseInt(response);
                                if (rev==0){
                                    waiting_tv.setText("79位");
                                }else {
                                    waiting_tv.setText(Integer.parseInt(response)/30+"位");
                                }
                            }catch (Exception e){
                                Log.e(TAG, "getResponseString: 抛出异常");
                            }
                        }
                    });
                    // Select and the selection list stay disabled until applications exist.
                    // haveApply restores the select text.
                    select_btn.setText("一大波ZB正在赶来...");
                    select_btn.setClickable(false);
                    selected_list_btn.setVisibility(View.GONE);
                    selected_list_btn.setClickable(false);
                }
            }
        });
    }
    /**
     * Shows and wires the buttons for the application at the title pager's position, chosen by its
     * state string. findSupervisionApplies must hold that index. Handlers that change a state
     * locally call initState again so the buttons follow. A state not listed falls to the empty
     * default and leaves the buttons as the previous page set them.
     */
    public void initState(){
        FindSupervisionApply selectedApply=findSupervisionApplies.get(viewpagerTitle.getCurrentItem());
        Log.d(TAG, "initState: "+selectedApply.getState());
        switch (selectedApply.getState()){
            case "申请中":
                select_btn.setVisibility(View.VISIBLE);
                select_btn.setClickable(true);
                // Selecting marks the current application "选择中" and reruns initState, which takes
                // the "选择中" case and shows submit and the list button.
                select_btn.setOnClickListener((view ->{
                    selectedSupervisionApplies.add(findSupervisionApplies.get(viewpagerTitle.getCurrentItem()));
                    selected_list_btn.setText(""+selectedSupervisionApplies.size());
                    submit_btn.setText("确认"+selectedSupervisionApplies.size()+"位申请人");
                    findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).setState("选择中");
                    initState();
                }));
                selected_list_btn.setVisibility(View.VISIBLE);
                selected_list_btn.setClickable(true);
                selected_list_btn.setOnClickListener((view ->{
                    SelectedSupervisionDialog selectedSupervisionDialog=new SelectedSupervisionDialog(this);
                    selectedSupervisionDialog.initShow(selectedSupervisionApplies,new SelectedSupervisionDialog.onDialogClickCallBack() {
                        @Override
                        public void onItemClick(String position) {
                            // The matching loaded application is set back to "申请中" before the
                            // removal, because the dialog's index points into the selection list
                            // and shifts once an item is removed.
                            for (int i=0;i<findSupervisionApplies.size();++i){
                                if (findSupervisionApplies.get(i).getId().equals(selectedSupervisionApplies.get(Integer.parseInt(position)).getId())){
                                    findSupervisionApplies.get(i).setState("申请中");
                                }
                            }
                            selectedSupervisionApplies.remove(Integer.parseInt(position));
                            selected_list_btn.setText(""+selectedSupervisionApplies.size());
                            submit_btn.setText("确认"+selectedSupervisionApplies.size()+"位申请人");
                            initState();
                        }
                    });
                }));
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                break;
            case "已完成":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                // A rating of "0" means the apply has not been rated yet. Once the server has
                // answered, onSubmit reloads the page, which then shows the stored rating.
                if ("0".equals(selectedApply.getRating())){
                    finish_btn.setVisibility(View.VISIBLE);
                    finish_btn.setText("评价");
                    finish_btn.setOnClickListener((view -> {
                        EvaluationSupervisionItemDialog evaluationSupervisionItemDialog=new EvaluationSupervisionItemDialog(this);
                        evaluationSupervisionItemDialog.initShow(selectedApply.getId(), new EvaluationSupervisionItemDialog.onDialogClickCallBack() {
                            @Override
                            public void onSubmit(String message01) {
                                loadData(false);
                            }
                        });
                    }));
                }else {
                    finish_btn.setVisibility(View.GONE);
                }
                refund_btn.setVisibility(View.VISIBLE);
                refund_btn.setText(selectedApply.getState());
                refund_btn.setClickable(false);
                break;
            case "监督中":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.VISIBLE);
                finish_btn.setText("结束ZB(长按联系ta)");
                finish_btn.setClickable(true);

                // The finish request is sent and the application is marked "已完成" locally at once,
                // with the server's reply shown only as a toast. A second dialog then offers to
                // stop the whole request.
                finish_btn.setOnClickListener((view ->{
                    CommonUtil.getInstance().startConfirm(FindSupervisionDetailActivity.this, "确认结束ZB？", new CommonUtil.onStartConfirmCallBack() {
                        @Override
                        public void yes(View view) {
                            OkHttpInstance.finishSupervisionApply(findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String response) {
                                    Toast.makeText(FindSupervisionDetailActivity.this,response,Toast.LENGTH_SHORT).show();
                                }
                            });
                            findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).setState("已完成");
                            initState();
                            CommonUtil.getInstance().startConfirm(FindSupervisionDetailActivity.this, "已经完成了一条ZB，是否停止继续找ZB？", new CommonUtil.onStartConfirmCallBack() {
                                @Override
                                public void yes(View view) {
                                    OkHttpInstance.cancelSupervision(find_supervision_id, new OkHttpResponseCallBack() {
                                        @Override
                                        public void getResponseString(String response) {
                                            Toast.makeText(FindSupervisionDetailActivity.this,"已取消找ZB",Toast.LENGTH_SHORT).show();
                                            cancel_btn.setText(response);
                                            cancel_btn.setClickable(false);
                                        }
                                    });
                                }
                            });
                        }
                    });

                }));
                // A long press opens a chat with the applicant. The applicant's user id must parse
                // as a long.
                finish_btn.setOnLongClickListener((view -> {
                    startActivity(ChatMainActivity.createChatIntent(this,0,Long.parseLong(findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).getUserInfo().getId())));
                    return true;
                }));
                refund_btn.setVisibility(View.GONE);
                refund_btn.setText("申请退款");
                refund_btn.setClickable(true);
                // Confirming marks the application "退款中" locally, so initState shows it as a
                // disabled refund label. It then opens RefundSupervisionActivity with the
                // application id under the extra "id".
                refund_btn.setOnClickListener((view ->{
                    CommonUtil.getInstance().startConfirm(this, "确认申请退款？", new CommonUtil.onStartConfirmCallBack() {
                        @Override
                        public void yes(View view) {
                            findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).setState("退款中");
                            initState();
                            Intent intent=new Intent(FindSupervisionDetailActivity.this,RefundSupervisionActivity.class);
                            intent.putExtra("id",findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).getId());
                            startActivity(intent);
                        }
                    });
                }));

                break;
            // While an application is being selected, only the list and submit buttons are shown.
            case "选择中":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                break;
                case "进行中":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                refund_btn.setText("申请退款");
                refund_btn.setClickable(true);
                // Works the same as the refund handler in the "监督中" case: the application is
                // marked "退款中" locally before the refund screen opens.
                refund_btn.setOnClickListener((view ->{
                    CommonUtil.getInstance().startConfirm(this, "确认申请退款？", new CommonUtil.onStartConfirmCallBack() {
                        @Override
                        public void yes(View view) {
                            findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).setState("退款中");
                            initState();
                            Intent intent=new Intent(FindSupervisionDetailActivity.this,RefundSupervisionActivity.class);
                            intent.putExtra("id",findSupervisionApplies.get(viewpagerTitle.getCurrentItem()).getId());
                            startActivity(intent);
                        }
                    });
                }));
                break;
            // Both refund states show the state text on a disabled refund button.
            case "退款中":
            case "已退款":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.VISIBLE);
                refund_btn.setText(selectedApply.getState());
                refund_btn.setClickable(false);
                break;
            // Other states change no buttons.
            default:
        }
    }
}
