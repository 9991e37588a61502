/*
 * Runs a focus countdown. The user picks a task from today's plan and a length in minutes, then
 * starts, pauses, resumes or finishes a CountDownTimer. A session of at least five minutes is
 * posted to the server before StatisticsActivity opens. The remaining time, session length, state,
 * timer and chosen plan are static, so they outlive this activity instance, and onResume rebuilds
 * the buttons and restarts a running timer from them. Each tick writes the remaining milliseconds
 * back into during, which pausing, resuming and the elapsed-time calculation all read. The bottom
 * navigation switches to the other discipline screens.
 */
package xin.banghua.beiyuan0.discipline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wheelpicker.DataPicker;
import com.wheelpicker.OnDataPickListener;
import com.wheelpicker.PickOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.study.StudyRoomListActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class ConcentrationActivity extends AppCompatActivity {

    private final static String TAG = "ConcentrationActivity";
    private Context mContext;
    private TextView concentrationTitle,//选择专注任务,列表选择今日任务
            countDownTextView;//倒计时
    /**
     * during is the remaining time and duringOriginal the session length it started from, so
     * elapsed time is their difference. The extra second in the start value makes that difference
     * 1000 ms before any session has run, which is below the five-minute threshold in the finish
     * handler.
     */
    private static Long during = 25 * 60 * 1000L, duringOriginal = 25 * 60 * 1000L + 1000L; // 时长 毫秒ms
    /**
     * Changed only by the button handlers and onFinish; STATE_SKIP is never set or checked in this
     * class.
     */
    private static int state = 0;// 0结束，1进行中，2暂停，3跳过
    public static final int STATE_STOP = 0, STATE_PROGRESSING = 1, STATE_PAUSE = 2, STATE_SKIP = 3;
    /**
     * Static so that a timer started by one instance can still be cancelled by startTimer in a
     * later one; startTimer cancels it before replacing it.
     */
    private static CountDownTimer timer;//共用一个计时器
    private Button startConcentrate,//开始按钮
            pauseConcentrate,//暂停按钮
            finishConcentrate,//完成
            resumeConcentrate;//继续
    private LinearLayout finishAndResumeLayout,//完成和继续界面
            recommendationLayout,//推荐清单
            recommendationLayoutPlaceHolder;//占位
    private TextView countDownImmersionTextView;//沉浸式倒计时
    private NestedScrollView concentrationScroll;
    private LinearLayout immersionLayout;
    private Button immersionBtn;
    private ImageView closeImmersion;
    private ConstraintLayout rootLayout;
    private BottomNavigationView bottomNavigationView;
    /**
     * Its id goes into the submitted record. It is replaced from the intent extra or the task
     * picker, and reset to an empty PlanList after a session is saved or discarded.
     */
    private static PlanList planList = new PlanList();//最终选择的planList

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
                Log.d(TAG, "dispatchKeyEvent: "+keyCode);
        // Back goes to the main activity route with a slide animation instead of the default
        // handling, and the timer is left running.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            ARouter.getInstance().build("/app/mainactivity").navigation();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //底部导航栏
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bottomNavigationView.setSelectedItemId(R.id.navigation_concentration);

        // Rebuilds the controls from the static state, which may have been set by an earlier
        // instance; a running session gets a fresh timer built from the remaining time in during.
        if (state==STATE_PROGRESSING){//STATE_PROGRESSING  1计时进行中状态
            startTimer();
            startConcentrate.setVisibility(View.GONE);
            pauseConcentrate.setVisibility(View.VISIBLE);
            recommendationLayout.setVisibility(View.GONE);
            recommendationLayoutPlaceHolder.setVisibility(View.INVISIBLE);
            countDownTextView.setClickable(false);
            countDownTextView.setText(msToShow(during));
        }else if(state==STATE_PAUSE){
            startConcentrate.setVisibility(View.GONE);
            pauseConcentrate.setVisibility(View.GONE);
            finishAndResumeLayout.setVisibility(View.VISIBLE);
            recommendationLayout.setVisibility(View.GONE);
            recommendationLayoutPlaceHolder.setVisibility(View.INVISIBLE);
            countDownTextView.setClickable(false);
            countDownTextView.setText(msToShow(during));
        }else if(state==STATE_STOP){
            startConcentrate.setVisibility(View.VISIBLE);
            pauseConcentrate.setVisibility(View.GONE);
            finishAndResumeLayout.setVisibility(View.GONE);
            recommendationLayout.setVisibility(View.VISIBLE);
            recommendationLayoutPlaceHolder.setVisibility(View.GONE);
            countDownTextView.setClickable(true);
            countDownTextView.setText(msToShow(during));
        }
        // The " | " suffix is stripped again in submitConcentration when the title is sent.
        concentrationTitle.setText(planList.getTitle()+" | ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concentration);
        mContext=this;

        //沉浸式状态栏
        StatusBarUtils.with(this).init();

        concentrationTitle = (TextView) findViewById(R.id.concentrationTitle);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        startConcentrate = (Button) findViewById(R.id.startConcentrate);
        pauseConcentrate = (Button) findViewById(R.id.pauseConcentrate);
        finishAndResumeLayout = (LinearLayout) findViewById(R.id.finishAndResumeLayout);
        finishConcentrate = (Button) findViewById(R.id.finishConcentrate);
        resumeConcentrate = (Button) findViewById(R.id.resumeConcentrate);
        recommendationLayout = (LinearLayout) findViewById(R.id.recommendationLayout);
        recommendationLayoutPlaceHolder = (LinearLayout) findViewById(R.id.recommendationLayoutPlaceHolder);
        countDownImmersionTextView = (TextView) findViewById(R.id.countDownImmersionTextView);//沉浸式倒计时
        concentrationScroll = (NestedScrollView) findViewById(R.id.concentrationScroll);
        immersionLayout = (LinearLayout) findViewById(R.id.immersionLayout);
        immersionBtn = (Button) findViewById(R.id.immersionBtn);
        closeImmersion = (ImageView) findViewById(R.id.closeImmersion);
        rootLayout = (ConstraintLayout) findViewById(R.id.rootLayout);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);

        //初始化planList,从其他页面携带
        if ((PlanList) getIntent().getSerializableExtra("planList")!= null){
            planList = (PlanList) getIntent().getSerializableExtra("planList");
        }

        immersionBtn.setOnClickListener(view -> {
            concentrationScroll.setVisibility(View.GONE);
            immersionLayout.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(Color.BLACK);
            bottomNavigationView.setVisibility(View.GONE);
        });
        closeImmersion.setOnClickListener(view -> {
            concentrationScroll.setVisibility(View.VISIBLE);
            immersionLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.drawable.discipline_bg);
            bottomNavigationView.setVisibility(View.VISIBLE);
        });

        // One picker style shared by the task picker and the duration picker below.
        PickOption option = PickOption.getPickDefaultOptionBuilder(this)
                .setLeftTitleColor(Color.BLACK).setRightTitleColor(0xFF1233DD).setMiddleTitleColor(0xFF333333)
                .setTitleBackground(0xFFDDDDDD).setLeftTitleText("取消").setRightTitleText("确定").setMiddleTitleText("请选择")
                .setItemTextColor(0xFF000000).setItemLineColor(0xFF00ff00).setItemTextSize(getResources().getDimensionPixelSize(com.wheelpicker.R.dimen.font_46px))
                .setItemSpace(getResources().getDimensionPixelSize(com.wheelpicker.R.dimen.px36))
                .build();

        concentrationTitle.setOnClickListener( view ->{
            // Fetches today's plans for the current user, with the date formatted as yyyyMMdd. The
            // string "false" means there are none and leads to a prompt to open the plan route.
            OkHttpInstance.getDatePlan(CommonUtil.getInstance().getUserInfoList().getId(),
                    new SimpleDateFormat("yyyyMMdd").format(new Date()),result -> {
                        if (!result.equals("false")) {
                            List<PlanList> planLists;
                            planLists = JSON.parseArray(result, PlanList.class);//转化为Lists列表data
                            List<String> stringTitleList = new ArrayList<String>();
                            for (PlanList planList : planLists) {
                                stringTitleList.add(planList.getTitle());
                            }
                            // The first title is preselected. The picked index maps straight back
                            // into planLists because the titles were added in the same order.
                            DataPicker.pickData(ConcentrationActivity.this,stringTitleList.get(0),stringTitleList,option,new OnDataPickListener<String>() {
                                @Override
                                public void onDataPicked(int index, String item, String plusStr) {
                                    concentrationTitle.setText(item+" | ");
                                    planList = planLists.get(index);
                                }
                            });
                        }else{
                            CommonUtil.getInstance().startConfirm(ConcentrationActivity.this,"今天还没有任务，是否去制定任务？",view1 -> {
                                ARouter.getInstance().build("/app/plan").navigation();
                            });
                        }
                    });

        });

        countDownTextView.setOnClickListener( view -> {
            DataPicker.pickData(this,"25分钟", Arrays.asList(
                    "1分钟","5分钟","10分钟","20分钟","25分钟","30分钟","35分钟","40分钟",
                    "45分钟","50分钟","55分钟","60分钟","65分钟","70分钟","75分钟","80分钟",
                    "85分钟","85分钟","90分钟","95分钟","100分钟","105分钟","110分钟",
                    "115分钟","120分钟"),option, new OnDataPickListener<String>() {
                @Override
                public void onDataPicked(int index, String item, String plusStr) {
                    // For example, "25分钟" shows "25:00" and sets during to 25 * 60 * 1000 =
                    // 1500000 ms.
                    countDownTextView.setText(item.replace("分钟","")+":00");
                    during = Long.parseLong(item.replace("分钟","")) * 60 * 1000;
                }
            });
        });

        //开始专注,计时
        startConcentrate.setOnClickListener(view -> {
            state = STATE_PROGRESSING;
            // Fixes the session length at the chosen remaining time, so elapsed time starts at
            // zero.
            duringOriginal = during;
            startTimer();
            startConcentrate.setVisibility(View.GONE);
            pauseConcentrate.setVisibility(View.VISIBLE);
            recommendationLayout.setVisibility(View.GONE);
            recommendationLayoutPlaceHolder.setVisibility(View.INVISIBLE);
            countDownTextView.setClickable(false);
        });

        //暂停专注,计时
        pauseConcentrate.setOnClickListener( view-> {
            state = STATE_PAUSE;
            // Cancelling keeps during at the last tick, so resume continues from there.
            timer.cancel();
            pauseConcentrate.setVisibility(View.GONE);
            finishAndResumeLayout.setVisibility(View.VISIBLE);
        });

        //完成
        finishConcentrate.setOnClickListener(view -> {
            // Less than five minutes elapsed is discarded after confirmation. For example, a
            // 25-minute session paused with 21:30 left gives 1500000 - 1290000 = 210000 ms, which
            // is below 300000.
            if((duringOriginal-during)<(300 * 1000)){//5分钟以内内不保存记录
                CommonUtil.getInstance().startConfirm(
                        this,"专注时长低于5分钟，" +
                        "将不保存记录！",view1 -> {
                            //清除计时器,以及重置数据
                            planList= new PlanList();
                            // Back to the 25-minute default, with the same extra second in
                            // duringOriginal as the field start values.
                            during = 25 * 60 * 1000L;
                            duringOriginal = 25 * 60 * 1000L + 1000L;
                            countDownTextView.setText(msToShow(during));
                            startConcentrate.setVisibility(View.VISIBLE);
                            finishAndResumeLayout.setVisibility(View.GONE);
                            recommendationLayout.setVisibility(View.VISIBLE);
                            recommendationLayoutPlaceHolder.setVisibility(View.GONE);
                            countDownTextView.setClickable(true);
                            immersionBtn.setVisibility(View.GONE);
                            state = STATE_STOP;
                            timer.cancel();
                        });
                return;
            }
            CommonUtil.getInstance().startConfirm(
                    this,"专注时长未结束，" +
                    "是否提前结束并保存记录！",view1 -> {
                        Toast.makeText(this,"记录已保存",Toast.LENGTH_SHORT).show();
                        // Saves the elapsed time so far and resets the controls; the state is set
                        // to stopped only after that reset.
                        submitConcentration();
                        state = STATE_STOP;
                        timer.cancel();
                    });
        });

        //恢复
        resumeConcentrate.setOnClickListener(view -> {
            // startTimer builds a new CountDownTimer from the remaining during rather than
            // restarting the cancelled one.
            state = STATE_PROGRESSING;
            startTimer();
            startConcentrate.setVisibility(View.GONE);
            pauseConcentrate.setVisibility(View.VISIBLE);
            finishAndResumeLayout.setVisibility(View.GONE);
        });

        //引导提示
        if(!SharedHelper.newInstance().readTapTargetPrompt(3)){
            SharedHelper.newInstance().saveTapTargetPrompt(true,3);
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(concentrationTitle)
                    .setPrimaryText("选择专注任务")
                    .setSecondaryText("点击这里，可以选择一个今日任务")
                    .setPromptStateChangeListener((prompt, state) -> {
                        //第一个提示结束后显示第二个提示
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_DISMISSING){
                            // The second prompt follows once the first is tapped or dismissed.
                            new MaterialTapTargetPrompt.Builder(this)
                                    .setTarget(startConcentrate)
                                    .setPrimaryText("开始专注")
                                    .setSecondaryText("点击这里，可以开始专注计时，完成专注后，可在统计页面查看记录哦")
                                    .setPromptStateChangeListener((prompt2, state2) -> {}).show();
                        }
                    }).show();

        }
    }

    /**
     * Posts the plan id, the title without its " | " suffix and the elapsed seconds; a full
     * 25-minute session gives (1500000 - 0) / 1000 = 1500. The callback opens StatisticsActivity.
     * The arguments are read before the reset below, which runs after the call returns rather than
     * inside the callback.
     */
    public void submitConcentration(){
        OkHttpInstance.submitConcentration(//专注完成后的操作
                planList.getId(),
                concentrationTitle.getText().toString().replace(" | ",""),
                String.valueOf((duringOriginal-during)/1000),
                result -> {
                    Log.d(TAG, "submitConcentration时间: " +
                            String.valueOf((duringOriginal-during)/1000));
                    startActivity(new Intent(this, StatisticsActivity.class));
                    overridePendingTransition( 0, 0);
                });
        //重置数据
        planList = new PlanList();
        // Restores the 25-minute default and the idle controls; immersionBtn stays hidden until
        // startTimer shows it again.
        during = 25 * 60 * 1000L;
        duringOriginal = 25*60*1000L + 1000L;
        countDownTextView.setText(msToShow(during));
        startConcentrate.setVisibility(View.VISIBLE);
        finishAndResumeLayout.setVisibility(View.GONE);
        recommendationLayout.setVisibility(View.VISIBLE);
        recommendationLayoutPlaceHolder.setVisibility(View.GONE);
        countDownTextView.setClickable(true);
        immersionBtn.setVisibility(View.GONE);
    }

    /**
     * 对定时器进行操作
     */
    public void startTimer(){
        Log.d(TAG, "startTimer: 1计时器空"+msToShow(during));
        // Only one timer may run, since an old one would keep overwriting during and both
        // countdown text views.
        if (timer!=null){
            timer.cancel();
        }
        // Counts down from the current remaining time, not the session length, so a resumed
        // session continues where it paused.
        timer = new CountDownTimer(during,1000) {
            //                            这个是总时间,这个是间隔时间，单位毫秒
            @Override
            public void onTick(long l) {//倒计时正在进行
                Log.d(TAG, "startTimer: 3计时器空"+msToShow(during));
                //显示到TextView
                countDownTextView.setText(msToShow(l));
                countDownImmersionTextView.setText(msToShow(l));
                // Each tick stores the remaining milliseconds, so during trails the real remaining
                // time by up to one 1000 ms interval.
                during = l;
            }

            @Override
            public void onFinish() {//倒计时结束
                Log.d(TAG, "onFinish: 倒计时结束");
                // Only a running session is saved on finish, whole: the last tick left a second.
                if (state==STATE_PROGRESSING){
                    // Zero remaining makes the submitted elapsed time equal to the full session
                    // length.
                    during = 0L;
                    countDownTextView.setText("结束");
                    Toast.makeText(ConcentrationActivity.this,"记录已保存",Toast.LENGTH_SHORT).show();
                    submitConcentration();
                    state = STATE_STOP;
                    timer.cancel();
                }
            }
        };
        // The immersion view can be entered only once a timer has started; the reset paths hide
        // this button again.
        immersionBtn.setVisibility(View.VISIBLE);
        timer.start();
    }

    /**
     * 将时间显示转化为可视型
     * @param millonSec 时长毫秒
     * @return 时间字符串，格式为:(min:sec)
     */
    private String msToShow(long millonSec){
        //将毫秒转为分钟等
        long min = millonSec/1000/60;
        // Seconds within the current minute: 65000 ms gives min 1 and sec 5, shown as "01:05", and
        // 1500000 gives "25:00". Minutes are not wrapped into hours, so 120 minutes shows
        // "120:00".
        long sec = millonSec%(60*1000)/1000;
        String retTemp = "";
        if (sec<10){
            retTemp = "0" + sec;
        }else{
            retTemp = retTemp + sec;
        }
        if (min>9){
            return min+":"+retTemp;
        }else{
            return "0"+min+":"+retTemp;
        }
    }

    /**
     * 快速计时专注按钮
     * @param view view
     */
    public void onClick(View view) {

        String s_temp[] ;
        String whole = ((TextView)view).getText().toString();
        // The quick-start button text holds the title and the length separated by three spaces.
        // For example, "Read   30分钟" sets the title to "Read | " and during to 1800000 ms. Only
        // the displayed values and during change; the timer is not started.
        s_temp=whole.split("   ");
        //赋值
        concentrationTitle.setText(s_temp[0]+" | ");
        countDownTextView.setText(s_temp[1].replace("分钟","")+":00");
        during = Long.parseLong(s_temp[1].replace("分钟","")) * 60 * 1000;
    }

    /**
     * 底部导航栏控制
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = (MenuItem item) -> {
        // Each other tab opens its activity with no transition, and the concentration tab is
        // accepted without navigating. Unknown ids return false, so that item is not shown as
        // selected.
        if(item.getItemId()==R.id.navigation_study_room){
            Intent intent = new Intent(mContext, StudyRoomListActivity.class);
            startActivity(intent);
            this.overridePendingTransition( 0, 0);
            return true;
        }else if(item.getItemId()==R.id.navigation_plan){
            Intent intent = new Intent(mContext, PlanActivity.class);
            startActivity(intent);
            this.overridePendingTransition( 0, 0);
            return true;
        }else if(item.getItemId()==R.id.navigation_concentration){
            return true;
        }else if(item.getItemId()==R.id.navigation_statistics){
            Intent intent = new Intent(mContext, StatisticsActivity.class);
            startActivity(intent);
            this.overridePendingTransition( 0, 0);
            return true;
        }
        return false;
    };
}
