/*
 * Lets the user publish a group outing post, with the same payer, filter, date, amount and
 * activity inputs as the dating screen plus a group choice. onCreate wires listeners that copy
 * each choice into string fields. It also asks the server for the user's groups and fills the
 * group spinner when the reply arrives. The publish click validates the amount, joins the checked
 * activity labels and sends seven fields as the "PublishPlaying" request. A "200" reply opens
 * Someonesluntan1Activity and closes this screen. Otherwise the publish button is re-enabled.
 */
package xin.banghua.beiyuan0.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.GeneralGroupList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.R;

public class PublishPostPlayingActivity extends AppCompatActivity {
    private final static String TAG = "PublishPostDatingActivi";

    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 9909;

    private Button time_selector;
    private ImageView screenShot,iv_back,question_img;
    private Spinner spinner_gender,spinner_property,spinner_group;
    private EditText dating_money;
    private CheckBox activity_1,activity_2,activity_3;
    private Button publish_btn;
    private RadioGroup dating_pay;

    AppCompatActivity mContext;

    /**
     * Overwritten with today's date in yyyyMMdd form during onCreate, before any click can read
     * it.
     */
    String datingTime = "20230909";

    /**
     * Used until the gender spinner reports a selection, and restored when nothing is selected.
     */
    String filter_gender = "不限";
    String filter_property = "不限";
    /**
     * Replaced on each publish click by the field text, so an empty field is sent as "".
     */
    String datingMoney = "0";
    /**
     * Starts at the value the pay_publisher radio maps to. It changes only through the radio
     * listener.
     */
    String datingPay = "邀请人";

    String datingActivity ="";

    String path = "";

    /**
     * "0" stands for the first group entry, which creates a new group. Any other value is a group
     * id from groupLists.
     */
    String dating_group = "0";

