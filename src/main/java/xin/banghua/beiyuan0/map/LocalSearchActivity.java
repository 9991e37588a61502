/*
 * Activity that hosts a WealthAndGlamourFragment created with "map" and "all" and lets the user
 * filter it by gender. onCreate tints the status bar, inflates the layout, wires the back arrow
 * and a menu icon that shows or hides the gender row. It then adds the fragment unless the
 * fragment manager already holds one. Each of the three gender buttons stores its choice in
 * selectedGender and calls reloadData on the fragment.
 */
package xin.banghua.beiyuan0.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import xin.banghua.beiyuan0.MainBranch.WealthAndGlamourFragment;
import xin.banghua.beiyuan0.R;

public class LocalSearchActivity extends AppCompatActivity {
    private ImageView iv_back;
    private ImageView right_menu;
    private LinearLayout seewho_tablerow;
    private ImageView seeall_btn;
    private ImageView seemale_btn;
    private ImageView seefemale_btn;
    private String selectedGender = "all";
    WealthAndGlamourFragment wealthAndGlamourFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The color is read with a null theme, then applied to the status bar; the
        // light-status-bar flag asks the system for dark icons on it.
        int Color = getResources().getColor(R.color.bgColor, null);
        getWindow().setStatusBarColor(Color);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The window settings come first, then the layout; the findViewById lookups below only
        // succeed after setContentView.
        setContentView(R.layout.activity_local_search);

        iv_back = findViewById(R.id.iv_back);
        right_menu = findViewById(R.id.right_menu);
        seewho_tablerow = findViewById(R.id.seewho_tablerow);
        seeall_btn = findViewById(R.id.seeall_btn);
        seemale_btn = findViewById(R.id.seemale_btn);
        seefemale_btn = findViewById(R.id.seefemale_btn);

        iv_back.setOnClickListener((view) -> {
            // The back arrow behaves like the system back key.
            onBackPressed();
        });

        //显示或隐藏性别筛选栏
        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden and makes
                // the row visible.
                if (seewho_tablerow.getVisibility() == View.VISIBLE) {
                    seewho_tablerow.setVisibility(View.GONE);
                } else {
                    seewho_tablerow.setVisibility(View.VISIBLE);
                }
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragment into the container, so
        // looking it up first avoids adding a second copy; only a fresh start creates one.
        wealthAndGlamourFragment = (WealthAndGlamourFragment) fragmentManager.findFragmentById(R.id.container);
        if (wealthAndGlamourFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The second argument "all" matches the initial value of selectedGender.
            wealthAndGlamourFragment = WealthAndGlamourFragment.newInstance("map", "all");
            transaction.add(R.id.container, wealthAndGlamourFragment);
            transaction.commit();
        }

        seeall_btn = findViewById(R.id.seeall_btn);
        seeall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button records its choice in selectedGender and asks the fragment to
                // reload. The fragment is added or restored earlier in this onCreate, so it exists
                // before any click.
                selectedGender = "all";
                wealthAndGlamourFragment.reloadData(selectedGender);
            }
        });
        seefemale_btn = findViewById(R.id.seefemale_btn);
        seefemale_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The female button passes this literal to reloadData, and the fragment receives
                // the string unchanged.
                selectedGender = "女";
                wealthAndGlamourFragment.reloadData(selectedGender);
            }
        });
        seemale_btn = findViewById(R.id.seemale_btn);
        seemale_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The male button works the same way with its own literal, replacing whatever
                // choice selectedGender held before.
                selectedGender = "男";
                wealthAndGlamourFragment.reloadData(selectedGender);
            }
        });
    }

}
