package xin.banghua.beiyuan0.custom_ui.report;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import xin.banghua.beiyuan0.R;

/**
 * 举报原因 (/app/report, extra "uid": the user reported): picking a cause opens the report screen.
 */
public class ReportCauseActivity extends AppCompatActivity {
    /** The user being reported, kept for the report screen (ReportCauseAdapter starts it without extras). */
    public static String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cause);
        uid = getIntent().getStringExtra("uid") == null ? "" : getIntent().getStringExtra("uid");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rlv_report_cause);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ReportCauseAdapter(Arrays.asList("色情低俗", "骚扰谩骂", "广告营销", "诈骗", "政治敏感", "其它"), this));
    }
}
