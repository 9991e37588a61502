/*
 * Shows the user's plan and focus-session statistics for one chosen day as two pie charts, along
 * with lifetime totals and the user's portrait. onCreate binds the views, fetches the lifetime
 * totals, then fetches today's plan and concentration records. A radio group lets the user switch
 * the day, which fetches both lists again. Each fetch callback replaces planLists or
 * concentrationLists and calls initPlanList or initConcentrationList, which group the records into
 * slice counts and redraw one chart. date_ymd is shared state: the radio listener and the date
 * picker write it, and every fetch reads it.
 */
package xin.banghua.beiyuan0.discipline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xin.banghua.beiyuan0.ParseJSON.ParseJSONObject;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class StatisticsActivity extends AppCompatActivity {
    private static final String TAG = "StatisticsActivity";
    private BottomNavigationView bottomNavigationView;
    private PieChart planPieChart,concentrationPieChart;
    private RadioGroup date_radio;
    private NiceImageView portrait_img;
    private RadioButton radioButton_other;
    private TextView all_plan,all_concentration;

    private Context mContext;
    /**
     * Day being shown, as a yyyyMMdd string, or "0" when the "none" option is checked; it is
     * passed as-is to both per-day requests.
     */
    private String date_ymd;
    /**
     * Switches to the sibling screens with overridePendingTransition(0,0), which turns off the
     * transition animation. The statistics item only returns true, because this screen is already
     * showing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.navigation_study_room){
                Intent intent = new Intent(mContext, StudyRoomListActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if (item.getItemId() == R.id.navigation_plan){
                Intent intent = new Intent(mContext, PlanActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if (item.getItemId() == R.id.navigation_concentration){
                Intent intent = new Intent(mContext, ConcentrationActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if (item.getItemId() == R.id.navigation_statistics){
                return true;
            }
        return false;
    }};
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The log tag text says dispatchKeyEvent, but this is logged from onKeyDown for every key
        // press.
        Log.d(TAG, "dispatchKeyEvent: "+keyCode);
        // For back, the code opens the "/app/mainactivity" route and plays a left-in/right-out
        // animation. It returns false without calling super, so the superclass does not handle the
        // back press.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            ARouter.getInstance().build("/app/mainactivity").navigation();
            //退出动画
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            return false;
        } return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the item goes through the listener, whose statistics branch returns true
        // without starting anything. This keeps the statistics tab highlighted each time the
        // screen resumes, for example after returning from a sibling screen.
        bottomNavigationView.setSelectedItemId(R.id.navigation_statistics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        mContext = this;
        StatusBarUtils.with(this).init();
        bottomNavigationView = findViewById(R.id.navigation);
        planPieChart = findViewById(R.id.planPieChart);
        concentrationPieChart = findViewById(R.id.concentrationPieChart);
        date_radio = findViewById(R.id.date_radio);
        radioButton_other = findViewById(R.id.radioButton_other);
        portrait_img = findViewById(R.id.portrait_img);
        all_plan = findViewById(R.id.all_plan);
        all_concentration = findViewById(R.id.all_concentration);

        // Loads the current user's portrait through the app-wide context rather than this
        // activity.
        Glide.with(CommonUtil.getInstance().globalContext)
                .load(CommonUtil.getInstance().getUserInfoList().getPortrait())
                .into(portrait_img);
        // 获取总体统计
        OkHttpInstance.getAllStatisticsByUid(res -> {
            try {
                JSONObject jsonObject = new ParseJSONObject(res).getParseJSON();
                all_plan.setText("总任务数："+jsonObject.getString("plan_all")+"     已完成："+jsonObject.getString("plan_completed"));
                all_concentration.setText("总专注次数："+jsonObject.getString("concentration_all")+
                "     总时长："+jsonObject.getString("concentration_total")+"分钟");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Starts on today, matching the initial fetches at the end of onCreate.
        date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               if (checkedId == R.id.radioButton_today){
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                }else if (checkedId == R.id.radioButton_tomorrow){
                    // 24*3600*1000 is 86,400,000 ms, which fits in an int, so the sum is today's
                    // time plus one day.
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()+24*3600*1000);
                }else if (checkedId == R.id.radioButton_other){
                    // The picker is asynchronous, so this branch returns right away and fetches
                    // nothing. The fetch happens from the picker callback once a date has been
                    // chosen.
                    DateUtil.showDatePikerDialog(StatisticsActivity.this, message -> {
                        date_ymd = message;
                        // Relabels the button as MM.dd: substring(4) drops the year, leaving four
                        // digits, which are split into two characters before the dot and two
                        // after.
                        radioButton_other.setText(date_ymd.substring(4).substring(0,2)+"."+date_ymd.substring(4).substring(2));
                        // -1 matches no radio id, so this call only loads data for the picked date.
                        onCheckedChanged(group, -1);
                    });
                    return;
                }else if (checkedId ==R.id.radioButton_none){
                    // "0" is sent to the server as the date value for this option.
                    date_ymd = "0";
                }

                // The plan and concentration requests run independently, and each callback redraws
                // only its own chart. A "false" response clears the list so the chart is redrawn
                // empty instead of keeping the previous day's slices.
                OkHttpInstance.getPlanByUid(date_ymd, res -> {
                    if (!"false".equals(res)) {
                        planLists = JSON.parseArray(res, PlanList.class);
                        initPlanList();
                    }else{
                        planLists.clear();
                        initPlanList();
                    }
                });
                OkHttpInstance.getConcentrationByUid(date_ymd, res -> {
                    if (!"false".equals(res)) {
                        concentrationLists = JSON.parseArray(res, ConcentrationList.class);
                        initConcentrationList();
                    }else {
                        concentrationLists.clear();
                        initConcentrationList();
                    }

                });
            }
        });

        //获取今天任务
        OkHttpInstance.getPlanByUid(date_ymd, res -> {
            if (!"false".equals(res)) {
                planLists = JSON.parseArray(res, PlanList.class);
                initPlanList();
            }else{
                planLists.clear();
                initPlanList();
            }
        });
        OkHttpInstance.getConcentrationByUid(date_ymd, res -> {
            if (!"false".equals(res)) {
                concentrationLists = JSON.parseArray(res, ConcentrationList.class);
                initConcentrationList();
            }else {
                concentrationLists.clear();
                initConcentrationList();
            }
        });
    }
    /**
     * Both lists start empty so that the clear() calls in the "false" branches never meet null
     * before any successful response.
     */
    private List<PlanList> planLists = new ArrayList<>();
    private List<ConcentrationList> concentrationLists = new ArrayList<>();

    /**
     * These maps and counters are fields reused on every redraw, so each init method resets them
     * before counting.
     */
    Map<String,Integer> planStatistics = new HashMap<>();
    Map<String,Integer> concentrationStatistics = new HashMap<>();
    int plan_completed = 0;
    int concentration_total = 0;
    /**
     * Groups plans by type into one slice per type, sized by its count. For example, types A, A, B
     * give slices A=2 and B=1 with the label "共3条".
     */
    public void initPlanList(){
        plan_completed = 0;
        planStatistics.clear();
        List<PieEntry> entries = new ArrayList<PieEntry>();
        for (PlanList p:planLists){
            if (!planStatistics.containsKey(p.getType())){
                planStatistics.put(p.getType(),1);
            }else{
                planStatistics.put(p.getType(),planStatistics.get(p.getType())+1);
            }
            // A plan counts as completed when its end time is anything other than "0". For
            // example, end times "0", "1700", "0" give plan_completed = 1.
            if (!p.getEnd_time().equals("0")) plan_completed++;
       }
        // HashMap iteration order is unspecified, so the order of the slices can differ between
        // redraws.
        for(Object key: planStatistics.keySet()){
            entries.add(new PieEntry(planStatistics.get(key), key.toString()));
        }
        PieDataSet pieDataSet = new PieDataSet(entries,"共" + planLists.size() + "条");
        // Several library palettes plus holo blue are joined together; the data set reuses colors
        // from the start once there are more slices than colors.
        List<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        // Zero decimal places, so slice values show as whole counts.
        pieData.setValueFormatter(new DefaultValueFormatter(0));
        planPieChart.setData(pieData);
        Description description = new Description();
        description.setText("完成任务数：" + plan_completed);
        planPieChart.setDescription(description);
        // invalidate forces the chart to redraw with the new data and description.
        planPieChart.invalidate();
    }
    /**
     * Groups sessions by title into one slice per title, sized by its count, and sums getDuring
     * across all sessions into concentration_total.
     */
    public void initConcentrationList(){
        concentration_total = 0;
        concentrationStatistics.clear();
        List<PieEntry> entries = new ArrayList<PieEntry>();
        for (ConcentrationList p:concentrationLists){
            if (!concentrationStatistics.containsKey(p.getTitle())){
                concentrationStatistics.put(p.getTitle(),1);
            }else{
                concentrationStatistics.put(p.getTitle(),concentrationStatistics.get(p.getTitle())+1);
            }
            // Integer.parseInt throws NumberFormatException if any duration is not a plain integer
            // string, and this method does not catch it.
            concentration_total += Integer.parseInt(p.getDuring() );

        }
        for(Object key: concentrationStatistics.keySet()){
            entries.add(new PieEntry(concentrationStatistics.get(key), key.toString()));
        }
        PieDataSet pieDataSet = new PieDataSet(entries,"共" + concentrationLists.size() + "次");
        List<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new DefaultValueFormatter(0));
        concentrationPieChart.setData(pieData);
        Description description = new Description();
        // The displayed figure is concentration_total / 60 with integer division, so 150 shows 2.
        // Any total from 1 to 59 shows 1 instead of 0, so a short session still registers; a total
        // of 0 shows 0.
        if (concentration_total > 0 && concentration_total < 60){
            description.setText("专注时长：" + 1 + "分钟");
        }else{
            description.setText("专注时长：" + concentration_total / 60 + "分钟");
        }
        concentrationPieChart.setDescription(description);
        concentrationPieChart.invalidate();
    }
}
