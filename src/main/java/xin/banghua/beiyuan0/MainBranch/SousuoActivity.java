/*
 * Shows a search screen titled 搜索 whose toolbar up arrow and separate back image both return
 * through onBackPressed.
 */
package xin.banghua.beiyuan0.MainBranch;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import xin.banghua.beiyuan0.R;

public class SousuoActivity extends AppCompatActivity {

    private ImageView iv_back;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home (up) item is consumed here; other items fall through to the
        // default handling.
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
        setContentView(R.layout.activity_sousuo);

        // The status bar takes the bgColor resource, and the light-status-bar flag gives it dark
        // icons for contrast.
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        this.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> SousuoActivity.this.onBackPressed());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("搜索");
        this.setSupportActionBar( toolbar );

        // getSupportActionBar reflects the toolbar only after setSupportActionBar above, so these
        // calls must stay after it.
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

}
