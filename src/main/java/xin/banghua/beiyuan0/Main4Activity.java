/*
 * Runs the post-feed screen behind the "dongtai" bottom-navigation item. The screen holds a
 * ViewPager2 of LuntanNewFragment pages whose tabs are labelled by a TabLayoutMediator, and a
 * search dialog that writes its filters into the CommonUtil singleton before refreshing the
 * visible page. A publish-progress bar is driven by PostProgress events from EventBus plus a Timer
 * that advances the shown value between events. Background OkHttp calls hand their response bodies
 * to the main-thread handler, which uses msg.what to pick the action. onCreate must bind the
 * static progress views and register with EventBus before any event is handled, and onDestroy
 * undoes the registration.
 */
package xin.banghua.beiyuan0;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.PostProgress;
import cn.valsarex.base_library.utils.SharedHelper;
import cn.valsarex.base_library.utils.Uniquelogin;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.dialogplus.DialogPlus;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.openapitools.client.infrastructure.ApiClient;

import xin.banghua.beiyuan0.Main4Branch.luntan.LuntanNewFragment;
import xin.banghua.beiyuan0.ParseJSON.ParseJSONObject;
import xin.banghua.beiyuan0.Signin.CityAdapter;
import xin.banghua.beiyuan0.Signin.ProvinceAdapter;
import xin.banghua.beiyuan0.Signin.SigninActivity;
import xin.banghua.beiyuan0.bean.AddrBean;
import xin.banghua.beiyuan0.match.MatchActivity;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.publish.ForwardPostActivity;
import xin.banghua.beiyuan0.publish.PublishPostActivity;
import xin.banghua.beiyuan0.publish.PublishPostDatingActivity;
import xin.banghua.beiyuan0.publish.PublishPostPlayingActivity;
import xin.banghua.jd_chat.JDChatSdk;

/**
 * Its own onTabSelected and onTabUnselected style tabs that carry a custom TextView, and within
 * this class they are called directly from addTabView. The pager's tabs get a separate anonymous
 * listener in onCreate.
 */
