/*
 * Builds the post feed screen: the title bar is pushed below the status bar, a list gets six rows
 * from empty strings, and five text tabs are added whose styling the fragment applies itself.
 * Selecting a tab restyles its label and tells the adapter whether rows show the recruitment
 * label, which only the fourth tab turns on. The search icon opens a search dialog with empty
 * callbacks, and the publish icon opens a dialog whose chosen option decides which publishing
 * screen starts.
 */
package xin.banghua.beiyuan0.me.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.me.StatusBarUtil;

public class DynamicFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    // 所有组件的id都要遵循相应的命名规范
    private TabLayout tablayout;
    /**
     * The order fixes each tab's position, which the switch in onTabSelected reads, so reordering
     * here means updating those cases too.
     */
    private List<String> tabNames = Arrays.asList("首页", "附近", "最新", "招募令", "关注");
    private RecyclerView rlv_dynamic;
    private DynamicAdapter homeAdapter; // 动态列表的adapter

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout rlt_status = view.findViewById(R.id.rlt_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlt_status.getLayoutParams();
        int topMarginHeight = StatusBarUtil.getStatusBarHeight(getContext()); // 状态栏的高度
        // Moves the title bar down by the status bar height so it does not sit under the status
        // bar.
        params.topMargin = topMarginHeight;
        rlt_status.setLayoutParams(params);
        tablayout = view.findViewById(R.id.tablayout); // tablayout的设置
        rlv_dynamic = view.findViewById(R.id.rlv_dynamic);
        rlv_dynamic.setLayoutManager(new LinearLayoutManager(getContext()));
        // Six empty strings give six rows, and the adapter never reads their contents.
        List<String> dataList = new ArrayList<>(); // 试一下用于显示的数据
        for (int i = 0; i < 6; i++) {
            dataList.add("");
        }
        // The adapter must exist before the tabs are added, because styling the first tab calls
        // onTabSelected, which uses it.
        homeAdapter = new DynamicAdapter(dataList);
        rlv_dynamic.setAdapter(homeAdapter);
        for (int i = 0; i < tabNames.size(); i++) {
            // Position 0 is passed as the selected one, so the first tab gets the bold style and
            // the rest the plain style.
            addTabView(i, 0);
        }
        // Attached only after the tabs exist, so the first tab's selected look comes from the
        // direct call in addTabView and not from a callback.
        tablayout.addOnTabSelectedListener(this); // 设置tablayout选中事件
        initCurrentListener(view);
    }

    private void initCurrentListener(View view) { // 文件中的点击事件处理
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 用户搜索，弹出搜索弹窗
                DialogManager.showHomeSearchDialog(getActivity(), new DialogManager.OnNameEditClickListener() {
                    @Override
                    public void onCancel() {}
                    @Override public void onConfirm() {}
                });
            }
        });

        view.findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.showPublishDialog(getActivity(), new DialogManager.OnPublishPostClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Options are matched by their exact display text, and each match starts
                        // PublishPostActivity with isAlbum true for the picture/video option or
                        // false for the text/voice option, then returns.
                        switch (content) {
                            case "图片/视频": // 这个只管跳转页面就行了
                                Intent intentAudio = new Intent(getActivity(), xin.banghua.beiyuan0.publish.PublishPostActivity.class);
                                intentAudio.putExtra("isAlbum", true);
                                startActivity(intentAudio);
                                return;
                            case "发文本/语音":
                                Intent intentComment = new Intent(getActivity(), xin.banghua.beiyuan0.publish.PublishPostActivity.class);
                                intentComment.putExtra("isAlbum", false);
                                startActivity(intentComment);
                                return;
                        }
                        // 跳转到发布动态的页面
                        startActivity(new Intent(getContext(), PublishPostActivity.class));
                    }

                    @Override
                    public void onCancel() {}
                });
            }
        });
    }

    private void addTabView(int i, int currentPosition) {
        TabLayout.Tab tab = tablayout.newTab();
        TextView tv_child_street = new TextView(getContext());
        tv_child_street.setText(tabNames.get(i));
        tv_child_street.setGravity(Gravity.CENTER);
        tab.setCustomView(tv_child_street);
        tablayout.addTab(tab);
        if (i == currentPosition) {
            onTabSelected(tab);
        }else {
            onTabUnselected(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView selectView = (TextView)tab.getCustomView();
        // applyDimension with the pixel unit returns 16 unchanged, so the label ends up at 16sp,
        // and unselected labels get 14sp the same way.
        selectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,16,getResources().getDisplayMetrics()));
        selectView.setTextColor(Color.BLACK);
        selectView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置粗体
        switch (tab.getPosition()) {
            case 0: // 首页
            case 1: // 附近
            case 2: // 最新
            case 4: // 关注
                // Every tab except the recruitment one hides the label in all rows.
                homeAdapter.setShowRecruit(false);
                break;
            case 3: // 招募令
                homeAdapter.setShowRecruit(true);
                break;
            default: break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The cast holds because addTabView gives every tab a TextView as its custom view.
        TextView unselectView = (TextView)tab.getCustomView();
        unselectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,14,getResources().getDisplayMetrics()));
        unselectView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置正常体
        unselectView.setTextColor(Color.parseColor("#666666"));
    }

    @Override public void onTabReselected(TabLayout.Tab tab) {}

}
