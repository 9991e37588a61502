/*
 * Lets the user fill in and publish a dating post: a payer choice, gender and property filters, a
 * date, an optional amount and up to three activity tags. Listeners registered in onCreate write
 * each choice into the string fields as the user changes it. The publish click then reads the
 * amount and checkboxes, packs all six fields into a map and sends it as the "PublishDating"
 * request. A response with code "200" opens Someonesluntan1Activity and closes this screen. Any
 * other result, or a parse error, re-enables the publish button so the user can retry.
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

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.DateUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.Personage.Someonesluntan1Activity;
import xin.banghua.beiyuan0.R;

public class PublishPostDatingActivity extends AppCompatActivity {
    private final static String TAG = "PublishPostDatingActivi";

    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 9909;

    private Button time_selector;
    private ImageView screenShot,iv_back,question_img;
    private Spinner spinner_gender,spinner_property;
    private EditText dating_money;
    private CheckBox activity_1,activity_2,activity_3;
    private Button publish_btn;
    private RadioGroup dating_pay;

    AppCompatActivity mContext;

    /**
     * Kept in yyyyMMdd form. onCreate replaces this initial value with today's date before any
     * click can read it.
     */
    String datingTime = "20230909";

    /**
     * Holds the gender filter until the spinner reports a selection. onNothingSelected writes it
     * back.
     */
    String filter_gender = "不限";
    String filter_property = "不限";
    /**
     * Every publish click overwrites this with the raw field text, so an empty field is sent as ""
     * rather than this default.
     */
    String datingMoney = "0";
    /**
     * Always one of the three values written by the radio listener. It starts at the value used
     * for pay_publisher.
     */
    String datingPay = "邀请人";

    /**
     * Comma-joined activity labels, rebuilt from scratch on each publish click.
     */
    String datingActivity ="";

    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post_dating);

        // Sets the status bar to the app background colour. The light-status-bar flag asks for
        // dark icons so they stay readable on it.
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
        dating_money =findViewById(R.id.dating_money);
        activity_1 =findViewById(R.id.activity_1);
        activity_2=findViewById(R.id.activity_2);
        activity_3=findViewById(R.id.activity_3);
        publish_btn=findViewById(R.id.publish_btn);
        dating_pay=findViewById(R.id.dating_pay);

        iv_back.setOnClickListener(v -> {
            onBackPressed();

        });

        // Shows the explanatory text in a confirm dialog. No callback is passed.
        question_img.setOnClickListener((View v)->{
            CommonUtil.getInstance().startConfirm(this,"约饭需要约定地点和消费金额，且账户需至少拥有预估消费金额等额的乐园币，乐园币只用于验资，不扣费",null);
        });

        // Maps the checked radio id to the payer value that is sent. An id outside the three known
        // ones leaves datingPay unchanged.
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

        spinner_gender = findViewById(R.id.spinner_gender);
        // 创建一个 ArrayAdapter
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.sousuo_gender, R.layout.spinner_item);// 当选项被选中时显示的布局
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将 ArrayAdapter 设置为 Spinner 的适配器
        spinner_gender.setAdapter(adapter1);
        // Stores the displayed text of the chosen entry from the sousuo_gender array, not its
        // index. The server therefore receives the label string.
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
        spinner_property = findViewById(R.id.spinner_property);
        // 创建一个 ArrayAdapter
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(mContext, R.array.sousuo_property, R.layout.spinner_item);// 当选项被选中时显示的布局
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将 ArrayAdapter 设置为 Spinner 的适配器
        spinner_property.setAdapter(adapter2);
        // Same pattern as the gender spinner, filling filter_property from the sousuo_property
        // array.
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


        // The button shows the date as yyyy-MM-dd, while datingTime holds the same day as
        // yyyyMMdd. Both start at today, so publishing without opening the picker sends today's
        // date.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        time_selector.setText(format1.format(new Date()));
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        datingTime = format2.format(new Date());
        time_selector.setOnClickListener((View v)->{

            Calendar minDate = Calendar.getInstance();
            // The bounds are rebuilt on every tap from DateUtil values at offsets -1 and 0.
            // minDate is also the date the picker opens on.
            minDate.set(DateUtil.getMonthOfYear(-1, "yyyy"), DateUtil.getMonthOfYear(-1, "MM"), DateUtil.getMonthOfYear(-1, "dd"));
            // 设置选择器的最小日期，同时作为默认日期
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(DateUtil.getMonthOfYear(0, "yyyy"), DateUtil.getMonthOfYear(0, "MM"), DateUtil.getMonthOfYear(0, "dd"));
            // 设置选择器的最大日期
            Log.d(TAG, "onCreate11111: ");
            // The picker limits scrolling to years between the two offsets and to dates between
            // minDate and maxDate.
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
            // Disabled first so repeated taps cannot send a second request while one is pending.
            // Every path that stays on this screen turns it back on.
            publish_btn.setClickable(false);
            Log.d(TAG, "onCreate: 2");
            datingMoney = dating_money.getText().toString();
            // An empty amount passes and is sent as "". Non-empty text must pass isNumeric, or the
            // click stops here with a toast.
            if (!TextUtils.isEmpty(datingMoney) && !CommonUtil.getInstance().isNumeric(datingMoney)){
                Toast.makeText(mContext,"请正确填入金额",Toast.LENGTH_SHORT).show();
                publish_btn.setClickable(true);
                return;
            }
            Log.d(TAG, "onCreate: 3");
            // Reset so labels from an earlier click do not pile up.
            datingActivity = "";
            // Labels are appended in checkbox order, with a comma only between entries. For
            // example, boxes 2 and 3 give "逛街,看电影", and no boxes give "".
            if (activity_1.isChecked()){
                datingActivity = "吃饭";
            }
            if (activity_2.isChecked()){
                if (TextUtils.isEmpty(datingActivity)){
                    datingActivity = "逛街";
                }else {
                    datingActivity = datingActivity + ","+"逛街";
                }
            }
            if (activity_3.isChecked()){
                if (TextUtils.isEmpty(datingActivity)){
                    datingActivity = "看电影";
                }else {
                    datingActivity = datingActivity + ","+"看电影";
                }
            }
            // Every value is a String. The keys are the field names the PublishDating request
            // sends.
            Map<String, String> map = new HashMap<>();
            map.put("dating_gender",filter_gender);
            map.put("dating_property",filter_property);
            map.put("dating_activity",datingActivity);
            map.put("dating_money",datingMoney);
            map.put("dating_time",datingTime);
            map.put("dating_pay",datingPay);

            //发送信息
            OkHttpInstance.startHttp(map,"PublishDating",value ->{
                Log.d(TAG, "onCreate: 6"+value);
                try {
                    // A malformed body, or a missing code that makes equals throw, drops into the
                    // catch below.
                    InfoList infoList = JSON.parseObject(value, InfoList.class);
                    Log.d("TAG", "infoToast: "+value);
                    Toast.makeText(mContext,infoList.getMessage(),Toast.LENGTH_SHORT).show();
                    // The code is compared as the string "200", not as a number.
                    if (infoList.getCode().equals("200")){
                        Intent intent = new Intent(mContext, Someonesluntan1Activity.class);
                        // Passes the current user's id as "authid". finish() removes the form, so
                        // Back does not return to the posted data.
                        intent.putExtra("authid", CommonUtil.getInstance().getUserInfoList().getId());
                        startActivity(intent);
                        finish();
                    }else {
                        publish_btn.setClickable(true);
                    }
                }catch (Exception e){
                    // Logs the error, tells the user to retry and makes the button usable again.
                    Log.e(TAG, "onCreate: "+e.toString() );
                    Toast.makeText(mContext,"发布失败，请重试",Toast.LENGTH_SHORT).show();
                    publish_btn.setClickable(true);
                }
            });

        });


    }

}