    /**
     * The order matches spinner entries 1..n. Entry 0 is the extra create-new-group item, so index
     * = position - 1.
     */
    List<GeneralGroupList> groupLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post_playing);

        // Colours the status bar with the background colour and requests dark status-bar icons.
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mContext = this;

        time_selector=findViewById(R.id.time_selector);
        screenShot=findViewById(R.id.screenShot);
        iv_back=findViewById(R.id.iv_back);
        question_img =findViewById(R.id.question_img);
        spinner_gender=findViewById(R.id.spinner_gender);
        spinner_property =findViewById(R.id.spinner_property);
        spinner_group =findViewById(R.id.spinner_group);
        dating_money =findViewById(R.id.dating_money);
        activity_1 =findViewById(R.id.activity_1);
        activity_2=findViewById(R.id.activity_2);
        activity_3=findViewById(R.id.activity_3);
        publish_btn=findViewById(R.id.publish_btn);
        dating_pay=findViewById(R.id.dating_pay);

        iv_back.setOnClickListener(v -> {
            onBackPressed();

        });

        question_img.setOnClickListener((View v)->{
            // Opens a confirm dialog with the explanatory text and no callback.
            CommonUtil.getInstance().startConfirm(this,"约玩是多人线下组队活动，",null);
        });

        // Translates the checked radio id into the payer string. Unknown ids keep the previous
        // value.
        dating_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pay_publisher){
                    datingPay = "邀请人";
                }else if(checkedId == R.id.pay_applicant){
                    datingPay = "应邀者";
                }else if(checkedId == R.id.pay_aa){
                    datingPay = "AA";
                }
            }
        });

        // 创建一个 ArrayAdapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.sousuo_gender, R.layout.spinner_item);// 当选项被选中时显示的布局
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将 ArrayAdapter 设置为 Spinner 的适配器
        spinner_gender.setAdapter(adapter);
        // Saves the text of the chosen sousuo_gender entry. The request therefore carries the
        // label, not the position.
        spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 当选项被选中时触发此方法
                String selectedValue = parent.getItemAtPosition(position).toString();
                // 在这里进行选项选中后的操作
                filter_gender = selectedValue;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 当没有选项被选中时触发此方法
                filter_gender = "不限";
            }
        });

        // 创建一个 ArrayAdapter
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.sousuo_property, R.layout.spinner_item);// 当选项被选中时显示的布局
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将 ArrayAdapter 设置为 Spinner 的适配器
        spinner_property.setAdapter(adapter1);
        // Same handling for the property filter, backed by the sousuo_property array.
        spinner_property.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 当选项被选中时触发此方法
                String selectedValue = parent.getItemAtPosition(position).toString();
                // 在这里进行选项选中后的操作
                filter_property = selectedValue;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 当没有选项被选中时触发此方法
                filter_property = "不限";
            }
        });

        // Asynchronous fetch of the user's groups. Until this callback runs, spinner_group has no
        // adapter and dating_group stays "0", so publishing early sends "0".
        OkHttpInstance.getGeneralGroupWithMe(value -> {

            // The first entry is always the create-new-group item. The groups follow in the order
            // they were parsed.
            List<String> list = new ArrayList<>();
            list.add("自动创建新群");
            // A literal "false" body means no groups, so the spinner offers only the first entry
            // and groupLists keeps its previous contents.
            if (!value.equals("false")){
                // Replaces groupLists wholesale, keeping it in step with the names added to the
                // spinner list just below.
                groupLists = JSON.parseArray(value, GeneralGroupList.class);
                for (GeneralGroupList data : groupLists){
                    list.add(data.getGroup_name());
                }
            }
            // 创建 ArrayAdapter
            ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(
                    mContext,
                    android.R.layout.simple_spinner_item,
                    list);
            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner_group.setAdapter(groupAdapter);
            spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // 第一项为自动创建新群，其余对应 groupLists
                    if (position == 0){
                        dating_group = "0";
                    }else {
                        dating_group = groupLists.get(position - 1).getGroup_id();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // 当没有选项被选中时触发此方法
                    dating_group = "0";
                }
            });

        });


        // The button shows yyyy-MM-dd and datingTime stores yyyyMMdd for the same day. Both
        // default to today.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        time_selector.setText(format1.format(new Date()));
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        datingTime = format2.format(new Date());
        time_selector.setOnClickListener((View v)->{

            Calendar minDate = Calendar.getInstance();
            // Both bounds are recomputed from DateUtil on each tap. minDate doubles as the date
            // the picker opens on.
            minDate.set(DateUtil.getMonthOfYear(-1, "yyyy"), DateUtil.getMonthOfYear(-1, "MM"), DateUtil.getMonthOfYear(-1, "dd"));
            // 设置选择器的最小日期，同时作为默认日期
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(DateUtil.getMonthOfYear(0, "yyyy"), DateUtil.getMonthOfYear(0, "MM"), DateUtil.getMonthOfYear(0, "dd"));
            // 设置选择器的最大日期
            TimePickerPopup popup = new TimePickerPopup(mContext)
                    .setDefaultDate(minDate)
                    .setYearRange(DateUtil.getMonthOfYear(-1, "yyyy"), DateUtil.getMonthOfYear(0, "yyyy"))
                    .setDateRange(minDate,maxDate)
                    .setTimePickerListener(new TimePickerListener() {

                        @Override
                        public void onTimeConfirm(Date date, View v) {
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                            time_selector.setText(format1.format(date));
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
                            datingTime = format2.format(date);

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onTimeChanged(Date date) {

                        }
                    });

            new XPopup.Builder(this)
                    .asCustom(popup)
                    .show();

        });

        publish_btn.setOnClickListener((View v)->{
            Log.d(TAG, "onCreate: 1");
            // Blocks further taps while the request is pending. Each exit path that keeps this
            // screen open turns the button back on.
            publish_btn.setClickable(false);
            Log.d(TAG, "onCreate: 2");
            datingMoney = dating_money.getText().toString();
            // Blank input is allowed. Any other text must satisfy isNumeric, or the click ends
            // with a toast and a re-enabled button.
            if (!TextUtils.isEmpty(datingMoney) && !CommonUtil.getInstance().isNumeric(datingMoney)){
                Toast.makeText(mContext,"请正确填入金额",Toast.LENGTH_SHORT).show();
                publish_btn.setClickable(true);
                return;
            }
            Log.d(TAG, "onCreate: 3");
            // Cleared so labels from a previous click are not carried over.
            datingActivity = "";
            if (activity_1.isChecked()){
                // This label itself contains a full-width comma. The ASCII "," used between labels
                // below is a different character, so splitting on it keeps this label whole.
                datingActivity = "剧本杀，密室";
            }
            // Labels join in checkbox order, with commas only between them. For example, boxes 1
            // and 2 give "剧本杀，密室,郊游".
            if (activity_2.isChecked()){
                if (TextUtils.isEmpty(datingActivity)){
                    datingActivity = "郊游";
                }else {
                    datingActivity = datingActivity + ","+"郊游";
                }
            }
            if (activity_3.isChecked()){
                if (TextUtils.isEmpty(datingActivity)){
                    datingActivity = "聚餐";
                }else {
                    datingActivity = datingActivity + ","+"聚餐";
                }
            }
            // Carries the same six keys as the dating form, plus dating_group.
            Map<String, String> map = new HashMap<>();
            map.put("dating_gender",filter_gender);
            map.put("dating_property",filter_property);
            map.put("dating_activity",datingActivity);
            map.put("dating_money",datingMoney);
            map.put("dating_time",datingTime);
            map.put("dating_pay",datingPay);
            map.put("dating_group",dating_group);
            //发送信息
            OkHttpInstance.startHttp(map,"PublishPlaying",value ->{
                Log.d(TAG, "onCreate: 6"+value);
                try {
                    // Parse failures, or a null code reaching equals, are caught below.
                    InfoList infoList = JSON.parseObject(value, InfoList.class);
                    Log.d("TAG", "infoToast: "+value);
                    Toast.makeText(mContext,infoList.getMessage(),Toast.LENGTH_SHORT).show();
                    // Success is the string code "200". Any other code leaves the user on the form
                    // with the button enabled.
                    if (infoList.getCode().equals("200")){
                        Intent intent = new Intent(mContext, Someonesluntan1Activity.class);
                        // Opens Someonesluntan1Activity with the current user's id as "authid".
                        // finish() then drops this form from the back stack.
                        intent.putExtra("authid", CommonUtil.getInstance().getUserInfoList().getId());
                        startActivity(intent);
                        finish();
                    }else {
                        publish_btn.setClickable(true);
                    }
                }catch (Exception e){
                    // Only logs the error and re-enables the button. No toast is shown on this
                    // path.
                    Log.e(TAG, "onCreate: "+e.toString() );
                    publish_btn.setClickable(true);
                }
            });
        });
    }


    /**
     * Adds no handling of its own and only passes the result to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
