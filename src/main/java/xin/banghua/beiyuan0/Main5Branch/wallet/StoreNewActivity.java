/*
 * Builds a store screen with four text tabs above one shared RecyclerView, drawn under a
 * transparent status bar. onCreate adds each tab through addTabView, which styles the first tab as
 * selected and the rest as unselected. It then registers the activity as the tab listener.
 * onTabSelected bolds the chosen tab and reconfigures the shared list for that tab's position,
 * while onTabUnselected restores the smaller grey style.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.StatusBarUtil;

public class StoreNewActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tablayout;
    private RecyclerView rlv_store;
    /**
     * Tab labels in display order; a label's index becomes its tab position, which onTabSelected
     * switches on.
     */
    private List<String> tabNames = Arrays.asList("头像框", "入场动画", "卡包","称号");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全面屏状态栏
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the flags set just above, so the final state is layout-fullscreen
        // with dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_store_new);

        //给新增的TitleView重置状态栏高度
        RelativeLayout layout = findViewById(R.id.rlt_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        // Because content now lays out behind the status bar, the title bar is pushed down by
        // exactly the status bar height.
        params.topMargin = StatusBarUtil.getStatusBarHeight(this);
        layout.setLayoutParams(params);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tablayout = findViewById(R.id.tablayout);
        rlv_store = findViewById(R.id.rlv_store);

        for (int i = 0; i < tabNames.size(); i++) {
            // Passing 0 as the selected index makes only the first tab styled and configured as
            // active.
            addTabView(i,0);
        }

        // Registered after the tabs exist, so the first tab's automatic selection during addTab
        // raises no callback; addTabView applies tab 0's selected state directly instead.
        tablayout.addOnTabSelectedListener(this);
    }

    private void addTabView(int i, int j) {
        TabLayout.Tab tab = tablayout.newTab();
        TextView textView = new TextView(this);
        textView.setText(tabNames.get(i));
        textView.setGravity(Gravity.CENTER);
        tab.setCustomView(textView);
        tablayout.addTab(tab);
        // Calls the listener methods directly to apply the initial style; for the selected tab
        // this also sets up the list for its position.
        if (i == j){
            onTabSelected(tab);
        }else{
            onTabUnselected(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView customView = (TextView) tab.getCustomView();
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the selected text is
        // 16sp.
        customView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        customView.setTextColor(Color.BLACK);
        customView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Tabs 0 and 1 lay the list out as a two-column vertical grid, tab 2 as a single column
        // bound to a CardHolderAdapter over CardHolder.getData(), and tab 3 hides it.
        switch (tab.getPosition()) {
            case 0:
                rlv_store.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                rlv_store.setLayoutManager(layoutManager);

                break;

            case 1:
                rlv_store.setVisibility(View.VISIBLE);

                GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                rlv_store.setLayoutManager(layoutManager2);

                break;

            case 2:
                rlv_store.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
                rlv_store.setLayoutManager(layoutManager3);
                CardHolderAdapter adapter3 = new CardHolderAdapter(CardHolder.getData());
                rlv_store.setAdapter(adapter3);

                break;

            case 3:
                // INVISIBLE keeps the list's layout space, unlike GONE.
                rlv_store.setVisibility(View.INVISIBLE);

                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView customView = (TextView) tab.getCustomView();
        // The pixel value again passes through unchanged, giving 14sp for unselected tabs.
        customView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        customView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        customView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Tapping the already selected tab leaves its style and list untouched.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
