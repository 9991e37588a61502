/*
 * Shows a pager of week strips above a pager of single days and keeps the two in step. The shared
 * lists viewpagerDateFragment (one fragment per week) and viewpagerPlanFragment (one fragment per
 * day, added in the same week order) drive both adapters. The index arithmetic assumes seven days
 * per week, so plan page p belongs to week page p / 7, and each week's dateIndex is its offset
 * from the current week. Selecting a week moves the day pager to that week's first day, swiping a
 * day past a week edge moves the week pager, and the header date is refreshed after a delay. Weeks
 * are prepended or appended as the user nears either end, and both adapters are notified of each
 * insertion.
 */
package xin.banghua.beiyuan0.discipline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class PlanActivity extends AppCompatActivity {
    TextView currentDateTv;
    Button goToToday;

    ViewPager2 viewpagerDate,viewpagerPlan;
    FragmentStateAdapter viewpagerDateAdapter,viewpagerPlanAdapter;
    Button drawUpAPlan;

    private List<PlanDateFragment> viewpagerDateFragment = new ArrayList<>();
    private List<PlanListFragment> viewpagerPlanFragment = new ArrayList<>();
    ImageView back_img;
    Context mContext;
    /**
     * Offsets of the first and last loaded weeks relative to the current week. Starting at -2 and
     * 2 gives five weeks, and each bound moves outward as weeks are added.
     */
    int startDateIndex = -2,endDateIndex = 2;
    private static final String TAG = "PlanActivity";
    BottomNavigationView bottomNavigationView;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each other tab starts its activity with no transition animation. The plan tab
            // returns true without starting anything because it is this screen, and unknown ids
            // return false.
            if (item.getItemId() == R.id.navigation_study_room) {
                Intent intent = new Intent(mContext,StudyRoomListActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if (item.getItemId() == R.id.navigation_plan) {
                return true;

            }else if (item.getItemId() == R.id.navigation_concentration) {
                Intent intent = new Intent(mContext,ConcentrationActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;

            }else if (item.getItemId() == R.id.navigation_statistics) {
                Intent intent = new Intent(mContext,StatisticsActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }

            return false;
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d(TAG, "dispatchKeyEvent: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return false;//如果return true则事件被消费掉，否则事件会继续
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the plan tab on each resume restores the highlight after returning from
        // another tab, and the plan branch of the listener starts nothing.
        bottomNavigationView.setSelectedItemId(R.id.navigation_plan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        StatusBarUtils.with(this).init();

        currentDateTv = (TextView) findViewById(R.id.current_date_tv);
        goToToday = (Button) findViewById(R.id.go_to_today);
        viewpagerDate = (ViewPager2) findViewById(R.id.viewpager_date);
        viewpagerPlan = (ViewPager2) findViewById(R.id.viewpager_plan);
        drawUpAPlan = (Button) findViewById(R.id.draw_up_a_plan);
        back_img = (ImageView) findViewById(R.id.back_img);
        bottomNavigationView = findViewById(R.id.navigation);
        // The navigation listener uses mContext, and it is attached only in onResume, which runs
        // after this assignment.
        mContext = this;

        back_img.setOnClickListener(view -> {
            ARouter.getInstance().build("/app/mainactivity").navigation();
            overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
        });

        drawUpAPlan.setOnClickListener(view -> {
            DrawUpAPlanDialog dialog = new DrawUpAPlanDialog(PlanActivity.this);
            dialog.uid = CommonUtil.getInstance().getUserInfoList().getId();
            // After a plan is saved, the visible day reloads its data. The pager then jumps to the
            // day whose date, formatted as yyyyMMdd, equals the returned string, and the keyboard
            // is hidden.
            dialog.initShow(s->{
                viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).initData();
                for (int i = 0;i< viewpagerPlanFragment.size();i++){
                    if (new SimpleDateFormat("yyyyMMdd").format(viewpagerPlanFragment.get(i).date).equals(s)){
                        viewpagerPlan.setCurrentItem(i);
                    }
                }
                InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            });
            InputMethodManager imm = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
            // Forces the keyboard open as soon as the dialog is shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });

        boolean tapPrompt = SharedHelper.newInstance().readTapTargetPrompt(1);
        // The guide runs only once for key 1, because the flag is saved before the prompt is
        // shown.
        if (!tapPrompt){
            SharedHelper.newInstance().saveTapTargetPrompt(true,1);
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(drawUpAPlan)
                    .setPrimaryText("制定任务")
                    .setSecondaryText("点击这里，可以开始制定一个任务")
                    .setPromptStateChangeListener((prompt, state) -> {
                        // Pressing the first prompt's target or dismissing it leads to a second
                        // prompt on the bottom navigation.
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_DISMISSING) {
                            new MaterialTapTargetPrompt.Builder(this)
                                    .setTarget(bottomNavigationView)
                                    .setPrimaryText("找ZB")
                                    .setSecondaryText("点击这里，可以申请监督别人或发布被监督需求")
                                    .setPromptStateChangeListener((prompt1, state1) -> {

                                    })
                                    .show();
                        }
                    })
                    .show();
        }



        goToToday.setOnClickListener(view -> startActivity(new Intent(PlanActivity.this, StudyRoomListActivity.class)));
        // Builds weeks -2 through 2 in order. The days of each week are appended right after the
        // previous week's days, which keeps day page p inside week page p / 7. Each week fragment
        // reports the tapped day position through clickDate.
        for (int i = startDateIndex; i <= endDateIndex; i++) {
            List<Date> week = DateUtil.getWeek(i,new Date());
            viewpagerDateFragment.add(new PlanDateFragment(week,i,s->{
                clickDate(s);
            }));
            for (int j = 0; j < week.size(); j++) {
                viewpagerPlanFragment.add(new PlanListFragment(week.get(j)));
            }
        }

        viewpagerDateAdapter = new FragmentStateAdapter(PlanActivity.this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return viewpagerDateFragment.get(position);
            }

            @Override
            public int getItemCount() {
                Log.d(TAG, "getItemCount: " + viewpagerDateFragment.size());
                return viewpagerDateFragment.size();
            }
            @Override
            public long getItemId(int position) {
                // Fragment hashCode is identity-based, so ids stay stable when weeks are inserted
                // at the front. containsItem scans the list for a match.
                return viewpagerDateFragment.get(position).hashCode();
            }
            @Override
            public boolean containsItem(long itemId) {
                for (int i = 0; i < viewpagerDateFragment.size(); i++) {
                    if (getItemId(i) == itemId) return true;
                }
                return false;
            }
        };
        viewpagerPlanAdapter = new FragmentStateAdapter(PlanActivity.this) {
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
                for (int i = 0; i < viewpagerPlanFragment.size(); i++) {
                    if (getItemId(i) == itemId) return true;
                }
                return false;
            }
        };
        viewpagerDate.setAdapter(viewpagerDateAdapter);
        viewpagerDate.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Captured before any insertion, because loadMore shifts positions; its new index
                // is looked up again below.
                PlanDateFragment selectedWeek = viewpagerDateFragment.get(position);

                //滑到最前面第二周时向前加载更多
                if (viewpagerDateFragment.get(position).dateIndex == startDateIndex + 1){
                    loadMore();    //加载更多
                }

                if (viewpagerDateFragment.get(position).dateIndex == startDateIndex + 1){
                    loadMore();    //加载更多
                }

                if (viewpagerDateFragment.get(position).dateIndex == startDateIndex + 1){
                    loadMore();    //加载更多

                }

                //滑到最后面倒数第二周时向后追加一周
                if (viewpagerDateFragment.get(position).dateIndex == endDateIndex - 1){
                    endDateIndex++;
                    List<Date> week = DateUtil.getWeek(endDateIndex,new Date());
                    viewpagerDateFragment.add(new PlanDateFragment(week, endDateIndex, s->{
                        clickDate(s);
                    }));
                    for (int j = 0; j < week.size(); j++) {
                        viewpagerPlanFragment.add(new PlanListFragment(week.get(j)));
                    }
                    // The week pager gets one item at the end, and the day pager gets a range of
                    // week.size() items ending at the end of its list.
                    viewpagerDateAdapter.notifyItemInserted(viewpagerDateFragment.size() - 1);
                    viewpagerPlanAdapter.notifyItemRangeInserted(viewpagerPlanFragment.size() - week.size(), week.size());

                }
                // Example: with week page 2 selected, current is 2. A day page of 9 (9 / 7 = 1)
                // then moves to 14, the first day of that week, while pages 14 to 20 are left
                // alone.
                int current = viewpagerDateFragment.indexOf(selectedWeek);
                if (viewpagerPlan.getCurrentItem() / 7 != current){
                    int oldDateIndex = viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex;
                    viewpagerPlan.setCurrentItem(current * 7
                            ,true);
                }
                // The header is updated after 600 ms so that it reads the day pager's position
                // after the scroll started above has moved it.
                viewpagerDate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncToday(viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).date);
                    }
                },600);
            }
        });

        viewpagerPlan.setAdapter(viewpagerPlanAdapter);
        viewpagerPlan.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Week page w covers day positions w*7 to w*7+6. For example, with week page 2,
                // position 21 moves the week pager forward and position 13 moves it back.
                if (position >= (viewpagerDate.getCurrentItem() + 1) * 7){
                    viewpagerDate.setCurrentItem(viewpagerDate.getCurrentItem() + 1,true);
                    // The first day is highlighted here only for weeks with an offset above 1.
                    if (viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex > 1){
                        viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(0);
                    }
                }else if(position < viewpagerDate.getCurrentItem() * 7){
                    viewpagerDate.setCurrentItem(viewpagerDate.getCurrentItem() - 1,true);
                    if (viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).dateIndex < -1){
                        // The last day is highlighted after 500 ms, and only for weeks with an
                        // offset below -1.
                        viewpagerDate.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(6);
                            }
                        },500);
                    }
                }else {
                    // position % 7 is the day within the week, so position 16 highlights day 2.
                    viewpagerDateFragment.get(viewpagerDate.getCurrentItem()).selectedDate(position % 7);

                }
                // Refreshes the header date after 1000 ms from the day pager's settled position.
                viewpagerDate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncToday(viewpagerPlanFragment.get(viewpagerPlan.getCurrentItem()).date);
                    }
                },1000);
            }
        });



        //刚进去时的初始位置

        viewpagerDate.setCurrentItem(2,true);
        // Week page 2 is the current week (offset 0), because weeks -2 to 2 were added. Today's
        // day index from DateUtil.getWeekOfDate is added to 14, so an index of 3 gives page 17.
        viewpagerPlan.setCurrentItem(DateUtil.getWeekOfDate(new Date()) + viewpagerDate.getCurrentItem() * 7,true);
    }

    public void loadMore(){

        // The pre-decrement makes the new week one before the first loaded week, and the same
        // offset is stored in its fragment.
        List<Date> week = DateUtil.getWeek(--startDateIndex,new Date());
        viewpagerDateFragment.add(0,new PlanDateFragment(week,startDateIndex,s->{
            clickDate(s);
        }));
        // Days are inserted at index 0 in reverse, so they end up in getWeek order ahead of the
        // existing days.
        for (int j = week.size() - 1; j >= 0; j--) {
            viewpagerPlanFragment.add(0,new PlanListFragment(week.get(j)));
        }
        viewpagerDateAdapter.notifyItemInserted(0);
        // The day range is fixed at 7 items, one week of days.
        viewpagerPlanAdapter.notifyItemRangeInserted(0,7);
    }

    public void clickDate(String loc){
        // loc is the day position sent by a tap in a PlanDateFragment. For example, "4" with week
        // page 3 selected gives day page 25. A non-numeric string throws NumberFormatException.
        viewpagerPlan.setCurrentItem(Integer.parseInt(loc) + viewpagerDate.getCurrentItem() * 7,true);

    }

    public void syncToday(Date date){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM月dd日");
        currentDateTv.setText(sdf.format(date));
    }
}
