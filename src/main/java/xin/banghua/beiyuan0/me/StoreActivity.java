/*
 * Runs a store screen that lists avatar frames or mounts in a two-column grid, with three labels
 * that filter items by currency. onCreate first requests the user's owned goods, and only in that
 * callback does it build the tabs and attach the tab listener. Building tab 0 calls onTabSelected,
 * which fetches that category, keeps the full list, makes a new adapter and shows the 乐园币-priced
 * subset. The filter labels start unclickable and are switched on or off by each category
 * response. onResume refreshes portrait, frame and balance from CommonUtil's user info.
 */
package xin.banghua.beiyuan0.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.list.StoreList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import xin.banghua.beiyuan0.Main5Branch.wallet.CardHolder;
import xin.banghua.beiyuan0.Main5Branch.wallet.CardHolderAdapter;
import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.R;
import cn.valsarex.base_library.SliderWebViewActivity;

public class StoreActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener{

    /**
     * Assigned only inside the getMyGoods callback, so it is null until that response arrives.
     */
    private TabLayout tablayout;
    private RecyclerView rlv_store;
    /**
     * Tab labels; list index equals tab position, which onTabSelected switches on.
     */
    private List<String> tabNames = Arrays.asList("头像框","入场动画");
    /**
     * Full item list from the latest frame response; each response replaces it wholesale. The
     * filters read from it and never change it.
     */
    List<StoreList> avatarFrames = new ArrayList<>();
    List<StoreList> enterAnimData = new ArrayList<>();
    /**
     * Filtered subset passed to the adapter; each filter click clears it and refills it from the
     * full list.
     */
    List<StoreList> avatarFramesSub = new ArrayList<>();
    List<StoreList> enterAnimDataSub = new ArrayList<>();
    /**
     * Null until the first successful frame response creates it.
     */
    AvatarFrameAdapter avatarFrameAdapter;
    EnterAnimAdapter enterAnimAdapter;
    /**
     * Holds "头像框" or "坐骑"; onTabSelected sets it right away, and the filter listeners and response
     * callbacks read it later.
     */
    String currentTab = "头像框";
    private TextView leyuanbi_tv;
    private TextView jifen_tv;
    private TextView feimaipin_tv;
    private ImageView bill_img;

