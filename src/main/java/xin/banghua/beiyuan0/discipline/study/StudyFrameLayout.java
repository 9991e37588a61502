/*
 * Hosts a study-room focus countdown: it inflates its own layout, lets the user pick one of
 * today's plans and a session length, and runs a start, pause, resume and finish cycle. initShow
 * must be called once after inflation, because every click handler and submitConcentration rely on
 * the activity it stores. startTimer creates the CountDownTimer, which writes the remaining
 * milliseconds back into `during` on each tick. submitConcentration sends the elapsed seconds
 * (duringOriginal minus during) to the server and resets everything to a 25-minute default. The
 * timer state, durations, timer and selected plan are static fields, so every instance of this
 * layout shares them.
 */
package xin.banghua.beiyuan0.discipline.study;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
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
import xin.banghua.beiyuan0.discipline.StatisticsActivity;

public class StudyFrameLayout extends FrameLayout {
    private static final String TAG = "StudyFrameLayout";
    TextView concentrationTitle,countDownTextView,countDownImmersionTextView;
    Button startConcentrate,pauseConcentrate,finishConcentrate,resumeConcentrate,immersionBtn;

    LinearLayout finishAndResumeLayout,immersionLayout;
    NestedScrollView concentrationScroll;
    ConstraintLayout rootLayout;
    ImageView closeImmersion;
    private View mView;
    // 成员变量
    private Context mContext;
    StudyRoomSeatActivity activity;

    //设置计时器状态，平时为0，开始专注为1，暂停专注为2
    public static int state=0;
    public static final int STATE_STOP=0,STATE_PROGRESSING=1,STATE_PAUSE=2;

    //倒计时
    public static Long during = 25*60*1000L,duringOriginal = 25*60*1000L + 1000L;
    public static CountDownTimer timer;
    public static PlanList planList = new PlanList();


    /**
     * This constructor does not inflate the layout or bind any views; only the attribute-set
     * constructors call init.
     */
    public StudyFrameLayout(Context context) {
        super(context);
    }

    public StudyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public StudyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public StudyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext=context;

        //使用view作为碎片来展示
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this layout itself, so the lookups below
        // search this view's own children.
        mView = inflater.inflate(R.layout.study_frame_layout, this, true);

        concentrationTitle = mView.findViewById(R.id.concentrationTitle);
        countDownTextView = mView.findViewById(R.id.countDownTextView);
        startConcentrate = mView.findViewById(R.id.startConcentrate);
        pauseConcentrate = mView.findViewById(R.id.pauseConcentrate);
        finishAndResumeLayout = mView.findViewById(R.id.finishAndResumeLayout);
        finishConcentrate = mView.findViewById(R.id.finishConcentrate);
        resumeConcentrate = mView.findViewById(R.id.resumeConcentrate);

        countDownImmersionTextView = mView.findViewById(R.id.countDownImmersionTextView);

