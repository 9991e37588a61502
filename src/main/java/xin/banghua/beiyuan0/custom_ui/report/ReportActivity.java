/*
 * Sends a report built from two static fields and the typed description. The reported user comes
 * from ReportCauseActivity.uid and the cause from ReportCauseAdapter.type. Both fields must be
 * filled before this screen opens, because it reads them instead of intent extras.
 */
package xin.banghua.beiyuan0.custom_ui.report;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.OkHttpInstance;
import xin.banghua.beiyuan0.R;

/**
 * 举报: the cause chosen in ReportCauseActivity and a description, sent as action "report".
 */
public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.cause_tv)).setText(ReportCauseAdapter.type);
        EditText report_et = findViewById(R.id.report_et);
        findViewById(R.id.submit_btn).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            // The values are read when the button is tapped; the description may be empty.
            params.put("yourid", ReportCauseActivity.uid);
            params.put("type", ReportCauseAdapter.type);
            params.put("content", report_et.getText().toString());
            OkHttpInstance.startHttp(params, "report", response -> {
                InfoList infoList = JSON.parseObject(response, InfoList.class);
                Toast.makeText(this, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                // The server's message is always toasted. The screen closes only on code "200", so
                // a failed report can be edited and sent again.
                if (infoList.getCode().equals("200")) finish();
            });
        });
    }
}
