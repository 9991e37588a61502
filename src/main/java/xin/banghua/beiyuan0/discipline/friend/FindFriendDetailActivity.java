/*
 * Shows the applicants to one friend-search request in two synchronized ViewPager2 carousels, a
 * title strip and a content strip, and lets the user pick applicants, confirm them, stop the
 * search or hand off to a floating service. onCreate wires the views and pagers. loadData then
 * fetches the request by find_friend_id and, while the request is 进行中, its applicants, building
 * one title fragment and one content fragment per applicant. addFriendLists, viewpagerTitleList
 * and viewpagerContentList are kept index-aligned, so the current pager position picks the
 * applicant whose agree value initState uses to choose which buttons are shown.
 * selectedAddFriendList holds pending picks until submit sends one agree request per pick.
 */
package xin.banghua.beiyuan0.discipline.friend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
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

import cn.valsarex.base_library.list.AddFriendList;
import cn.valsarex.base_library.list.FindFriendList;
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

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class FindFriendDetailActivity extends AppCompatActivity {
    private static final String TAG = "FindFriendDetailActivity";

    private ViewPager2 viewpagerTitle;
    private ViewPager2 viewpagerContent;
    private FragmentStateAdapter viewpagerTitleAdapter;
    private FragmentStateAdapter viewpagerContentAdapter;
    /**
     * Fragments backing the title pager, kept in the same order as addFriendLists; the adapter
     * reads this list directly, so each change must be followed by notifyDataSetChanged.
     */
    private List<Fragment> viewpagerTitleList = new ArrayList<>();
    private List<Fragment> viewpagerContentList = new ArrayList<>();
    private ImageView back_img;
    private Button cancel_btn;
    private LinearLayout waiting_layout;
    private TextView waiting_tv;
    private TextView title_tv;
    private Button select_btn;
    private Button submit_btn;
    private Button selected_list_btn;
    private Button finish_btn;
    private Button refund_btn;
    private Timer timer;

    /**
     * Id of the friend-search request, read from the launching intent's find_friend_id extra in
     * onCreate and passed to every request and to the floating service.
     */
    private String  find_friend_id = "";
    FindFriendList findFriendList;

    /**
     * Applicants picked but not yet submitted; cleared by initSelectView and after each submit,
     * and used by loadData to restore the 选择中 state when the list is reloaded.
     */
    List<AddFriendList> selectedAddFriendList = new ArrayList<>();
    /**
     * Applicants from the last parsed getAddFriendByFindId response; position i matches page i of
     * both pagers, and initState indexes it with the title pager's current item.
     */
    List<AddFriendList> addFriendLists=new ArrayList<>();

    /**
     * With overlay permission, it passes the request id and the loaded applicant count to
     * FindSupervisionFloatService through its static fields, starts the service and closes this
     * screen. Without permission, a dialog either finishes the activity or opens the system
     * overlay settings for this package with request code 33493, whose result onActivityResult
     * handles.
     */
    public void zoom() {//附加权限
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("提示")
                    .setMessage("检测到您还没有开启悬浮窗权限")
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    } )
                    .setPositiveButton("开启",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 33493);
                            dialogInterface.dismiss();
                        }
                    }).show();
        } else {
            Log.d(TAG, "服务zoom触发");
            Intent intent = new Intent(FindFriendDetailActivity.this, FindSupervisionFloatService.class);
            // The static fields are assigned before startService; num is the size of the last
            // parsed applicant list, or 0 if none has been parsed yet.
            FindSupervisionFloatService.find_supervision_id = find_friend_id;
            FindSupervisionFloatService.num = addFriendLists.size();
            startService(intent);
            finish();
        }
    }
    /**
     * The settings screen's resultCode is not used; permission is queried again with
     * canDrawOverlays, and only when it is now granted does the same start-service-and-finish
     * sequence as zoom run. Other request codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {//附加权限
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onEndCallClicked: 触发挂断3");
        if (requestCode == 33493) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "服务33493触发");
                    Intent intent = new Intent(FindFriendDetailActivity.this, FindSupervisionFloatService.class);
                    FindSupervisionFloatService.find_supervision_id = find_friend_id;
                    FindSupervisionFloatService.num = addFriendLists.size();
                    startService(intent);
                    finish();
                }
        }

    }

    /**
     * Cancels the timer, if one exists, so that its tasks do not run after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * Views must be looked up before loadData and initSelectView, since both use the buttons and
     * pagers; loadData starts with empty lists and fills them when its request returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_supervision_item);

        StatusBarUtils.with(this).init();

        viewpagerTitle=findViewById(R.id.viewpagerTitle);
        viewpagerContent=findViewById(R.id.viewpagerContent);
        back_img=findViewById(R.id.back_img);
        cancel_btn=findViewById(R.id.cancel_btn);
        waiting_layout=findViewById(R.id.waiting_layout);
        waiting_tv=findViewById(R.id.waiting_tv);
        title_tv=findViewById(R.id.title_tv);
        select_btn =findViewById(R.id.select_btn);
        submit_btn=findViewById(R.id.submit_btn);
        selected_list_btn =findViewById(R.id.selected_list_btn);
        finish_btn=findViewById(R.id.finish_btn);
        refund_btn=findViewById(R.id.refund_btn);

        back_img.setOnClickListener(view -> onBackPressed());

        find_friend_id=getIntent().getStringExtra("find_friend_id");

        // One transformer is shared by both pagers: a 40 px gap between pages plus vertical
        // scaling by distance from centre. For example, position 0 gives a scale of 1.0, ±0.5
        // gives 0.925 and ±1 gives 0.85.
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float r = 1-Math.abs(position);
                page.setScaleY(0.85f+ r*0.15f);
            }
        });

        // Ids are the fragments' hash codes, and containsItem scans the live list. After loadData
        // clears and rebuilds the list, FragmentStateAdapter therefore treats the new fragments as
        // new items and drops the old ones instead of reusing their state.
        viewpagerTitleAdapter = new FragmentStateAdapter(this){
            @Override
            public Fragment createFragment(int position) {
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
        // With clipping off and an offscreen limit of 3, neighbouring pages, scaled down by the
        // transformer, stay drawn beside the current one.
        viewpagerTitle.setClipChildren(false);
        viewpagerTitle.setClipToPadding(false);
        viewpagerTitle.setOffscreenPageLimit(3);
        // Child 0 of ViewPager2 is its internal RecyclerView; turning off its overscroll removes
        // the edge glow.
        viewpagerTitle.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewpagerTitle.setPageTransformer(compositePageTransformer);
        // Each pager copies its selection to the other, which keeps title and content on the same
        // applicant, and initState refreshes the buttons for the newly shown applicant.
        viewpagerTitle.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewpagerContent.setCurrentItem(position);
                initState();
            }
        });

        // Uses the same hash-code id scheme as the title adapter, applied to the content
        // fragments.
        viewpagerContentAdapter=new FragmentStateAdapter(this){
            @Override
            public Fragment createFragment(int position) {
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
        viewpagerContent.setClipChildren(false);
        viewpagerContent.setClipToPadding(false);
        viewpagerContent.setOffscreenPageLimit(3);
        viewpagerContent.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewpagerContent.setPageTransformer(compositePageTransformer);
        viewpagerContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                viewpagerTitle.setCurrentItem(position);
                initState();
            }
        });

        Log.d(TAG, "run: 0getAddFriend:" + find_friend_id);
        // loadData(false) lets the first load focus on the applicant named by the
        // find_supervision_apply_id extra, when one matches.
        loadData(false);
        initSelectView();

    }
    /**
     * Reloads the applicants: swiping on both pagers is locked at once and unlocked again by
     * loadData's callbacks. The reload runs 500 ms later with findNew true, so the pager lands on
     * the last applicant. The work is posted through runOnUiThread because it touches views.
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
                },500L);
                select_btn.setText("选择TA");
            }
        });

    }
    /**
     * Whenever the current applicant's agree value is "0", initState rebinds select_btn and
     * selected_list_btn, replacing the listeners set here; submit_btn keeps the listener installed
     * here.
     */
    public void initSelectView() {
        selectedAddFriendList.clear();
        select_btn.setOnClickListener(view -> {
            // Adds the applicant on the current title page and swaps select_btn for submit_btn,
            // whose label shows the new count, e.g. 确认2位申请人 after a second pick.
            selectedAddFriendList.add(addFriendLists.get(viewpagerTitle.getCurrentItem()));
            selected_list_btn.setText(selectedAddFriendList.size() + "");
            submit_btn.setText("确认" + selectedAddFriendList.size() + "位申请人");
            select_btn.setVisibility(View.GONE);
            submit_btn.setVisibility(View.VISIBLE);
        });
        submit_btn.setOnClickListener(view -> {
            // For each pick, one agreefriend0 request is sent and its reply is shown as a toast.
            // The matching entry in addFriendLists is marked agree "1" right away, without waiting
            // for the reply, so initState will show 已成为ZB for it.
            for (int i = 0;i < selectedAddFriendList.size();i++){
                OkHttpInstance.agreefriend0(selectedAddFriendList.get(i).getId(),result -> {
                    Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
                });
                for (int j = 0;j < addFriendLists.size();j++){
                    if (addFriendLists.get(j).getId().equals(selectedAddFriendList.get(i).getId())){
                        addFriendLists.get(j).setAgree("1");
                        selected_list_btn.setText(selectedAddFriendList.size()+"");
                    }
                }
            }
            // The count in the message is built now, before the selection is cleared below.
            // Confirming sends cancelFindFriend, shows the returned state on cancel_btn, and makes
            // that button stop responding to clicks.
            CommonUtil.getInstance().startConfirm(this,
                    "已经邀请了"+selectedAddFriendList.size()+"位申请人，是否停止找ZB？",
                    view1 -> {OkHttpInstance.cancelFindFriend(find_friend_id, state -> {
                        Toast.makeText(this,"已取消找ZB",Toast.LENGTH_SHORT).show();
                        cancel_btn.setText(state);
                        cancel_btn.setClickable(false);
                    });});
            // The selection is cleared as soon as the dialog is shown, not after the user answers
            // it; initState then redraws the buttons for the current page.
            selectedAddFriendList.clear();
            initState();
        });
        selected_list_btn.setOnClickListener(view -> {
            SelectedFriendDialog selectedFriendDialog=new SelectedFriendDialog(this);
            // result is the position, as a string, of the entry to drop from
            // selectedAddFriendList. Afterwards submit_btn stays visible only if the current
            // page's applicant is still among the picks; otherwise select_btn returns.
            selectedFriendDialog.initShow(selectedAddFriendList,result -> {
                selectedAddFriendList.remove(Integer.parseInt(result));
                selected_list_btn.setText(selectedAddFriendList.size()+"");
                submit_btn.setText("确认"+selectedAddFriendList.size()+"位申请人");
                Boolean lijiyaoqing = false;
                for(AddFriendList addfriend : selectedAddFriendList){
                    if (addfriend.getId().equals(addFriendLists.get(viewpagerTitle.getCurrentItem()).getId())){
                        lijiyaoqing = true;
                    }
                }
                if (lijiyaoqing){
                    select_btn.setVisibility(View.GONE);
                    submit_btn.setVisibility(View.VISIBLE);
                }else{
                    select_btn.setVisibility(View.VISIBLE);
                    submit_btn.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Empties both pagers first, so stale pages disappear while the request is pending, then
     * fetches the request record. Only a record in state 进行中 leads to the applicant query; for any
     * other state, the state is written on cancel_btn and the pick controls are hidden. Each
     * branch of the callbacks ends by re-enabling swiping, which undoes the lock set by haveApply.
     */
    public void loadData(Boolean findNew){

        viewpagerTitleList.clear();
        viewpagerContentList.clear();
        viewpagerTitleAdapter.notifyDataSetChanged();
        viewpagerContentAdapter.notifyDataSetChanged();

        OkHttpInstance.getFindFriendById(find_friend_id, result -> {
            // A response of "false" only re-enables swiping.
            if(!"false".equals(result)){
                findFriendList = JSON.parseObject(result,FindFriendList.class);
                if(findFriendList.getState().equals("进行中")){
                    cancel_btn.setText("停止找ZB");
                    cancel_btn.setClickable(true);
                    // Asks for confirmation before calling cancelFindFriend; the returned state
                    // replaces the label, and the button stops being clickable.
                    cancel_btn.setOnClickListener(view -> {
                        CommonUtil.getInstance().startConfirm(this, "确认停止继续找ZB？",
                                view1 -> {OkHttpInstance.cancelFindFriend(find_friend_id, state -> {
                                    Toast.makeText(this,"已取消找ZB",Toast.LENGTH_SHORT).show();
                                    cancel_btn.setText(state);
                                    cancel_btn.setClickable(false);
                                });});
                    });
                    OkHttpInstance.getAddFriendByFindId(find_friend_id, s -> {
                        Log.d(TAG, "run: getAddFriendByFindId:" + find_friend_id);
                        // A "false" reply means no applicant yet: the waiting panel swings (700
                        // ms, repeated 500 times), the online count is fetched, and the select and
                        // list buttons are disabled.
                        if("false".equals(s)){//没人申请
                            waiting_layout.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Swing)
                                    .duration(700)
                                    .repeat(500)
                                    .playOn(findViewById(R.id.waiting_layout));

                            OkHttpInstance.getOnlineMatchNum(new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String string) {
                                    try {
                                        if (Integer.parseInt(string) == 0){
                                            waiting_tv.setText("0位");
                                        }else {
                                            // The shown count is half the online match number
                                            // using integer division, e.g. "7" gives 3位; a
                                            // non-numeric reply is only logged, and the label is
                                            // left unchanged.
                                            waiting_tv.setText(Integer.parseInt(string) / 2 + "位");
                                        }
                                    } catch (Exception ex) {
                                        Log.e(TAG, "getResponseString: 抛出异常");
                                    }
                                }
                            });
                            select_btn.setText("一大波ZB正在赶来...");
                            select_btn.setClickable(false);
                            selected_list_btn.setVisibility(View.GONE);
                            selected_list_btn.setClickable(false);
                            viewpagerTitle.setUserInputEnabled(true);
                            viewpagerContent.setUserInputEnabled(true);
                        } else {
                            addFriendLists = JSON.parseArray(s,AddFriendList.class);
                            waiting_layout.setVisibility(View.GONE);
                            // index starts one below the current page count, which is -1 right
                            // after the clears at the top of loadData and means no page has been
                            // chosen yet.
                            int index = viewpagerTitleList.size() - 1;
                            for (int i = 0; i < addFriendLists.size(); i++){

                                // Applicants still in the pending selection get 选择中 again, because
                                // the newly parsed objects replace the earlier ones and so lose
                                // that mark.
                                if (selectedAddFriendList.size() > 0){
                                    for (int j = 0; j < selectedAddFriendList.size(); j++){
                                        if (addFriendLists.get(i).getId().equals(selectedAddFriendList.get(j).getId())){//重复的申请人还原状态为选择中
                                            addFriendLists.get(i).setAgree("选择中");
                                        }
                                    }
                                }

                                FriendApplyTitleFragment friendApplyTitleFragment = new FriendApplyTitleFragment(addFriendLists.get(i));
                                viewpagerTitleList.add(friendApplyTitleFragment);
                                // The adapter is notified after each append, so each page appears
                                // as soon as it is added.
                                viewpagerTitleAdapter.notifyDataSetChanged();

                                FriendApplyContentFragment friendApplyContentFragment = new FriendApplyContentFragment(addFriendLists.get(i));
                                viewpagerContentList.add(friendApplyContentFragment);
                                viewpagerContentAdapter.notifyDataSetChanged();

                            // On the first load, index settles on the applicant whose id equals
                            // the find_supervision_apply_id extra; otherwise it follows the last
                            // appended page. With three applicants and a match at position 1: i=0
                            // sets 0, i=1 sets 1, and i=2 keeps 1 because entry 1 still matches.
                            // With findNew, or with no match, the last page is chosen.
                            if (!findNew) {
                                if (addFriendLists.get(i).getId().equals(getIntent().getStringExtra("find_supervision_apply_id"))) {
                                    index = i;
                                } else if (index == -1 || !addFriendLists.get(index).getId().equals(getIntent().getStringExtra("find_supervision_apply_id"))) {
                                    index = viewpagerTitleList.size() - 1;
                                }
                            } else {
                                index = viewpagerTitleList.size() - 1;
                            }
                        }

                            // Both pagers are set explicitly, and initState is then called so the
                            // buttons match the chosen applicant even if no page-change callback
                            // fires.
                            viewpagerTitle.setCurrentItem(index);
                            viewpagerContent.setCurrentItem(index);

                            initState();
                            viewpagerTitle.setUserInputEnabled(true);
                            viewpagerContent.setUserInputEnabled(true);
                        }
                    });

                    return;
                }else{
                    // In any state other than 进行中, the state text goes on cancel_btn; the pages
                    // stay viewable, but the pick controls are hidden.
                    cancel_btn.setText(findFriendList.getState());
                    cancel_btn.setClickable(false);
                    waiting_layout.setVisibility(View.GONE);
                    select_btn.setVisibility(View.GONE);
                    selected_list_btn.setVisibility(View.GONE);
                    viewpagerTitle.setUserInputEnabled(true);
                    viewpagerContent.setUserInputEnabled(true);
                    return;
                }
            } else {
                viewpagerTitle.setUserInputEnabled(true);
                viewpagerContent.setUserInputEnabled(true);
            }
        });
    }

    /**
     * Chooses the visible buttons from the current applicant's agree value. "0" allows picking and
     * rebinds select_btn and selected_list_btn; "1" shows a disabled 已成为ZB button; 选择中 shows the
     * list and submit buttons; 已完成 or 进行中 hide them all. Any other value leaves the buttons as
     * they were.
     */
    public void initState(){
        switch(addFriendLists.get(viewpagerTitle.getCurrentItem()).getAgree()){
            case "0"://选择或邀请
                select_btn.setVisibility(View.VISIBLE);
                select_btn.setClickable(true);
                // This listener replaces the one from initSelectView. It also marks the applicant
                // 选择中 and re-runs initState, which then takes the 选择中 branch and swaps select_btn
                // for submit_btn.
                select_btn.setOnClickListener(view -> {
                    selectedAddFriendList.add(addFriendLists.get(viewpagerTitle.getCurrentItem()));
                    selected_list_btn.setText(selectedAddFriendList.size()+"");
                    submit_btn.setText("确认"+selectedAddFriendList.size()+"位申请人");
                    addFriendLists.get(viewpagerTitle.getCurrentItem()).setAgree("选择中");
                    initState();
                });
                selected_list_btn.setVisibility(View.VISIBLE);
                selected_list_btn.setClickable(true);
                selected_list_btn.setOnClickListener(view -> {
                    SelectedFriendDialog selectedFriendDialog=new SelectedFriendDialog(this);
                    selectedFriendDialog.initShow(selectedAddFriendList,result -> {
                        // The removed applicant is reset to "0" before the removal, because result
                        // indexes selectedAddFriendList and would point at another entry
                        // afterwards. initState then redraws for the current page, which may show
                        // that applicant.
                        for(int i = 0; i < addFriendLists.size(); i++){
                            if (addFriendLists.get(i).getId().equals(selectedAddFriendList.get(Integer.parseInt(result)).getId())){
                                addFriendLists.get(i).setAgree("0");
                            }
                        }
                        selectedAddFriendList.remove(Integer.parseInt(result));
                        selected_list_btn.setText(selectedAddFriendList.size()+"");
                        submit_btn.setText("确认"+selectedAddFriendList.size()+"位申请人");
                        initState();

                    });
                });
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                break;
            case "1":
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.VISIBLE);
                finish_btn.setText("已成为ZB");
                finish_btn.setClickable(false);
                refund_btn.setVisibility(View.GONE);
                break;
            case "已完成":
            case "进行中"://隐藏所有按钮
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                break;
            case "选择中"://邀请按钮
                select_btn.setVisibility(View.GONE);
                selected_list_btn.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.VISIBLE);
                finish_btn.setVisibility(View.GONE);
                refund_btn.setVisibility(View.GONE);
                break;

        }
    }


}
