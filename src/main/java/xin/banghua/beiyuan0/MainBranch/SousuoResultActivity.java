/*
 * Shows the search results screen with a toolbar titled 搜索结果; both its up arrow and the separate
 * back image end in onBackPressed.
 */
package xin.banghua.beiyuan0.MainBranch;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import xin.banghua.beiyuan0.R;

public class SousuoResultActivity extends AppCompatActivity {

    private ImageView iv_back;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the home (up) item, returning true so no further handling runs.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo_result);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> SousuoResultActivity.this.onBackPressed());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("搜索结果");
        this.setSupportActionBar( toolbar );

        // These depend on setSupportActionBar having run first, which makes the toolbar the action
        // bar that shows the up arrow.
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
