/*
 * Shows one plan, loaded by the "id" intent extra, and lets the user edit, delete or save it.
 * onCreate binds every view and then fetches the plan. Only inside that callback do initPlan
 * (which fills the form and attaches the button, date and type listeners) and
 * initSupervisionEvaluation (which builds the evaluation panel) run. Edits live in the widgets and
 * in the date_ymd field. Save sends them in one update call. The type spinner is filled by a
 * second server call made from initPlan, and onActivityResult passes every result on to the
 * picture frame.
 */
package xin.banghua.beiyuan0.discipline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayoutConcision;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.supervision.apply.PlanEvaluationDialog;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class PlanEditActivity extends AppCompatActivity {

    private static final String TAG = "PlanEditActivity";
    private ImageView back_img;
    private EditText planTitle;        //任务标题
    private EditText planDescription;    //任务描述

    private Button planConcentration;    //进入专注
    private TextView planConcentrationRecord;   //任务专注记录
    private TextView planStartTime;   //任务开始时间
    private TextView planEndTime;    //任务结束时间

    private Button planDelete;    //删除任务
    private Button planSave;      //保存任务

    private RadioGroup date_radio;  //日期选择
    private RadioButton radioButton_other;

    /**
     * Selected day as a yyyyMMdd string, or "0" for no date. initPlan seeds it from the plan, the
     * radio listener changes it, and Save sends it as it stands.
     */
    private String date_ymd;
    private TextView add_picture;
    private TextView title_tv;  //头部标题
    private PictureSelectorFrame pictureSelectorFrame;    //图片添加控件
    private Button reset_pictures; //重置图片选择控件

    private Spinner planType;
    /**
     * Spinner entries: "无分类" first, then the server's types, with "新建分类+" always last; the
     * item-selected handler treats the last slot as the create command.
     */
    private ArrayList<String> planTypeList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private Button supervisionEvaluation; //监督评价

    private LinearLayout supervisionEvaluationLayout; //监督评价Layout
    private RatingBar ratingBar; //评分
    private AudioRecorderFrame audioRecorderFrame; //语音评价
    private TextView supervisionEvaluationTV;
    private UserInfoLayoutConcision userInfoLayoutConcision;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_edit);
        StatusBarUtils.with(this).init();
        back_img = findViewById(R.id.back_img);
        planTitle = findViewById(R.id.planTitle);
        planDescription = findViewById(R.id.planDescription);
        planConcentration =findViewById(R.id.planConcentration);
        planConcentrationRecord =findViewById(R.id.planConcentrationRecord);
        planStartTime =findViewById(R.id.planStartTime);
        planEndTime =findViewById(R.id.planEndTime);
        planDelete =findViewById(R.id.planDelete);
        planSave =findViewById(R.id.planSave);
        date_radio = findViewById(R.id.date_radio);
        radioButton_other = findViewById(R.id.radioButton_other);
        add_picture = findViewById(R.id.add_picture);
        title_tv = findViewById(R.id.title_tv);
        pictureSelectorFrame = findViewById(R.id.pictureSelectorFrame);

        reset_pictures =findViewById(R.id.reset_pictures);
        planType = findViewById(R.id.planType);

        supervisionEvaluation = findViewById(R.id.supervisionEvaluation);
        supervisionEvaluationLayout =findViewById(R.id.supervisionEvaluationLayout);
        ratingBar =findViewById(R.id.ratingBar);
        audioRecorderFrame = findViewById(R.id.audioRecorderFrame);
        supervisionEvaluationTV = findViewById(R.id.supervisionEvaluationTV);
        userInfoLayoutConcision = findViewById(R.id.userInfoLayoutConcision);

        back_img.setOnClickListener(v -> {
            onBackPressed();
        });

        // 按ID查询任务
          OkHttpInstance.getPlanById(getIntent().getStringExtra("id"), data -> {
              // A reply of "false" leaves the form empty and without listeners.
              if (!"false".equals(data)) {
                  final PlanList planList= JSON.parseObject(data,PlanList.class);
                  initPlan(planList);
                  initSupervisionEvaluation(planList);
              }
          });
    }
    /**
     * Rebuilds the supervision panel from a plan; the evaluation dialog calls it again with the
     * PlanList it hands back, so the panel refreshes without reloading the activity.
     */
    public void initSupervisionEvaluation(PlanList planList){
        supervisionEvaluation.setOnClickListener(v -> {
            new PlanEvaluationDialog(PlanEditActivity.this)
                    .initShow(PlanEditActivity.this,planList,data -> {
                        initSupervisionEvaluation(data);
                    });
        });
        // A supervisor id other than "0" shows the read-only evaluation and hides the button; with
        // "0" only the button may show.
        if (!"0".equals(planList.getSupervision_user().getId())) {
            Log.d(TAG, "initSupervisionEvaluation: "+planList.getSupervision_user().getId());
            userInfoLayoutConcision.initShow(planList.getSupervision_user())  ;
            supervisionEvaluation.setVisibility(View.GONE);
            supervisionEvaluationLayout.setVisibility(View.VISIBLE);
            // The rating is held at ten times the star count: "45" gives 45 / 10 = 4.5 stars.
            ratingBar.setRating(Float.valueOf(planList.getRating()) /10f);
            ratingBar.setIsIndicator(true); //不可修改
            // An audio duration of "0" hides the player entirely.
            if (!"0".equals(planList.getAudio_during())) {
                audioRecorderFrame.setVisibility(View.VISIBLE);
                audioRecorderFrame.initShow(planList.getAudio(),planList.getAudio_during());
            }else {
                audioRecorderFrame.setVisibility(View.GONE);
            }
            supervisionEvaluationTV.setText(planList.getEvaluation());
        }else {
            // The button is hidden only when the plan's uid equals the logged-in user's id, so the
            // owner cannot evaluate their own plan.
            if (CommonUtil.getInstance().getUserInfoList().getId().equals(planList.getUid())) {
                supervisionEvaluation.setVisibility(View.GONE);
            }else {
                supervisionEvaluation.setVisibility(View.VISIBLE);
            }
            supervisionEvaluationLayout.setVisibility(View.GONE);
        }
    }
    public void initPlan(PlanList planList){
        title_tv.setText("(由'"+planList.getSupervision_user().getNickname() +"'制定)");
        planTitle.setText(planList.getTitle());
        planDescription.setText(planList.getDescription());
        planConcentration.setOnClickListener(v->{
            Intent intent = new Intent(PlanEditActivity.this,ConcentrationActivity.class);
            intent.putExtra("planList",planList);
            startActivity(intent);
        });

        Log.d(TAG, "initPlan: "+planList.getPictures());
        // Existing pictures are shown display-only; tapping add_picture then switches the frame to
        // selection mode. With no pictures the frame starts in selection mode at once.
        if (!TextUtils.isEmpty(planList.getPictures())) {
            pictureSelectorFrame.onlyShowPictures(PlanEditActivity.this,planList.getPictures());
            add_picture.setText("重新添加图片");
            add_picture.setOnClickListener(v->{
                pictureSelectorFrame.initShow(PlanEditActivity.this);
                add_picture.setText("添加图片");
            });
        }else {
            add_picture.setText("添加图片");
            // 点击添加图片
            pictureSelectorFrame.initShow(PlanEditActivity.this);
        }


        planConcentrationRecord.setText("专注" + planList.getConcentration_all() + "次，专注" + planList.getConcentration_total() + "分钟");
        // start_time is in seconds, so it is multiplied by 1000 to give the milliseconds
        // SimpleDateFormat expects.
        planStartTime.setText(new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(Long.parseLong(planList.getStart_time()) * 1000));

        // An end time of "0" marks an open plan, and the end-time view keeps its layout text.
        if (!planList.getEnd_time().equals("0")){
            planEndTime.setText(new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(Long.parseLong(planList.getEnd_time()) * 1000));
        }
        /**
         * 删除任务
         */
        planDelete.setOnClickListener(v->{
            // The screen closes only once the server replies to the delete.
            OkHttpInstance.deletePlanById(planList.getId(), data -> {
                onBackPressed();
            });
        });

        /**
         * 保存任务
         */
        planSave.setOnClickListener(v->{
            CommonUtil.getInstance().illegalMessage("任务",planTitle.getText().toString(),data->TextUtils.isEmpty(data));
            CommonUtil.getInstance().illegalMessage("任务描述",planDescription.getText().toString(),data->TextUtils.isEmpty(data));
            // A spinner with no selection, as before the type list arrives, sends "无分类"; pictures
            // are whatever the frame holds at the moment of the click.
            OkHttpInstance.updateAPlan(planList.getId(),  planType.getSelectedItem() == null ? "无分类" : planType.getSelectedItem().toString(), planTitle.getText().toString(), date_ymd, planDescription.getText().toString(), pictureSelectorFrame.pictures, data -> {
                Toast.makeText(PlanEditActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
            });
            // The activity closes right after queuing the update rather than in its callback, so
            // "保存成功" can appear after the screen is gone.
            Toast.makeText(PlanEditActivity.this,"已提交，请稍后查看", Toast.LENGTH_SHORT).show();
            onBackPressed();
        });

        /**
         * 监听时间选取
         */
        date_ymd = planList.getDate_ymd();
        if (TextUtils.isEmpty(date_ymd) || "0".equals(date_ymd)) {
            date_radio.check(R.id.radioButton_none);    //选中无日期
        }else if (date_ymd.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
            date_radio.check(R.id.radioButton_today);    //选中今天
        }else if (date_ymd.equals(new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + 1000*60*60*24))) {
            date_radio.check(R.id.radioButton_tomorrow);    //选中明天
        }else {
            date_radio.check(R.id.radioButton_other);    //选中其他日期
            // substring(4) drops the four-digit year and the rest is shown as "MM.dd"; this needs
            // at least six characters or substring throws.
            radioButton_other.setText(date_ymd.substring(4).substring(0,2)+"."+date_ymd.substring(4).substring(2));
        }
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButton_today){    //选中今天
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                }else if(checkedId == R.id.radioButton_tomorrow){    //选中明天
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 1000*60*60*24));
                }else if(checkedId == R.id.radioButton_other){    //选中其他日期
                    // date_ymd changes only when the picker returns a value; until then it keeps
                    // the previous day even though "other" is checked.
                    DateUtil.showDatePikerDialog(PlanEditActivity.this, data -> {
                        date_ymd = data;
                        radioButton_other.setText(date_ymd.substring(4).substring(0,2)+"."+date_ymd.substring(4).substring(2));
                    });
                }else if(checkedId == R.id.radioButton_none){    //选中无日期
                    date_ymd = "0";
                }
            }
        });

        //从服务器读取任务分类列表
        OkHttpInstance.getPlanTypeByUid((data) -> {
            if (!data.equals("false")) {
                // Both branches put "无分类" first and "新建分类+" last, so positions 0 and size-1 have
                // fixed meanings.
                planTypeList.add("无分类");
                for(PlanTypeList planTypeList : JSON.parseArray(data,PlanTypeList.class)){
                    this.planTypeList.add(planTypeList.getType());
                }
                planTypeList.add("新建分类+");
            }else {
                planTypeList.add("无分类");
                planTypeList.add("新建分类+");
            }
            adapter = new ArrayAdapter<>(PlanEditActivity.this, android.R.layout.simple_spinner_item, planTypeList);
            //设置下拉选择框的格式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //现在adapter只是对数据进行了封装，还需要给spinner空间提供一个适配器
            planType.setAdapter(adapter);

            planType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the last entry first resets the selection to 0 so the create item
                    // never stays selected. The new type is then inserted at 1, which keeps the
                    // create item last: [无分类, A, 新建分类+] becomes [无分类, B, A, 新建分类+] and index 1 is
                    // selected.
                    if (position == planTypeList.size() - 1){
                        Log.d(TAG, "onItemSelected: 新建分类+");
                        planType.setSelection(0);
                        NewPlanTypeDialog dialog = new NewPlanTypeDialog(PlanEditActivity.this);
                        dialog.initShow(data -> {
                            planTypeList.add(1,data);
                            adapter.notifyDataSetChanged();
                            planType.setSelection(1);
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Selects the entry equal to the plan's stored type; if nothing matches, the spinner
            // stays at position 0, and if several match the last one wins.
            for (int i = 0; i < planTypeList.size(); i++) {
                if (planTypeList.get(i).equals(planList.getType())) {
                    planType.setSelection(i);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on so the picture frame can receive the images it asked for.
        pictureSelectorFrame.onActivityResultTrigger(requestCode, resultCode, data);
    }
}
