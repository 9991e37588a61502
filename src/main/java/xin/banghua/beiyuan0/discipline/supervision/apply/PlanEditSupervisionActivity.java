/*
 * Shows one plan read-only, fetched by the "id" intent extra, together with its supervision
 * evaluation. loadData fetches the plan and fills the form through initPlan and
 * initSupervisionEvaluation, then fetches the plan owner's permissions. The delete and save
 * buttons appear and get wired only when plan editing is allowed and the current user is the
 * plan's supervisor. The date radio group and type spinner hold their choices in date_ymd and the
 * spinner selection, and save sends both. After an evaluation is submitted in the dialog, loadData
 * runs again to refresh the whole screen.
 */
package xin.banghua.beiyuan0.discipline.supervision.apply;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.custom_ui.UserInfoLayoutConcision;
import cn.valsarex.base_library.list.AllowList;
import cn.valsarex.base_library.list.PlanList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.NewPlanTypeDialog;
import xin.banghua.beiyuan0.discipline.PlanTypeList;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class PlanEditSupervisionActivity extends AppCompatActivity {
    private static final String TAG = "PlanEditActivity";
    ImageView back_img;


    EditText planTitle;
    EditText planDescription;
    TextView planConcentrationRecord;
    TextView planStartTime;
    TextView planEndTime;
    /**
     * Plan date as "yyyyMMdd". It is empty when the plan has none, or "0" once "none" is picked;
     * save sends it as is.
     */
    String date_ymd;
    TextView add_picture;
    Button planConcentration;
    Button planDelete;
    Button planSave;
    TextView title_tv;
    RadioGroup date_radio;
    RadioButton radioButton_other;
    PictureSelectorFrame pictureSelectorFrame;
    /**
     * Spinner entries are "无分类" first, then the fetched types, then "新建分类+" last; the last index
     * is treated as the add-new action.
     */
    ArrayList<String> planTypeList = new ArrayList<>();
    Spinner planType;
    /**
     * Latest plan parsed in loadData; the save and delete handlers read its id.
     */
    PlanList planList;
    LinearLayout supervisionEvaluationLayout;
    //监督评价
    Button supervisionEvaluation;
    RatingBar ratingBar;
    TextView supervisionEvaluationTV;
    AudioRecorderFrame audioRecorderFrame;
    UserInfoLayoutConcision userInfoLayoutConcision;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_edit);
        //顶部-沉浸式
        StatusBarUtils.with(this).init();
        back_img = findViewById(R.id.back_img);
        planTitle = findViewById(R.id.planTitle);
        planDescription = findViewById(R.id.planDescription);
        planConcentration = findViewById(R.id.planConcentration);
        planConcentrationRecord = findViewById(R.id.planConcentrationRecord);
        planStartTime = findViewById(R.id.planStartTime);
        planEndTime = findViewById(R.id.planEndTime);
        title_tv = findViewById(R.id.title_tv);
        planDelete = findViewById(R.id.planDelete);
        planSave = findViewById(R.id.planSave);
        date_radio = findViewById(R.id.date_radio);
        radioButton_other = findViewById(R.id.radioButton_other);
        add_picture = findViewById(R.id.add_picture);
        pictureSelectorFrame = findViewById(R.id.pictureSelectorFrame);
        planType = findViewById(R.id.planType);
        supervisionEvaluation = findViewById(R.id.supervisionEvaluation);
        supervisionEvaluationLayout = findViewById(R.id.supervisionEvaluationLayout);
        ratingBar = findViewById(R.id.ratingBar);
        audioRecorderFrame = findViewById(R.id.audioRecorderFrame);
        supervisionEvaluationTV = findViewById(R.id.supervisionEvaluationTV);
        userInfoLayoutConcision = findViewById(R.id.userInfoLayoutConcision);



        back_img.setOnClickListener(e -> onBackPressed());
        loadData();
    }

    public void loadData() {

        // Hidden before each request so the buttons stay hidden unless the permission check below
        // passes, also on a reload.
        planDelete.setVisibility(View.GONE);
        planSave.setVisibility(View.GONE);
        planConcentration.setVisibility(View.GONE);
        add_picture.setVisibility(View.GONE);
        OkHttpInstance.getPlanById(getIntent().getStringExtra("id"), e -> {
            // The literal "false" response means no plan, and the screen then keeps its previous
            // contents.
            if (!"false".equals(e)) {
                planList = JSON.parseObject(e, PlanList.class);
                initPlan(planList);
                initSupervisionEvaluation(planList);
                OkHttpInstance.getAllow(planList.getUid(), e1 -> {
                    // Both conditions are needed: the owner's allow_plan_edit flag must be "1",
                    // and the plan's supervisor id must equal the logged-in user's id.
                    if (JSON.parseObject(e1, AllowList.class).getAllow_plan_edit().equals("1") && planList.getSupervisor_id().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                        planDelete.setVisibility(View.VISIBLE);
                        planSave.setVisibility(View.VISIBLE);
                        // Delete leaves the screen only once the server replies.
                        planDelete.setOnClickListener(r -> OkHttpInstance.deletePlanById(planList.getId(), w -> onBackPressed()));
                        planSave.setOnClickListener(r -> {
                            CommonUtil.getInstance().illegalMessage("任务", planTitle.getText().toString(), s -> TextUtils.isEmpty(s));
                            CommonUtil.getInstance().illegalMessage("任务描述", planDescription.getText().toString(), s -> TextUtils.isEmpty(s));
                            // With no spinner selection the type is sent as "无分类". The "保存成功"
                            // toast appears when the reply arrives, possibly after the screen has
                            // closed.
                            OkHttpInstance.updateAPlan(planList.getId(), planType.getSelectedItem() == null ? "无分类" : planType.getSelectedItem().toString(), planTitle.getText().toString(), date_ymd, planDescription.getText().toString(), pictureSelectorFrame.pictures, s -> Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show());
                            Toast.makeText(this, "已提交，请稍后查看", Toast.LENGTH_SHORT).show();
                            // The screen closes right after sending, without waiting for the
                            // reply.
                            onBackPressed();
                        });
                    }
                });
            }

        });

    }

    /**
     * Wires the evaluate button and chooses between that button and the evaluation display,
     * depending on the supervision user.
     */
    public void initSupervisionEvaluation(PlanList planList) {
        supervisionEvaluation.setOnClickListener(view -> {
            PlanEvaluationDialog planEvaluationDialog = new PlanEvaluationDialog(this);
            // When the dialog reports a result, the whole screen reloads and the keyboard is
            // hidden again, since it is forced open below.
            planEvaluationDialog.initShow(this,planList, result -> {
                loadData();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            });
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        });
        // A supervision user id of "0" means no evaluation yet, so only the evaluate button is
        // shown.
        if("0".equals(planList.getSupervision_user().getId())){
            //没有监督
            supervisionEvaluationLayout.setVisibility(View.GONE);
            supervisionEvaluation.setVisibility(View.VISIBLE);
        }else{
            userInfoLayoutConcision.initShow(planList.getSupervision_user());
            supervisionEvaluation.setVisibility(View.GONE);
            supervisionEvaluationLayout.setVisibility(View.VISIBLE);
            // Ratings are stored as ten times the stars, so "35" shows as 3.5. setIsIndicator
            // makes the bar display-only.
            ratingBar.setRating(Float.valueOf(planList.getRating())/10);
            ratingBar.setIsIndicator(true);
            // An audio length of "0" means no voice evaluation, so the player is hidden.
            if("0".equals(planList.getAudio_during())){
                //无语音评价
                audioRecorderFrame.setVisibility(View.GONE);
            }else{
                audioRecorderFrame.setVisibility(View.VISIBLE);
                audioRecorderFrame.initShow(planList.getAudio(),planList.getAudio_during());
            }
            supervisionEvaluationTV.setText(planList.getEvaluation());
        }



    }

    /**
     * Fills every field from the plan and disables the editable ones. It then sets up the date
     * radio group and loads the plan types into the spinner.
     */
    public void initPlan(PlanList planList) {
            title_tv.setText("(由'"+planList.getSupervision_user().getNickname()+"'制定)");
            planDelete.setVisibility(View.GONE);
            planSave.setVisibility(View.GONE);
            planConcentration.setVisibility(View.GONE);

            planTitle.setText(planList.getTitle());
            planTitle.setEnabled(false);
            planDescription.setText(planList.getDescription());
            planDescription.setEnabled(false);
            date_radio.setEnabled(false);
            planType.setEnabled(false);
            if (!TextUtils.isEmpty(planList.getPictures())) {
                pictureSelectorFrame.onlyShowPictures(this,planList.getPictures());
            }
            planConcentration.setVisibility(View.GONE);

            planConcentrationRecord.setText("专注" + planList.getConcentration_all() + "次，专注" + planList.getConcentration_total() + "分钟");
            // Times are Unix seconds, multiplied by 1000 because SimpleDateFormat takes
            // milliseconds.
            planStartTime.setText(new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(Long.parseLong(planList.getStart_time()) * 1000));
            // An end time of "0" means none, so the end field is left unchanged.
            if (!planList.getEnd_time().equals("0"))
                planEndTime.setText(new SimpleDateFormat("yyyy.MM.dd  HH:mm").format(Long.parseLong(planList.getEnd_time()) * 1000));
            planDelete.setVisibility(View.GONE);
            planSave.setVisibility(View.GONE);
            planConcentration.setVisibility(View.GONE);
            add_picture.setVisibility(View.GONE);
            //获得任务日期
        if (TextUtils.isEmpty(planList.getDate_ymd())) {
            // Every branch keeps the stored date and only picks the radio button that shows it.
            // Empty selects none, today's or tomorrow's yyyyMMdd string selects those buttons, and
            // any other date goes to the other button.
            date_ymd = planList.getDate_ymd();
            date_radio.check(R.id.radioButton_none);
        } else if (planList.getDate_ymd().equals(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
            date_ymd = planList.getDate_ymd();
            date_radio.check(R.id.radioButton_today);
        } else if (planList.getDate_ymd().equals(new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + (24 * 60 * 60 * 1000)))) {
            date_ymd = planList.getDate_ymd();
            date_radio.check(R.id.radioButton_tomorrow);
        } else {
            date_ymd = planList.getDate_ymd();
            date_radio.check(R.id.radioButton_other);
            // substring(4) drops the four-digit year. Its first two characters are the month and
            // the rest the day, shown as "MM.dd".
            radioButton_other.setText(date_ymd.substring(4).substring(0, 2) + "." + date_ymd.substring(4).substring(2));
        }
        // The listener is attached after the initial check, so on the first load restoring the
        // stored date neither rewrites date_ymd nor opens the picker.
        date_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton_today) {
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(new Date());
                } else if (i == R.id.radioButton_tomorrow) {
                    // Tomorrow is now plus 86,400,000 ms (24 × 60 × 60 × 1000), formatted in the
                    // device time zone.
                    date_ymd = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() + (24 * 60 * 60 * 1000));
                } else if (i == R.id.radioButton_other) {
                    // date_ymd changes only when a date is actually chosen in the picker.
                    DateUtil.showDatePikerDialog(PlanEditSupervisionActivity.this, date -> {
                        date_ymd = date;
                        radioButton_other.setText(date_ymd.substring(4).substring(0, 2) + "." + date_ymd.substring(4).substring(2));
                    });

                } else if (i == R.id.radioButton_none) {
                    // "none" is stored as "0", unlike the empty date that can come from the
                    // server.
                    date_ymd = "0";
                }
            }
        });

            // Runs asynchronously, so the spinner entries and the stored type's selection are set
            // only when the reply comes.
            OkHttpInstance.getPlanTypeByUid(e2 -> {
                planTypeList.clear();
                // A "false" reply still yields the two fixed entries.
                if (!e2.equals("false")) {
                    planTypeList.add("无分类");
                    for (PlanTypeList planTypeList1 : JSON.parseArray(e2, PlanTypeList.class)) {
                        planTypeList.add(planTypeList1.getType());
                    }
                    planTypeList.add("新建分类+");
                } else {
                    planTypeList.add("无分类");
                    planTypeList.add("新建分类+");
                }
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, planTypeList);
                // 为适配器设置下拉列表下拉时的菜单样式
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // 将适配器添加到spinner中去
                planType.setAdapter(adapter);
                planType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The last entry acts as a command: the spinner goes back to the first
                        // entry and the new-type dialog opens. A created type is inserted at index
                        // 1, right after "无分类", and then selected.
                        if (i == planTypeList.size() - 1) {
                            Log.d(TAG, "onItemSelected: 新建分类+");
                            planType.setSelection(0);
                            NewPlanTypeDialog newPlanTypeDialog = new NewPlanTypeDialog(PlanEditSupervisionActivity.this);
                            newPlanTypeDialog.initShow(s -> {
                                planTypeList.add(1, s);
                                adapter.notifyDataSetChanged();
                                planType.setSelection(1);
                            });

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                //设置选项
                for (int i = 0; i < planTypeList.size(); i++) {
                    // If the stored type matches no entry, the spinner keeps its default
                    // selection; with duplicate names, the last match wins.
                    if (planTypeList.get(i).equals(planList.getType())) {
                        planType.setSelection(i);
                    }
                }
            });
    }

    /**
     * Kept as a field because it is assigned inside the type-list callback and used again by the
     * new-type callback.
     */
    private ArrayAdapter<String> adapter;

}