    private CircleImageView authportrait;
    PortraitFrameView portraitFrameView;
    /**
     * Static and public, so it holds the view from the most recently created StoreActivity and
     * other classes can reach it.
     */
    public static TextView money_tv;
    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example back from the wallet, so portrait,
        // frame and balance show CommonUtil's current user info.
        super.onResume();
        Glide.with(authportrait.getContext()).load(CommonUtil.getInstance().getUserInfoList().getPortrait()).into(authportrait);
        portraitFrameView.setPortraitFrame(CommonUtil.getInstance().getUserInfoList().getPortraitframe());
        money_tv.setText(CommonUtil.getInstance().getUserInfoList().getMoney());
        // Set again on each resume; the new listener replaces the previous one.
        money_tv.setOnClickListener(view -> {
            startActivity(new Intent(StoreActivity.this,WalletNewActivity.class));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This replaces the flags from two lines up, so LAYOUT_STABLE does not stay set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        setContentView(R.layout.activity_store_new);
        leyuanbi_tv = findViewById(R.id.leyuanbi_tv);
        jifen_tv = findViewById(R.id.jifen_tv);
        feimaipin_tv = findViewById(R.id.feimaipin_tv);
        bill_img = findViewById(R.id.bill_img);
        authportrait = findViewById(R.id.authportrait);
        portraitFrameView = findViewById(R.id.portraitFrameView);
        money_tv = findViewById(R.id.money_tv);
        // Opens the bill page in SliderWebViewActivity, with the current user's ID from CommonUtil
        // appended as the last query parameter.
        bill_img.setOnClickListener(view -> {
            Intent bill = new Intent(StoreActivity.this, SliderWebViewActivity.class);
            bill.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bill.putExtra("slidername", "账单");
            bill.putExtra("sliderurl", "https://applet.shop.example/app/index.php?i=999999&c=entry&do=user_bill&m=socialchat&id="+CommonUtil.getInstance().myID);
            startActivity(bill);
        });

        // A response of "false" means no goods. Any other response is parsed twice, so storeLists
        // and storeLists2 hold separate object lists and editing one does not touch the other.
        OkHttpInstance.getMyGoods(datas -> {
            if(!datas.equals("false")){
                CommonUtil.getInstance().storeLists = JSON.parseArray(datas,StoreList.class);
                CommonUtil.getInstance().storeLists2 = JSON.parseArray(datas,StoreList.class);
            }
            // Everything below runs even when the response is "false", but only after the goods
            // request completes. Until then the title bar, back button and tabs are not set up.
            RelativeLayout relativeLayout = findViewById(R.id.rlt_title);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(StoreActivity.this);
            relativeLayout.setLayoutParams(layoutParams);

            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreActivity.this.finish();
                }
            });

            tablayout = findViewById(R.id.tablayout);
            rlv_store = findViewById(R.id.rlv_store);
            // Index 0 is passed as the selected tab, so tab 0 gets bold styling and starts the
            // frame fetch, and tab 1 gets normal styling.
            for (int i = 0; i < tabNames.size(); i++) {
                addTabView(i, 0);
            }

            // The listener is attached only after the tabs exist, so TabLayout selecting its first
            // added tab does not start a second fetch on top of the one addTabView already made.
            tablayout.addOnTabSelectedListener(this);
        });




        // The 乐园币 filter enlarges its own label to 16 and sets the others to 14. It then rebuilds
        // the subset for the current tab. Example: frame currencies [乐园币, 积分, 乐园币] give a subset
        // of items 0 and 2.
        leyuanbi_tv.setOnClickListener(view -> {
            leyuanbi_tv.setTextSize(16);
            leyuanbi_tv.setTextColor(getResources().getColor(R.color.text_color_1));
            jifen_tv.setTextSize(14);
            jifen_tv.setTextColor(getResources().getColor(R.color.text_color_5));
            feimaipin_tv.setTextSize(14);
            feimaipin_tv.setTextColor(getResources().getColor(R.color.text_color_5));

            // Both subsets are cleared, but only the current tab's subset is refilled.
            avatarFramesSub.clear();
            enterAnimDataSub.clear();

            // Only "头像框" and "坐骑" match; any other value leaves the adapters untouched.
            if(currentTab.equals("头像框")) {
                for(int i = 0; i < avatarFrames.size(); i++){
                    if(avatarFrames.get(i).getCurrency().equals("乐园币")){
                        avatarFramesSub.add(avatarFrames.get(i));
                    }
                }
                avatarFrameAdapter.setData(avatarFramesSub);
            }else if(currentTab.equals("坐骑")) {
                for(int i = 0; i < enterAnimData.size(); i++){
                    if(enterAnimData.get(i).getCurrency().equals("乐园币")){
                        enterAnimDataSub.add(enterAnimData.get(i));
                    }
                }
                enterAnimAdapter.setData(enterAnimDataSub);
            }

        });

        // Same steps as the 乐园币 filter, keeping items whose currency equals "积分".
        jifen_tv.setOnClickListener(view -> {
            leyuanbi_tv.setTextSize(14);
            leyuanbi_tv.setTextColor(getResources().getColor(R.color.text_color_5));
            jifen_tv.setTextSize(16);
            jifen_tv.setTextColor(getResources().getColor(R.color.text_color_1));
            feimaipin_tv.setTextSize(14);
            feimaipin_tv.setTextColor(getResources().getColor(R.color.text_color_5));

            avatarFramesSub.clear();
            enterAnimDataSub.clear();

            if(currentTab.equals("头像框")) {
                for(int i = 0; i < avatarFrames.size(); i++){
                    if(avatarFrames.get(i).getCurrency().equals("积分")){
                        avatarFramesSub.add(avatarFrames.get(i));
                    }
                }
                avatarFrameAdapter.setData(avatarFramesSub);
            }else if(currentTab.equals("坐骑")) {
                for(int i = 0; i < enterAnimData.size(); i++){
                    if(enterAnimData.get(i).getCurrency().equals("积分")){
                        enterAnimDataSub.add(enterAnimData.get(i));
                    }
                }
                enterAnimAdapter.setData(enterAnimDataSub);
            }
        });

        // Same steps again, keeping items whose currency equals "任务".
        feimaipin_tv.setOnClickListener(view -> {
            leyuanbi_tv.setTextSize(14);
            leyuanbi_tv.setTextColor(getResources().getColor(R.color.text_color_5));
            jifen_tv.setTextSize(14);
            jifen_tv.setTextColor(getResources().getColor(R.color.text_color_5));
            feimaipin_tv.setTextSize(16);
            feimaipin_tv.setTextColor(getResources().getColor(R.color.text_color_1));

            avatarFramesSub.clear();
            enterAnimDataSub.clear();

            if(currentTab.equals("头像框")) {
                for(int i = 0; i < avatarFrames.size(); i++){
                    if(avatarFrames.get(i).getCurrency().equals("任务")){
                        avatarFramesSub.add(avatarFrames.get(i));
                    }
                }
                avatarFrameAdapter.setData(avatarFramesSub);
            }else if(currentTab.equals("坐骑")) {
                for(int i = 0; i < enterAnimData.size(); i++){
                    if(enterAnimData.get(i).getCurrency().equals("任务")){
                        enterAnimDataSub.add(enterAnimData.get(i));
                    }
                }
                enterAnimAdapter.setData(enterAnimDataSub);
            }
        });

        // The filters stay off until a category response turns them on, because their listeners
        // use adapters and lists that such a response creates.
        leyuanbi_tv.setClickable(false);
        jifen_tv.setClickable(false);
        feimaipin_tv.setClickable(false);
    }

    /**
     * Uses a plain TextView as the tab's custom view, because both tab callbacks cast
     * getCustomView() to TextView. The callbacks are called directly, so the first styling and
     * fetch happen before the listener is attached.
     */
    private void addTabView(int index, int tabSelectedIndex) {
        TabLayout.Tab tab = tablayout.newTab();
        TextView textView = new TextView(this);
        textView.setText(tabNames.get(index));
        textView.setGravity(Gravity.CENTER);
        tab.setCustomView(textView);
        tablayout.addTab(tab);
        if (index == tabSelectedIndex) {
            onTabSelected(tab);
        } else {
            onTabUnselected(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView();
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so this sets exactly 16
        // sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((SimpleItemAnimator) Objects.requireNonNull(rlv_store.getItemAnimator())).setSupportsChangeAnimations(false);
        switch (tab.getPosition()) {
            case 0:
                currentTab = "头像框";
                rlv_store.setVisibility(View.VISIBLE);
                // Each selection installs a fresh two-column vertical grid.
                rlv_store.setLayoutManager(new GridLayoutManager(this ,2, RecyclerView.VERTICAL, false));
                // currentTab is read when the response arrives, not when the request was sent. The
                // response is used only if the frame tab is still current at that moment.
                OkHttpInstance.getStore("头像框",data -> {
                    // A "false" response while the frame tab is still current turns the filters
                    // off; if the tab has changed, nothing happens.
                    if(!data.equals("false") && currentTab.equals("头像框")){
                        avatarFrames = JSON.parseArray(data,StoreList.class);
                        avatarFrameAdapter = new AvatarFrameAdapter(StoreActivity.this,avatarFrames);
                        // The adapter's static field now points to this activity, replacing any
                        // earlier instance.
                        AvatarFrameAdapter.storeActivity = StoreActivity.this;
                        rlv_store.setAdapter(avatarFrameAdapter);
                        // Every fresh load resets the filter highlight to 乐园币, matching the subset
                        // built just below.
                        leyuanbi_tv.setTextSize(16);
                        leyuanbi_tv.setTextColor(getResources().getColor(R.color.text_color_1));
                        jifen_tv.setTextSize(14);
                        jifen_tv.setTextColor(getResources().getColor(R.color.text_color_5));
                        feimaipin_tv.setTextSize(14);
                        feimaipin_tv.setTextColor(getResources().getColor(R.color.text_color_5));

                        avatarFramesSub.clear();
                        enterAnimDataSub.clear();

                        if(currentTab.equals("头像框")) {
                            for(int i = 0; i < avatarFrames.size(); i++){
                                if(avatarFrames.get(i).getCurrency().equals("乐园币")){
                                    avatarFramesSub.add(avatarFrames.get(i));
                                }
                            }
                            // The adapter receives the filtered subset, not the full list.
                            avatarFrameAdapter.setData(avatarFramesSub);
                        }else if(currentTab.equals("坐骑")) {
                            for(int i = 0; i < enterAnimData.size(); i++){
                                if(enterAnimData.get(i).getCurrency().equals("乐园币")){
                                    enterAnimDataSub.add(enterAnimData.get(i));
                                }
                            }
                            enterAnimAdapter.setData(enterAnimDataSub);
                        }
                        leyuanbi_tv.setClickable(true);
                        jifen_tv.setClickable(true);
                        feimaipin_tv.setClickable(true);
                    } else if (currentTab.equals("头像框")) {
                        leyuanbi_tv.setClickable(false);
                        jifen_tv.setClickable(false);
                        feimaipin_tv.setClickable(false);
                    }
                });
                break;
            case 1:
                // The stored value is "坐骑", not the tab label "入场动画"; the filter listeners compare
                // against this value.
                currentTab = "坐骑";
                rlv_store.setVisibility(View.VISIBLE);
                rlv_store.setLayoutManager(new GridLayoutManager(this ,2, RecyclerView.VERTICAL, false));
                OkHttpInstance.getStore("坐骑",data -> {
                    // Used only if the mount tab is still current when the response arrives.
                    if (!currentTab.equals("坐骑")) return;
                    if(!data.equals("false")){
                        // Replaces the full mount list and builds a new adapter for it on every
                        // successful response.
                        enterAnimData = JSON.parseArray(data,StoreList.class);
                        enterAnimAdapter = new EnterAnimAdapter(StoreActivity.this,enterAnimData);
                        rlv_store.setAdapter(enterAnimAdapter);
                        // As on the frame tab, each load resets the highlight and the subset to
                        // 乐园币.
                        leyuanbi_tv.setTextSize(16);
                        leyuanbi_tv.setTextColor(getResources().getColor(R.color.text_color_1));
                        jifen_tv.setTextSize(14);
                        jifen_tv.setTextColor(getResources().getColor(R.color.text_color_5));
                        feimaipin_tv.setTextSize(14);
                        feimaipin_tv.setTextColor(getResources().getColor(R.color.text_color_5));

                        avatarFramesSub.clear();
                        enterAnimDataSub.clear();

                        if(currentTab.equals("头像框")) {
                            for(int i = 0; i < avatarFrames.size(); i++){
                                if(avatarFrames.get(i).getCurrency().equals("乐园币")){
                                    avatarFramesSub.add(avatarFrames.get(i));
                                }
                            }
                            avatarFrameAdapter.setData(avatarFramesSub);
                        }else if(currentTab.equals("坐骑")) {
                            for(int i = 0; i < enterAnimData.size(); i++){
                                if(enterAnimData.get(i).getCurrency().equals("乐园币")){
                                    enterAnimDataSub.add(enterAnimData.get(i));
                                }
                            }
                            enterAnimAdapter.setData(enterAnimDataSub);
                        }
                    }
                    // Here the filters are enabled only when data was returned, and disabled when
                    // the response is "false".
                    leyuanbi_tv.setClickable(!data.equals("false"));
                    jifen_tv.setClickable(!data.equals("false"));
                    feimaipin_tv.setClickable(!data.equals("false"));
                });
                break;
            case 2:
                rlv_store.setVisibility(View.VISIBLE);
                // Cards use a single-column list fed by CardHolder.getData() instead of the grid.
                rlv_store.setLayoutManager(new LinearLayoutManager(this));
                CardHolderAdapter cardHolderAdapter = new CardHolderAdapter(CardHolder.getData());
                rlv_store.setAdapter(cardHolderAdapter);
                break;
            case 3:
                // INVISIBLE hides the list but keeps its layout space.
                rlv_store.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Undoes the selected styling: 14 sp (a PX applyDimension passes 14 through), normal
        // weight, gray #666666.
        TextView textView = (TextView) tab.getCustomView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

}