public class Main4Activity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "Main4Activity";
    private AddrBean addrBean;
    private CityAdapter adpCity;
    private ProvinceAdapter adpProvince;
    private BottomNavigationView bottomNavigationView;
    private List<AddrBean.ProvinceBean.CityBean> cityBeanList;
    EditText editText;
    /**
     * Assigned to the current instance in onCreate and used as the Context for dialogs, adapters
     * and intents, so it always refers to the most recently created instance.
     */
    public static AppCompatActivity mContext;
    Button search_btn;
    Spinner spCity;
    Spinner spProvince;
    EditText userRegion_et;
    ViewPager2 viewPager;
    TabLayout viewpager_menu;

    /**
     * Marks that the back key was pressed within the last 2000 ms. exit() sets it, and a delayed
     * task clears it again.
     */
    boolean isExit;
    /**
     * Only the first six are built in onCreate. The seventh stays null until the censor page is
     * added, and the null check on the title tap uses that to add it at most once per instance.
     */
    LuntanNewFragment wealthAndGlamourFragment1, wealthAndGlamourFragment2, wealthAndGlamourFragment3, wealthAndGlamourFragment4, wealthAndGlamourFragment5, wealthAndGlamourFragment6, wealthAndGlamourFragment7;
    Uniquelogin uniquelogin;
    /**
     * Each item except navigation_dongtai opens another top-level activity with no transition
     * animation. navigation_dongtai returns true without navigating because this activity is that
     * destination. Returning true highlights the item, and the false return for any other id
     * leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.navigation_shenbian) {
                Intent intent = new Intent(Main4Activity.this, MainActivity.class);
                startActivity(intent);
                Main4Activity.this.overridePendingTransition(0, 0);
                return true;

            } else if (item.getItemId() == R.id.navigation_haoyou) {
                Intent intent = new Intent(Main4Activity.this, MatchActivity.class);
                startActivity(intent);
                Main4Activity.this.overridePendingTransition(0, 0);
                return true;

            } else if (item.getItemId() == R.id.navigation_xiaoxi) {
                Intent intent = new Intent(Main4Activity.this, Main3Activity.class);
                startActivity(intent);
                Main4Activity.this.overridePendingTransition(0, 0);
                return true;

            } else if (item.getItemId() == R.id.navigation_dongtai) {
                return true;

            } else if (item.getItemId() == R.id.navigation_wode) {
                Intent intent = new Intent(Main4Activity.this, Main5Activity.class);
                startActivity(intent);
                Main4Activity.this.overridePendingTransition(0, 0);
                return true;
            }
            return false;
        }
    };

    /**
     * Built in onCreate. notifyDataSetChanged is called on it whenever a page is appended to
     * menuViewPagerView_fragment.
     */
    FragmentStateAdapter mFragmentPagerAdapter;
    /**
     * Holds the "menu" intent extra. It is re-read in onResume and in the delayed runnables that
     * jump to a page by name.
     */
    String menu = "";
    /**
     * The last tab index recorded by the reselect handler. It starts at 0 to match the pager's
     * initial page.
     */
    int currentTab = 0;

    /**
     * Page instances in tab order: list index equals pager position and tab position. The adapter
     * reads both its count and its fragments from this list.
     */
    private List<LuntanNewFragment> menuViewPagerView_fragment = new ArrayList<>();
    /**
     * Five labels. The tab listener uses its size as the loop bound, so those loops only compare
     * positions 0 to 4, and addTabView reads its text from here.
     */
    private List<String> menuViewPagerView_menu = new ArrayList<>();

    /**
     * Called for every posted PostProgress. A value of 0 resets the second-phase counters, shows
     * the bar and starts a 200 ms ticker. A value of 100 hides the bar and stops the ticker. Any
     * other value is only stored, and the next tick continues from it: a stored 50 climbs 51, 52
     * and so on to 70. The UI is touched only through runOnUiThread because the event may arrive
     * off the main thread.
     */
    @Subscribe
    public void onEvent(PostProgress progress){
        Main4Activity.progress = progress.getProgress();
        if (Main4Activity.progress == 0) {
            // A new upload restarts the slow phase at 70, so the display never continues from
            // where the last upload stopped.
            progress_70 = 70;
            even_num = 0;
            runOnUiThread(() -> layout_post_progress.setVisibility(View.VISIBLE));
            // The 100 branch cancels the timer and nulls it. A cancelled Timer cannot schedule
            // again, so a fresh one is made here.
            if (timer__post_progress == null) {
                timer__post_progress = new Timer();
            }
            timer__post_progress.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Fast phase: one step per 200 ms tick, so going from 0 to 70 takes 70 ticks,
                    // about 14 seconds, unless events move the stored value.
                    if (Main4Activity.progress < 70) {
                        Main4Activity.progress++;
                        runOnUiThread(() -> {
                            layout_post_progress.setVisibility(View.VISIBLE);
                            tv_post_progress.setText("发布进度：" + Main4Activity.progress);
                            seekbar_post_progress.setProgress(Main4Activity.progress);
                        });
                    } else {
                        // Slow phase once progress reaches 70: progress_70 grows by one every 9
                        // ticks (1.8 s) and stops at 99. Going from 70 to 99 takes 29 steps, about
                        // 52 seconds, so the bar never shows 100 until the real completion event
                        // arrives.
                        if (progress_70 < 99) {
                            even_num++;
                            if (even_num % 9 == 0) {
                                progress_70++;
                                runOnUiThread(() -> {
                                    layout_post_progress.setVisibility(View.VISIBLE);
                                    tv_post_progress.setText("发布进度：" + Main4Activity.progress_70);
                                    seekbar_post_progress.setProgress(Main4Activity.progress_70);
                                });
                            }
                        }
                    }
                }
            }, 200, 200);
        }
        // Cancelling happens on the UI thread after the bar is reset and hidden. The field is then
        // cleared so that the next 0 event builds a new timer.
        if (Main4Activity.progress == 100) {
            runOnUiThread(() -> {
                seekbar_post_progress.setProgress(0);
                layout_post_progress.setVisibility(View.GONE);
                timer__post_progress.cancel();
                timer__post_progress = null;
            });
        }
    }

    /**
     * These are static, so every instance shares them. onCreate rebinds the three views each time
     * an instance is created.
     */
    static LinearLayout layout_post_progress;
    static TextView tv_post_progress;
    static SeekBar seekbar_post_progress;
    /**
     * Starts non-null so the first upload can schedule without creating a timer.
     */
    static Timer timer__post_progress = new Timer();
    /**
     * Upload progress on a 0 to 100 scale, written by onEvent and read by the timer task.
     */
    static int progress = 0;
    static int progress_70 = 70;
    static int even_num = 0;

    /**
     * Back is intercepted and routed to exit(), and the key is not passed to the default handling,
     * so the activity is not simply finished. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 拦截返回操作
                exit();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static int publicTimes = 0;

    /**
     * Two-press exit. The first press shows a toast, arms a 2000 ms reset posted on the bottom
     * navigation view, and refreshes the visible page. A second press before the reset kills the
     * process. For example, presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s are both
     * treated as first presses.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            bottomNavigationView.postDelayed(() -> isExit = false, 2000);

            menuViewPagerView_fragment.get(viewPager.getCurrentItem()).refreshDataNew();
        } else {
            App.mApplication.killAppProcess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread-message badge on the bottom navigation is updated whenever the chat SDK
        // reports a new unread count.
        JDChatSdk.observeUnreadCount(new JDChatSdk.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int unreadCount) {
                BadgeBottomNav.unreadMessageBadge(bottomNavigationView, unreadCount, getApplicationContext());
            }
        });
        // Re-highlights this screen's item whenever the activity comes back to the front. The
        // listener returns true for this id without starting anything, so this does not loop.
        bottomNavigationView.setSelectedItemId(R.id.navigation_dongtai);

        // Runs on every resume, not only the first. While the launching intent carries "关注" the
        // pager jumps back to position 4 each time.
        menu = getIntent().getStringExtra("menu");
        if (!TextUtils.isEmpty(menu)) {
            if (menu.equals("关注")) {
                viewPager.setCurrentItem(4, true);
            }
        }
    }

    /**
     * Order matters here. The progress views are bound and EventBus is registered first so an
     * early event finds its views. The bottom navigation listener is set before the delayed tasks
     * that post on that view. The adapter is set before the censor page is appended and before
     * TabLayoutMediator.attach, which requires the ViewPager2 to already have an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        Log.d(TAG, "onCreate: ");
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        EventBus.getDefault().register(this);

        layout_post_progress = (LinearLayout) findViewById(R.id.layout_post_progress);
        tv_post_progress = (TextView) findViewById(R.id.tv_post_progress);
        seekbar_post_progress = (SeekBar) findViewById(R.id.seekbar_post_progress);
        // Returning true consumes every touch, so the seekbar only displays progress and cannot be
        // dragged.
        seekbar_post_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        initTieziRelease();

        mContext = this;
        updateVersion();
        ifSignin();
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // "null" is a literal default string, not a null reference. On the first start, 10 seconds
        // later, location permission is requested and a marker is written with a synchronous
        // commit, so the request runs once until the preferences are cleared.
        SharedPreferences sp = getApplication().getSharedPreferences("firstStarted", MODE_PRIVATE);
        if (sp.getString("firstStarted", "null").equals("null")) {
            bottomNavigationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CheckPermission.verifyPermissionLocation(Main4Activity.this);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("firstStarted", "firstStarted");
                    edit.commit();
                }
            }, 10000);
        }

        // 显示好友申请数量
        new BadgeBottomNav(this, handler).getDataFriendsapply(ApiClient.getDefaultBasePath() + "app/index.php?i=999999&c=entry&a=webapp&do=friendsapplynumber&m=socialchat");

        // The handler is passed so that the count can come back on the main thread. Case 11 of the
        // handler applies it to the badge.
        Log.d(TAG, "onCreate: 1");

        viewpager_menu = findViewById(R.id.viewpager_menu);
        viewPager = findViewById(R.id.viewpager);

        menuViewPagerView_menu.add("首页");
        menuViewPagerView_menu.add("附近");
        menuViewPagerView_menu.add("最新");
        menuViewPagerView_menu.add("加精");
        menuViewPagerView_menu.add("关注");

        Log.d(TAG, "onCreate: LuntanNewFragment");
        // Six pages exist at start, matching tab positions 0 to 5. The seventh, at position 6, is
        // appended only when the censor flag is on.
        wealthAndGlamourFragment1 = LuntanNewFragment.newInstance("推荐", "");
        wealthAndGlamourFragment2 = LuntanNewFragment.newInstance("同城", "");
        wealthAndGlamourFragment3 = LuntanNewFragment.newInstance("首页", "");
        wealthAndGlamourFragment4 = LuntanNewFragment.newInstance("加精", "");
        wealthAndGlamourFragment5 = LuntanNewFragment.newInstance("关注", "");
        wealthAndGlamourFragment6 = LuntanNewFragment.newInstance("转发", "");

        menuViewPagerView_fragment.add(wealthAndGlamourFragment1);
        menuViewPagerView_fragment.add(wealthAndGlamourFragment2);
        menuViewPagerView_fragment.add(wealthAndGlamourFragment3);
        menuViewPagerView_fragment.add(wealthAndGlamourFragment4);
        menuViewPagerView_fragment.add(wealthAndGlamourFragment5);
        menuViewPagerView_fragment.add(wealthAndGlamourFragment6);

        // createFragment returns the prebuilt instance at that position instead of creating a new
        // one. The item count follows the list, so appending to the list and then calling
        // notifyDataSetChanged adds a page. getItemId and containsItem keep the default
        // position-based behaviour.
        mFragmentPagerAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return menuViewPagerView_fragment.get(position);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getItemCount() {
                return menuViewPagerView_fragment.size();
            }

            @Override
            public boolean containsItem(long itemId) {
                return super.containsItem(itemId);
            }
        };
        viewPager.setAdapter(mFragmentPagerAdapter);

        // Tapping the title asks the server for "isCensor" through OkHttpInstance.startHttp and
        // parses the reply into InfoList with fastjson.
        findViewById(R.id.title_tv).setOnClickListener(v -> {
                OkHttpInstance.startHttp(null,"isCensor", response -> {
                    InfoList infoList = JSON.parseObject(response, InfoList.class);
                    if (infoList.getCode().equals("200") && wealthAndGlamourFragment7 == null) {
                        CommonUtil.getInstance().isCensor = true;
                        // A code of "200" turns on the censor flag and appends a seventh page once.
                        // Index 6 is valid only after this append.
                        wealthAndGlamourFragment7 = LuntanNewFragment.newInstance("待审", "");
                        menuViewPagerView_fragment.add(wealthAndGlamourFragment7);
                        mFragmentPagerAdapter.notifyDataSetChanged();
                        // The 500 ms delay gives the pager time to take in the new page before
                        // jumping to index 6 when the intent asked for "待审".
                        viewPager.postDelayed(new Runnable() {

                            @Override

                            public void run() {

                                menu = getIntent().getStringExtra("menu");
                                if (!TextUtils.isEmpty(menu)) {
                                    if (menu.equals("待审")) {
                                        viewPager.setCurrentItem(6, true);
                                    }
                                }

                            }

                        }, 500);

                    }

                });

            }

        );

        // If an earlier tap already set the singleton flag, the seventh page is added at startup.
        // wealthAndGlamourFragment7 is then non-null, so a later title tap will not add it again.
        if (CommonUtil.getInstance().isCensor) {
            wealthAndGlamourFragment7 = LuntanNewFragment.newInstance("待审", "");
            menuViewPagerView_fragment.add(wealthAndGlamourFragment7);
            mFragmentPagerAdapter.notifyDataSetChanged();
            viewPager.postDelayed(new Runnable() {

                @Override

                public void run() {

                    menu = getIntent().getStringExtra("menu");
                    if (!TextUtils.isEmpty(menu)) {
                        if (menu.equals("待审")) {
                            viewPager.setCurrentItem(6, true);
                        }
                    }

                }

            }, 500);

        }

        // Labels come from the position, not from menuViewPagerView_menu. The mediator creates one
        // tab per adapter item, so the "待审" label appears only after the seventh page exists, and
        // any position past 6 gets an empty label.
        new TabLayoutMediator(viewpager_menu, viewPager, (tab, position) -> {
                switch (position) {
                    case 0:
                        tab.setText("首页");
                        break;
                    case 1:
                        tab.setText("附近");
                        break;
                    case 2:
                        tab.setText("最新");
                        break;
                    case 3:
                        tab.setText("加精");
                        break;
                    case 4:
                        tab.setText("关注");
                        break;
                    case 5:
                        tab.setText("转发");
                        break;
                    case 6:
                        tab.setText("待审");
                        break;
                    default:
                        tab.setText("");
                        break;
                }
            }

        ).attach();

        // Tabs are matched to indexes by object identity with getTabAt. A reselect refreshes the
        // page only when currentTab already equals that index. Example: with currentTab at 0 and
        // tab 2 showing, the first reselect of tab 2 just records 2, and the second reselect
        // refreshes it.
        viewpager_menu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < menuViewPagerView_menu.size(); i++) {
                    if (tab == (viewpager_menu.getTabAt(i))) {
                        viewPager.setCurrentItem(i);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                for (int i = 0; i < menuViewPagerView_menu.size(); i++) {
                    if (tab == (viewpager_menu.getTabAt(i))) {
                        if (currentTab == i) {
                            menuViewPagerView_fragment.get(i).refreshDataNew();
                        }

                        currentTab = i;

                    }

                }

            }

        });

        // Keeps one page on each side of the visible page alive instead of letting ViewPager2
        // create pages only on demand.
        viewPager.setOffscreenPageLimit(1);

        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The region filter is reset to "不限" every time the dialog opens. The keyword
                // filter is kept and pre-filled below.
                CommonUtil.getInstance().filter_region = "不限";

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(R.drawable.ic_search);
                builder.setTitle("搜索相关");
                AlertDialog dialog = builder.create();
                View dialogView = View.inflate(mContext, R.layout.dialog_foot_luntan_search, null);
                // 设置自定义的布局
                dialog.setView(dialogView);
                dialog.show();
                // These are activity fields, not locals, because loadAddressData and its listeners
                // read spProvince, spCity and userRegion_et. They must therefore be assigned
                // before loadAddressData is called.
                editText = (EditText) dialogView.findViewById(R.id.editText);
                userRegion_et = (EditText) dialogView.findViewById(R.id.userRegion);

                spCity = (Spinner) dialogView.findViewById(R.id.spinner_city);
                spProvince = (Spinner) dialogView.findViewById(R.id.spinner_province);
                loadAddressData();

                Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_gender);
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                        R.array.sousuo_gender, R.layout.spinner_item);
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
                // Each gender choice is written straight into the singleton as soon as it is
                // picked, without waiting for the confirm button.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String resultName = adapterView.getItemAtPosition(i).toString();
                        CommonUtil.getInstance().filter_gender = resultName;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        CommonUtil.getInstance().filter_gender = "不限";
                    }
                });

                // Hidden, but still wired, so filter_property only changes if a selection event
                // reaches this listener.
                Spinner spinner_property = (Spinner) dialogView.findViewById(R.id.spinner_property);
                spinner_property.setVisibility(View.GONE);
                ArrayAdapter<CharSequence> adapter_property = ArrayAdapter.createFromResource(mContext,
                        R.array.sousuo_property, R.layout.spinner_item);
                // Specify the layout to use when the list of choices appears
                adapter_property.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spinner_property.setAdapter(adapter_property);
                spinner_property.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String resultName = adapterView.getItemAtPosition(i).toString();
                        CommonUtil.getInstance().filter_property = resultName;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        CommonUtil.getInstance().filter_property = "不限";
                    }
                });

                editText.setHint("填写内容关键词~");
                // The dialog is pre-filled with the keyword from the previous search, which is
                // kept in the singleton.
                if (!CommonUtil.getInstance().filter_search.equals("")) {
                    editText.setText(CommonUtil.getInstance().filter_search);
                }

                TextView tvHint = (TextView) dialogView.findViewById(R.id.dialog_hint);
                tvHint.setVisibility(View.GONE);
                Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                Button confirm_btn = (Button) dialogView.findViewById(R.id.confirm_btn);
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both filters are stored before refreshData runs on the visible page, so
                        // the refresh is issued after the new values are in place. The region
                        // comes from the text box, which the province and city spinners fill in.
                        CommonUtil.getInstance().filter_search = editText.getText().toString();
                        CommonUtil.getInstance().filter_region = userRegion_et.getText().toString();
                        menuViewPagerView_fragment.get(viewPager.getCurrentItem()).refreshData();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Parses the bundled address JSON with Gson into addrBean. The province spinner gets all
     * provinces, and the city spinner starts with the first province's cities. A missing asset or
     * bad JSON is caught and only printed, and the province listener is still attached afterwards.
     */
    private void loadAddressData() {
        adpProvince = new ProvinceAdapter(mContext);
        adpCity = new CityAdapter(mContext);
        try (InputStream json = mContext.getAssets().open("addr_china_selected.json")) {
            Gson gson = new GsonBuilder().create();
            addrBean = gson.fromJson(new InputStreamReader(json), AddrBean.class);

            spProvince.setAdapter(adpProvince);
            adpProvince.setProvinceBeanList(addrBean.getProvinceList());
            spCity.setAdapter(adpCity);
            adpCity.setCityBeanList(addrBean.getProvinceList().get(0).getCitylist());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A Spinner also reports its initial selection, so opening the dialog fills the region box
        // with the first province's name.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen province and its city list are saved in fields because the city
                // listener, created anew on each province change, reads them later.
                spCity.setVisibility(View.VISIBLE);
                cityBeanList = addrBean.getProvinceList().get(position).getCitylist();
                provinceBean = addrBean.getProvinceList().get(position);
                adpCity.setCityBeanList(addrBean.getProvinceList().get(position).getCitylist());
                String province = provinceBean.getProvince();
                userRegion_et.setText(province);

                spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String province = provinceBean.getProvince();
                        String city = cityBeanList.get(position).getCityName();
                        // "不限" in the city list falls back to the province name. For example,
                        // province P with "不限" gives region P, and choosing city C gives region C.
                        if (city.equals("不限")) {
                            userRegion_et.setText(province);
                        } else {
                            userRegion_et.setText(city);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The province most recently chosen in the search dialog, read by the city listener.
     */
    private AddrBean.ProvinceBean provinceBean;

    /**
     * Appends a tab whose custom view is a plain TextView labelled from menuViewPagerView_menu, so
     * index must be below 5. It applies the selected style only when index equals localIndex.
     */
    private void addTabView(int index, int localIndex) {
        Log.d(TAG, "addTabView: 一共多少" + index);
        TabLayout.Tab tab = viewpager_menu.newTab();
        // 设置 tab 的自定义布局
        TextView textView = new TextView(this);
        textView.setText(menuViewPagerView_menu.get(index));
        textView.setGravity(Gravity.CENTER);
        tab.setCustomView(textView);
        viewpager_menu.addTab(tab);
        if (index == localIndex) {
            onTabSelected(tab);
        } else {
            onTabUnselected(tab);
        }

    }

    /**
     * Runs only when the stored onestart value is 1. It writes 2 before starting the request, so a
     * failed request is not retried on later starts. The version string is sent as message 1, and
     * a non-2xx reply throws inside the try and is printed instead of sent.
     */
    public void updateVersion() {
        SharedHelper sharedHelper = new SharedHelper(getApplicationContext());
        int onestart = sharedHelper.readOnestart();
        if (onestart == 1) {
            sharedHelper.saveOnestart(2);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = OkHttpInstance.getInstance();

                    FormBody formBody = new FormBody
                            .Builder()
                            .add("system", "android")
                            .build();

                    Request request = new Request
                            .Builder()
                            .url(ApiClient.getDefaultBasePath() + "app/index.php?i=999999&c=entry&a=webapp&do=getversion&m=socialchat")
                            .post(formBody)
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                        Message msg = handler.obtainMessage();
                        // An OkHttp response body can be read only once, so the string is captured
                        // here and handed over in msg.obj.
                        msg.obj = response.body().string(); //这里也要注意response的使用方式
                        msg.what = 1;
                        Log.d(TAG, "run: Userinfo发送的值" + msg.obj.toString());
                        handler.sendMessageDelayed(msg, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    /**
     * Signed-out is represented by an empty userID. In that case myID is cleared and the
     * unique-token check is skipped.
     */
    public void ifSignin() {
        SharedHelper sharedHelper = new SharedHelper(getApplicationContext());
        Map<String, String> userInfo = sharedHelper.readUserInfo();
        String userID = userInfo.get("userID");

        // 如果未登录
        if (userID.equals("")) {
            CommonUtil.getInstance().myID = null;
            return;
        }

        // 进入应用判断当前登录用户是否唯一
        OkHttpInstance.compareUniqueToken();
    }

    /**
     * Posts the user id to the given URL on a worker thread and hands the raw body to the handler
     * as message 2, where it becomes the cached profile. Failures are only printed, so no message
     * is sent.
     */
    public void getDataMyInfo(String url, String userID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = OkHttpInstance.getInstance();

                FormBody formBody = new FormBody
                        .Builder()
                        .add("userid", userID)
                        .build();

                Request request = new Request
                        .Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                    Message msg = handler.obtainMessage();
                    msg.obj = response.body().string(); //这里也要注意response的使用方式
                    msg.what = 2;
                    Log.d(TAG, "run: getDataMyInfo发送的值" + msg.obj.toString());
                    handler.sendMessageDelayed(msg, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so every case below may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The reply is parsed as a number and compared with 162. Only a larger value
                    // opens the update dialog.
                    if (Double.parseDouble(msg.obj.toString()) > 162) {
                        // The adapter reports zero items, so the dialog shows only the footer
                        // layout.
                        DialogPlus dialog = DialogPlus.newDialog(mContext)
                                .setAdapter(new BaseAdapter() {
                                    @Override
                                    public int getCount() {
                                        return 0;
                                    }

                                    @Override
                                    public Object getItem(int position) {
                                        return null;
                                    }

                                    @Override
                                    public long getItemId(int position) {
                                        return 0;
                                    }

                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        return null;
                                    }
                                })
                                .setFooter(R.layout.dialog_foot_newversion)
                                .setExpanded(true)
                                .create();
                        dialog.show();
                        View footerView = dialog.getFooterView();
                        TextView tvHint = (TextView) footerView.findViewById(R.id.scoreresult);
                        tvHint.setText("请尽快更新版本" + msg.obj.toString() + ",否则部分功能可能无法使用！！！");

                        Button newversion_btn = (Button) footerView.findViewById(R.id.newversion_btn);
                        newversion_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // Hands the link to whatever app handles ACTION_VIEW for it,
                                // usually a browser.
                                Uri content_url = Uri.parse("https://download.example");
                                intent.setData(content_url);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });

                        Button dismissdialog_btn = (Button) footerView.findViewById(R.id.dismissdialog_btn);
                        dismissdialog_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;

                case 2:

                    try {
                        // The raw JSON is kept as a string in the singleton and also parsed by
                        // fastjson into UserInfoList. The same text is parsed again with org.json
                        // below to read single fields.
                        CommonUtil.getInstance().myInfo = msg.obj.toString();
                        Log.d(TAG, "handleMessage: 自己信息" + CommonUtil.getInstance().myInfo);
                        UserInfoList userInfoList = JSON.parseObject(CommonUtil.getInstance().myInfo, UserInfoList.class);
                        CommonUtil.getInstance().setUserInfoList(userInfoList);
                        Log.d(TAG, "handleMessage: 1自己信息" + CommonUtil.getInstance().getUserInfoList().getId());

                        ParseJSONObject parseJsonObject = new ParseJSONObject(msg.obj.toString());
                        JSONObject jsonObject = parseJsonObject.getParseJSON();
                        // svip_try equal to 1 saves the trial flag. Any other value leaves the
                        // stored flag as it was.
                        if (jsonObject.getInt("svip_try") == 1) {
                            Log.d(TAG, "svip已试用");
                            SharedHelper.getInstance(Main4Activity.this).saveTryChat(1);
                        }
                        // friendsremark has the form "id:name;id:name", for example "12:x;34:y"
                        // becomes {12=x, 34=y}. split with -1 keeps an empty remark, so "5:" maps
                        // 5 to "". Entries without a colon are skipped. The map is replaced only
                        // when the field is neither empty nor "null".
                        if ((!jsonObject.getString("friendsremark").equals("null")) && (!jsonObject.getString("friendsremark").equals(""))) {
                            Map<String, String> map = new HashMap<>();
                            String[] splitUserID = jsonObject.getString("friendsremark").split(";");
                            for (int index = 0; index < splitUserID.length; index++) {
                                String[] str = splitUserID[index].split(":", -1); // ID+昵称
                                if (str.length > 1) {
                                    map.put(str[0], str[1]);
                                }
                            }
                            CommonUtil.getInstance().friendsRemarkMap = map;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 10:
                    String myInfoString = msg.obj.toString();
                    // "false" means the session is no longer valid. The stored userID is blanked,
                    // so ifSignin will then see the user as signed out, and the sign-in screen
                    // opens with the "强制退出" extra.
                    if (myInfoString.equals("false")) {
                        uniquelogin.uniqueNotification();

                        // 清空登陆信息
                        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = userInfo.edit();
                        edit.putString("userID", "");
                        edit.commit();

                        Intent intent = new Intent(Main4Activity.this, SigninActivity.class);
                        intent.putExtra("uniquelogin", "强制退出");
                        startActivity(intent);
                    }
                    break;
                case 11:
                    Log.d(TAG, "handleMessage: 用户数据接收的值" + msg.obj.toString());
                    SharedHelper sharedHelper = new SharedHelper(getApplicationContext());
                    // The badge is updated only when the new friend-application count differs from
                    // the one stored by SharedHelper.
                    if (!sharedHelper.readNewFriendApplyNumber().equals(msg.obj.toString())) {
                        BadgeBottomNav.newFriendApplicationBadge(bottomNavigationView, msg.obj.toString(), getApplicationContext());
                    }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. After this, PostProgress events no longer reach
        // this instance, though the static timer keeps whatever task it already has.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The result goes first to the singleton's picture selector. It is then passed to each child
     * fragment of every top-level fragment. The top-level fragments themselves are not called
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonUtil.getInstance().pictureSelectorFrame.onActivityResultTrigger(requestCode, resultCode, data);
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                Log.d(TAG, "onActivityResult: 调用了这个" + fragment.toString());
                for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                    Log.d(TAG, "onActivityResult: 又调用了这个" + childFragment.toString());
                    childFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView();
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so 16 is passed on and
        // used as 16 sp. The same happens with 14 in onTabUnselected.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Unselected style: 14 sp, normal weight, grey #666666. The tab's custom view must be a
        // TextView.
        TextView textView = (TextView) tab.getCustomView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The publish button sends users whose id is "0" to the "/app/login" route instead of the
     * dialog. Otherwise each dialog choice opens its editor, and an unknown type string does
     * nothing. "isAlbum" is false only for the text/voice choice and is not set for forwarding.
     */
    private void initTieziRelease() {
        ImageView photograph = findViewById(R.id.luntanRelease);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.getInstance().getUserInfoList().getId().equals("0")) {
                    ARouter.getInstance()
                            .build("/app/login")
                            .navigation();
                    return;
                }
                DialogManager.showPublishDialog(mContext, new DialogManager.OnPublishPostClickListener() {
                    @Override
                    public void onConfirm(String type) {
                        switch (type) {
                            case "发文本/语音":
                                Intent intent = new Intent(mContext, PublishPostActivity.class);
                                intent.putExtra("isAlbum", false);
                                startActivity(intent);
                                break;
                            case "图片/视频":
                                Intent intent1 = new Intent(mContext, PublishPostActivity.class);
                                intent1.putExtra("isAlbum", true);
                                startActivity(intent1);
                                break;

                            case "约玩":
                                Intent intent2 = new Intent(mContext, PublishPostPlayingActivity.class);
                                intent2.putExtra("isAlbum", true);
                                startActivity(intent2);
                                break;
                            case "约饭":
                                Intent intent3 = new Intent(mContext, PublishPostDatingActivity.class);
                                intent3.putExtra("isAlbum", true);
                                startActivity(intent3);
                                break;
                            case "转发":
                                Intent intent4 = new Intent(mContext, ForwardPostActivity.class);
                                startActivity(intent4);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

    }
}