        concentrationScroll = mView.findViewById(R.id.concentrationScroll);
        immersionLayout = mView.findViewById(R.id.immersionLayout);
        immersionBtn = mView.findViewById(R.id.immersionBtn);
        closeImmersion = mView.findViewById(R.id.closeImmersion);
        rootLayout = mView.findViewById(R.id.rootLayout);

    }

    /**
     * Stores the seat activity and wires every control. The seat-state updates, the adapter
     * refresh and submitConcentration all go through this activity.
     */
    public void initShow(StudyRoomSeatActivity activity) {
        this.activity=activity;
        //这里这个判断是为了来计划-番茄进来时取其传过来的值
        if (((PlanList) activity.getIntent().getSerializableExtra("planList"))!=null){
            planList = (PlanList) activity.getIntent().getSerializableExtra("planList");
        }

        //沉浸按钮
        immersionBtn.setOnClickListener(view -> {
            concentrationScroll.setVisibility(GONE);
            immersionLayout.setVisibility(VISIBLE);
            // Immersion mode hides the scroll content and shows the second countdown text on
            // black; closeImmersion reverses both steps.
            rootLayout.setBackgroundColor(0xff000000);
        });
        closeImmersion.setOnClickListener(view -> {
            concentrationScroll.setVisibility(VISIBLE);
            immersionLayout.setVisibility(GONE);
            rootLayout.setBackgroundResource(R.drawable.transparent);
        });

        //开始倒计时 弹窗
        PickOption option = PickOption.getPickDefaultOptionBuilder(activity)
                .setLeftTitleColor(0xff000000)
                .setRightTitleColor(0xff1233dd)
                .setMiddleTitleColor(0xff333333)
                .setTitleBackground(0xffdddddd)
                .setLeftTitleText("取消")
                .setRightTitleText("确定")
                .setMiddleTitleText("请选择")
                .setItemTextColor(0xff000000)
                .setItemLineColor(0xff00ff00)
                .setItemTextSize(getResources().getDimensionPixelSize(com.wheelpicker.R.dimen.font_46px))
                .setItemSpace(getResources().getDimensionPixelSize(com.wheelpicker.R.dimen.px36))
                .build();

        // Asks the server for the current user's plans for today, with the date formatted as
        // yyyyMMdd. The reply "false" means there are none and triggers the prompt to go make a
        // plan; any other reply is parsed as a JSON array, and the first title is preselected in
        // the picker.
        concentrationTitle.setOnClickListener(view -> {
            OkHttpInstance.getDatePlan(CommonUtil.getInstance().getUserInfoList().getId(),new SimpleDateFormat("yyyyMMdd").format(new Date()), result -> {
                if (!result.equals("false")){
                    List<PlanList> planLists = JSON.parseArray(result, PlanList.class);
                    List<String> titles = new ArrayList<>();
                    for (PlanList list:planLists) {
                        titles.add(list.getTitle());
                    }
                    // 弹窗数据
                    DataPicker.pickData(activity, titles.get(0), titles, option, new OnDataPickListener<String>() {
                        @Override
                        public void onDataPicked(int p, String item, String extra) {
                            // The " | " suffix is stripped again in submitConcentration before the
                            // title is sent.
                            concentrationTitle.setText(item+" | ");
                            // The picked index p maps back into planLists, so the chosen plan's id
                            // is what submitConcentration sends.
                            planList = planLists.get(p);
                        }
                    });

                }else {
                    //根据今天是否有任务，来决定是否跳转
                    CommonUtil.getInstance().startConfirm(activity,"今天还没有任务，是否去制定任务？", view12 -> {
                        ARouter.getInstance().build("/app/plan").navigation();
                    });
                }
            });

        });
        //时间弹窗
        countDownTextView.setOnClickListener(view -> {
            // 弹窗数据
            DataPicker.pickData(activity, "25分钟", Arrays.asList("1分钟","5分钟","10分钟","20分钟","25分钟","30分钟","35分钟","40分钟","45分钟","50分钟","55分钟","60分钟","65分钟","70分钟","75分钟","80分钟","85分钟","85分钟","90分钟","95分钟","100分钟","105分钟","110分钟","115分钟","120分钟"), option, new OnDataPickListener<String>() {
                @Override
                public void onDataPicked(int i, String s, String s1) {
                    // For example, "25分钟" becomes "25", which shows "25:00" and sets during to
                    // 25*60*1000 = 1,500,000 ms.
                    countDownTextView.setText(s.replace("分钟","")+":00");
                    during = Long.parseLong(s.replace("分钟",""))*60 * 1000L;
                }
            });
        });

        // Freezes the chosen length into duringOriginal before the timer starts, so elapsed time
        // is measured from it. It also disables the duration picker until submitConcentration
        // re-enables it.
        startConcentrate.setOnClickListener(view -> {
            state = STATE_PROGRESSING;
            duringOriginal = during;
            startTimer();
            startConcentrate.setVisibility(GONE);
            pauseConcentrate.setVisibility(VISIBLE);
            countDownTextView.setClickable(false);
            //设置自习室自习
            activity.updateStudyRoomSeatState("自习中");
            activity.exampleFragmentAdapter.notifyDataSetChanged();
        });
        pauseConcentrate.setOnClickListener(view -> {
            state  = STATE_PAUSE;
            // Cancelling keeps during at the value of the last tick, so resuming restarts from the
            // remaining time.
            timer.cancel();
            pauseConcentrate.setVisibility(GONE);
            finishAndResumeLayout.setVisibility(VISIBLE);
            //设置自习室自习
            activity.updateStudyRoomSeatState("休息中");
            activity.exampleFragmentAdapter.notifyDataSetChanged();
        });
        finishConcentrate.setOnClickListener(view -> {
            // Nothing is saved unless the user confirms. submitConcentration reads during before
            // its own reset, so the elapsed time sent reflects the paused remainder.
            CommonUtil.getInstance().startConfirm(mContext,"自习时长未结束，是否提前结束并保存记录！", view1 -> {
                Toast.makeText(mContext,"记录已保存",Toast.LENGTH_SHORT).show();
                submitConcentration();
                state  = STATE_STOP;
                timer.cancel();
            });
        });
        // Resume leaves duringOriginal unchanged, so paused time is not counted: only time
        // consumed by ticks lowers during.
        resumeConcentrate.setOnClickListener(view -> {
            state = STATE_PROGRESSING;
            startTimer();
            startConcentrate.setVisibility(GONE);
            pauseConcentrate.setVisibility(VISIBLE);
            finishAndResumeLayout.setVisibility(GONE);
            //设置自习室自习
            activity.updateStudyRoomSeatState("自习中");
            activity.exampleFragmentAdapter.notifyDataSetChanged();
        });

        //初次使用出现引导
        if (!SharedHelper.newInstance().readTapTargetPrompt(3)){
            SharedHelper.newInstance().saveTapTargetPrompt(true,3);
            //自习引导
            MaterialTapTargetPrompt.Builder promptBuilder = new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(concentrationTitle)
                    .setPrimaryText("选择专注任务")
                    .setSecondaryText("点击这里，可以选择一个今日任务")
                    .setPromptStateChangeListener((MaterialTapTargetPrompt prompt, int statec) -> {
                        //第一个引导被点击或关闭后，显示下一个引导
                        if (statec==MaterialTapTargetPrompt.STATE_FOCAL_PRESSED||statec==MaterialTapTargetPrompt.STATE_DISMISSING){
                            new MaterialTapTargetPrompt.Builder(activity)
                                    .setTarget(startConcentrate)
                                    .setPrimaryText("开始自习")
                                    .setSecondaryText("点击这里，可以开始自习计时，完成自习后，可在统计页面查看记录哦")
                                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener(){
                                        @Override
                                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                        }
                                    })
                                    .show();
                        }
                    });
            promptBuilder.show();
        }


    }
    //提交专注结果
    public Boolean submitConcentration() {
        // Returns false when initShow has never stored an activity.
        if (activity==null){
            return false;
        }
        //设置自习室自习
        activity.updateStudyRoomSeatState("已离开");

        // The elapsed-seconds argument is computed before the resets below. For example, 1,500,000
        // minus 900,000 gives "600". The statistics screen opens from the server callback.
        OkHttpInstance.submitConcentration(planList.getId(), concentrationTitle.getText().toString().replace(" | ",""), String.valueOf((duringOriginal-during)/1000), result -> {
            Log.d(TAG, "submitConcentration时间: "+String.valueOf((duringOriginal-during)/1000));
            Intent intent = new Intent(mContext,StatisticsActivity.class);
            mContext.startActivity(intent);
        });
        // Restores the defaults and the idle controls, so the next session starts like a fresh
        // one.
        planList = new PlanList();
        during = 25*60*1000L;
        duringOriginal = 25*60*1000L + 1000L;
        countDownTextView.setText(msToShow(during));
        startConcentrate.setVisibility(VISIBLE);
        pauseConcentrate.setVisibility(GONE);
        finishAndResumeLayout.setVisibility(GONE);
        countDownTextView.setClickable(true);
        immersionBtn.setVisibility(GONE);
        return true;
    }
    /**
     * Only one countdown runs at a time, because the previous static timer is cancelled first. The
     * new timer counts down from the current during with one-second ticks and updates both the
     * normal and the immersion display.
     */
    public void startTimer() {
        Log.d(TAG, "startTimer: 1计时器空"+msToShow(during));
        if (timer!=null){
            timer.cancel();
        }
        timer = new CountDownTimer(during, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "startTimer: 3计时器空"+msToShow(during));
                countDownTextView.setText(msToShow(millisUntilFinished));
                countDownImmersionTextView.setText(msToShow(millisUntilFinished));
                // Writing the remaining time back into during is what lets pause, resume and
                // submitConcentration work from the current progress.
                during=millisUntilFinished;
            }
            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish: 倒计时结束");
                //仅在专注进行中时结束并保存
                if (state==STATE_PROGRESSING){
                    // Zeroing during makes the submitted elapsed time equal the whole of
                    // duringOriginal.
                    during = 0L;
                    countDownTextView.setText("结束");
                    //保存本次记录
                    Toast.makeText(mContext,"记录已保存",Toast.LENGTH_SHORT).show();
                    submitConcentration();
                    state  = STATE_STOP;
                    timer.cancel();
                }
            }
        };
        immersionBtn.setVisibility(VISIBLE);
        timer.start();
    }
    /**
     * Formats ms as zero-padded minutes and seconds, without wrapping into hours. For example,
     * 65,000 gives "01:05", 1,500,000 gives "25:00", and 7,200,000 gives "120:00".
     */
    String msToShow(long ms){
        long second = ms/1000;
        long minute = second/60;
        second = (ms%(60*1000))/1000;
        String show;
        show = second<10?"0"+second:second+"";
        if (minute>9){
            show=minute+":"+show;
        }else {
            show="0"+minute+":"+show;
        }
        return show;
    }

}
