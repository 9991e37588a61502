/*
 * Shows a supervised user's plans in two linked ViewPager2 pagers: a week strip with one page per
 * week, and a day pager laid out as week position × 7 + day, so the code takes each week to hold
 * seven days. Both fragment lists start with weeks at offsets −2 to 2 from this week. Each grows
 * by one week at either end when the second or second-to-last week is selected, and adapter
 * notifications are posted to run after the page callback returns. Each pager's page callback
 * moves the other pager, and a delayed post then shows the date of the visible day page. The
 * plan-drafting button appears only when the server's allow flag for this uid is "1".
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.list.AllowList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.DrawUpAPlanDialog;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class PlanSupervisionActivity extends AppCompatActivity {
    private static final String TAG = "PlanActivity";

    private Context mContext;

    /**
     * Adapter data for the two pagers: an index in the first list is a week-pager position and an
     * index in the second is a day-pager position, so every insertion must touch both lists to
     * keep the ×7 layout.
     */
    private List<PlanDateSupervisionFragment> viewpagerDateFragment = new ArrayList<>();
    private List<PlanListSupervisionFragment> viewpagerPlanFragment = new ArrayList<>();
    private String uid;
    /**
     * Week offsets, relative to the current week, of the first and last loaded weeks; the starting
     * range −2..2 puts this week at week position 2.
     */
    private int startDateIndex = -2;
    private int endDateIndex = 2;

    /**
     * Back key goes through onBackPressed and returns false; every other key falls through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: "+keyCode);
        // 按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private TextView currentDateTv;
    private Button goToToday;
    private ViewPager2 viewpagerDate;
    private ViewPager2 viewpagerPlan;
    private Button drawUpAPlan;
    private ImageView back_img;
    private TextView nickname_tv;
    private BottomNavigationView bottomNavigationView;
    private  FragmentStateAdapter viewpagerDateAdapter;
    private  FragmentStateAdapter viewpagerPlanAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        //设置状态栏
        StatusBarUtils.with(this).init();
        // Id of the supervised user; it drives the nickname request, the allow check, every plan
        // page and the drafting dialog.
        uid = getIntent().getStringExtra("uid");
        currentDateTv = findViewById(R.id.current_date_tv);
        goToToday = findViewById(R.id.go_to_today);
        viewpagerDate = findViewById(R.id.viewpager_date);
        viewpagerPlan = findViewById(R.id.viewpager_plan);
        drawUpAPlan = findViewById(R.id.draw_up_a_plan);
        back_img = findViewById(R.id.back_img);
        nickname_tv = findViewById(R.id.nickname_tv);
        bottomNavigationView = findViewById(R.id.navigation);
        //设置昵称
        OkHttpInstance.getUserAttributes(uid, response -> {
            if (!response.equals("false")){
                UserInfoList user = JSON.parseObject(response, UserInfoList.class);
                nickname_tv.setVisibility(View.VISIBLE);
                nickname_tv.setText(user.getNickname()+"的任务");
            }
        });
        mContext = this;
        bottomNavigationView.setVisibility(View.GONE);//关闭下导航栏
        drawUpAPlan.setVisibility(View.GONE);//默认关闭制定计划按钮
        // The button stays hidden unless allow_plan_edit is exactly "1".
        OkHttpInstance.getAllow(uid, response -> {
            if (JSON.parseObject(response, AllowList.class).getAllow_plan_edit().equals("1")){
                drawUpAPlan.setVisibility(View.VISIBLE);
            }
        });
        back_img.setOnClickListener(view -> onBackPressed());
        drawUpAPlan.setOnClickListener(view-> {
            // The dialog targets the supervised uid and records the logged-in user as supervisor;
            // its callback reloads the plan page currently shown and hides the keyboard.
            DrawUpAPlanDialog draw = new DrawUpAPlanDialog(this);
            draw.uid = uid;
            draw.supervisor_id = CommonUtil.getInstance().getUserInfoList().getId();
            draw.initShow(text -> {
                viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).initData();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            });
            // Opens the soft keyboard as the dialog appears; the dialog callback hides it again.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        });
        // Prompt flag slot 1 is saved before the prompt is shown, so the guide appears only on the
        // first visit.
        if (!SharedHelper.newInstance().readTapTargetPrompt(1)) {
            SharedHelper.newInstance().saveTapTargetPrompt(true, 1);

            //首次进入时显示引导提示
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(drawUpAPlan)//绑定这个控件
                    .setPrimaryText("制定任务")
                    .setSecondaryText("点击这里，可以开始制定一个任务")
                    .setPromptStateChangeListener((prompt, state) -> {
                        //状态为3或5时，显示下一个点击教程
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_DISMISSING) {
                            // The second prompt starts when the first is pressed or dismissed,
                            // chaining the two guides.
                            new MaterialTapTargetPrompt.Builder(this)
                                    .setTarget(bottomNavigationView)//绑定这个控件
                                    .setPrimaryText("专注")
                                    .setSecondaryText("点击这里，可以选择一个任务开始专注计时")
                                    .setPromptStateChangeListener((prompt1, state1) -> {

                                    })
                                    .show();
                        }
                    })
                    .show();
        }
        //返回今天
        goToToday.setOnClickListener(view -> {
            // Looks up the week with offset 0, which moves as weeks are prepended, then opens
            // today's day page at weekday + week × 7; for example, weekday 3 in week position 2
            // gives day 17.
            for (int i = 0; i < viewpagerDateFragment.size(); i++) {
                if (viewpagerDateFragment.get(i).dateIndex==0){
                    viewpagerDate.setCurrentItem(i);//切换到本周
                }
            }
            viewpagerPlan.setCurrentItem(DateUtil.getWeekOfDate(new Date())+viewpagerDate.getCurrentItem()*7,true);
        });

        //初始化Date viewPager
        for (int i = startDateIndex; i <= endDateIndex ; i++) {
            List<Date> dates = DateUtil.getWeek(i, new Date());
            viewpagerDateFragment.add(new PlanDateSupervisionFragment(dates, i, this::clickDate));
            for (int j = 0; j < dates.size(); j++) {
                viewpagerPlanFragment.add(new PlanListSupervisionFragment(dates.get(j),uid));
            }
        }
         // Item ids are the fragments' hash codes instead of positions, so after a week is
         // inserted at the front the shifted fragments still match their ids and containsItem
         // still finds them.
         viewpagerDateAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return viewpagerDateFragment.get(position);
            }

            @Override
            public int getItemCount() {
                Log.d(TAG, "getItemCount: "+viewpagerDateFragment.size());
                return viewpagerDateFragment.size();
            }

            @Override
            public long getItemId(int position) {
                    return viewpagerDateFragment.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                for (PlanDateSupervisionFragment fragment : viewpagerDateFragment) {
                    if (fragment.hashCode() == itemId) return true;
                }
                return false;
            }
        };

        //初始化Plan viewPager
        viewpagerPlanAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return viewpagerPlanFragment.get(position);
            }

            @Override
            public int getItemCount() {
                return viewpagerPlanFragment.size();
            }
            @Override
            public long getItemId(int position) {
                return viewpagerPlanFragment.get(position).hashCode();
            }

            @Override
            public boolean containsItem(long itemId) {
                for (PlanListSupervisionFragment fragment : viewpagerPlanFragment) {
                    if (fragment.hashCode() == itemId) return true;
                }
                return false;
            }
        };
        viewpagerDate.setAdapter(viewpagerDateAdapter);
        // Grows the loaded range when the user nears either end and moves the day pager onto the
        // selected week.
        viewpagerDate.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                boolean prepended = false;
                //滑到第二周时在前面追加一周
                if (viewpagerDateFragment.get(position).dateIndex==startDateIndex+1) {
                    prepended = true;
                    int planWeek = viewpagerPlan.getCurrentItem() / 7;
                    startDateIndex--;
                    List<Date> dates = DateUtil.getWeek(startDateIndex, new Date());
                    viewpagerDateFragment.add(0, new PlanDateSupervisionFragment(dates, startDateIndex, s-> clickDate(s)));
                    // Days are inserted at index 0 from last to first, so they end up in ascending
                    // order.
                    for (int j = dates.size() - 1; j >= 0; j--) {
                        viewpagerPlanFragment.add(0, new PlanListSupervisionFragment(dates.get(j),uid));
                    }
                    // The lists are already changed here; the notifications are posted so they run
                    // after this callback has finished.
                    viewpagerDate.post(new Runnable() {
                        @Override
                        public void run() {
                            viewpagerDateAdapter.notifyItemInserted(0);//在开头插入一周
                            viewpagerPlanAdapter.notifyItemRangeInserted(0,7);//在开头插入七天
                            // The selected week now sits one position later.
                            if (planWeek != position) {
                                // If the day pager was on another week, it jumps to the first day
                                // of the selected week at its new index; for example, old position
                                // 1 becomes day 14.
                                viewpagerPlan.setCurrentItem((position + 1) * 7, true);
                            }
                        }
                    });

                }
                //滑到倒数第二周时在末尾追加一周
                if ( viewpagerDateFragment.get(position).dateIndex==endDateIndex-1) {
                    endDateIndex++;
                    List<Date> dates = DateUtil.getWeek(endDateIndex, new Date());
                    viewpagerDateFragment.add(new PlanDateSupervisionFragment(dates, endDateIndex, s-> clickDate(s)));
                    for (int j = 0; j < dates.size(); j++) {
                        viewpagerPlanFragment.add(new PlanListSupervisionFragment(dates.get(j),uid));
                    }
                    // Insertion points are computed right after the appends: the new last week,
                    // and the first of the newly added days.
                    int dateEnd = viewpagerDateFragment.size() - 1;
                    int planStart = viewpagerPlanFragment.size() - dates.size();
                    viewpagerDate.post(new Runnable() {
                        @Override
                        public void run() {
                            viewpagerDateAdapter.notifyItemInserted(dateEnd);//在末尾插入一周
                            viewpagerPlanAdapter.notifyItemRangeInserted(planStart, dates.size());//在末尾插入七天
                        }
                    });
                }
                // Plan页不在选中的周时，跳到该周第一天
                if (!prepended && viewpagerPlan.getCurrentItem()/7!=position){
                    int dateIndex = viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex;
                    // The jump is skipped after a prepend because the posted runnable handles it
                    // with the shifted index; for example, week 3 opens day 21.
                    viewpagerPlan.setCurrentItem(position*7,true);
                }
                // The date label is refreshed after 600 ms from the day page current at that
                // moment, once the page scroll has settled.
                viewpagerDate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncToday(viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).date);
                    }
                },600);
            }
        });
        viewpagerPlan.setAdapter(viewpagerPlanAdapter);
        //Plan页切换时同步Date选中项
        viewpagerPlan.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A day beyond the selected week moves the week pager forward and a day before it
                // moves it back; otherwise the weekday position % 7 is highlighted. For example,
                // with week 2 selected, day 21 is ≥ 21, so week 3 is selected.
                if (position >= (viewpagerDate.getCurrentItem() + 1) * 7) {
                    viewpagerDate.setCurrentItem(viewpagerDate.getCurrentItem() + 1,true);
                    // When the new week's offset is above 1, its first day is highlighted.
                    if (viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex>1){
                        viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(0);
                    }
                } else if (position < viewpagerDate.getCurrentItem() * 7) {

                    viewpagerDate.setCurrentItem(viewpagerDate.getCurrentItem() - 1,true);
                    // When going back to a week with offset below −1, its last day is highlighted
                    // after 500 ms.
                    if (viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex<-1) {
                        viewpagerDate.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(6);
                            }
                        }, 500);
                    }
                }else {
                    //同步Date选中日期
                    viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(position%7);
                }
                // The date label is refreshed from the current day page after 1000 ms.
                viewpagerDate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncToday(viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).date);
                    }
                },1000);
            }
        });
        //设置从今天开始本周为初始页面
        //两者同步
        viewpagerDate.setCurrentItem(2,true);
        viewpagerPlan.setCurrentItem(DateUtil.getWeekOfDate(new Date())+viewpagerDate.getCurrentItem()*7,true);
    }
    /**
     * 点击Date
     *
     * @param i 点击位置
     */
    public void clickDate(String i) {
        // i is the tapped weekday index as text, and Integer.parseInt throws if it is not a
        // number; for example, "4" in week position 3 opens day 25.
        viewpagerPlan.setCurrentItem(Integer.parseInt(i) + viewpagerDate.getCurrentItem() * 7, true);
    }

    /**
     * 显示当前日期
     */
    @SuppressLint("SimpleDateFormat")
    public void syncToday(Date date){
        // The date is formatted with the pattern yyyy.MM月dd日.
        currentDateTv.setText(new SimpleDateFormat("yyyy.MM月dd日").format(date));
    }

}
