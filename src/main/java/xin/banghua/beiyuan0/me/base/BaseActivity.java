/*
 * Sets up a base activity that makes the window draw behind a transparent status bar, inflates the
 * layout a subclass names, then runs the hooks initData, initViews and initEvents in that order.
 * It keeps the support FragmentManager so subclasses can add, show and hide fragments, each
 * committed with state loss allowed. The back or home key sends the whole task to the background.
 */
package xin.banghua.beiyuan0.me.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the init hooks run, so the fragment helpers below only work from
     * initData onward.
     */
    private FragmentManager fragmentManager; // Fragment管理者

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the flags set two lines up rather than adding to them, so the window
        // ends with the fullscreen layout plus dark status bar icons and without the stable-layout
        // flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // A zero or negative id skips setContentView, leaving the subclass to supply its own
        // content.
        if (onLayoutResId() > 0) {setContentView(onLayoutResId());}
        fragmentManager = getSupportFragmentManager();
        // Data comes before views so initViews can read it, and events are wired last, once the
        // views exist.
        initData();
        initViews();
        initEvents();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 如果页面有资源id则加载，没有的话则为0
     */
    public abstract int onLayoutResId();

    /**
     * 初始化数据的
     */
    public void initData() {}

    /**
     * 初始化view的
     */
    public abstract void initViews();

    /**
     * 初始化点击事件的
     */
    public abstract void initEvents();

    /**
     * 隐藏fragment
     */
    protected void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment);
        // Allowing state loss lets the commit go through even after the activity state is saved,
        // though the change may not survive a recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    protected void hideFragment(int fragmentId) { // 根据id隐藏布局
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(fragmentId);
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 添加fragment，如果存在则不添加
     */
    protected void addFragment(int fragmentId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment that is already attached is not added a second time, but the transaction is
        // still committed.
        if (!fragment.isAdded()) { // 如果未添加了，就进行添加
            fragmentTransaction.add(fragmentId, fragment, tag); // 添加到页面，并给当前页面定义个tag
        }
        fragmentTransaction.commitAllowingStateLoss(); // 提交，状态容差提交
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or home moves the task to the background, then the key still goes on to the default
        // handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) { // keyCode == 4 || keyCode == 3
            // 此处执行退出时的动作，不然会退出程序
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
