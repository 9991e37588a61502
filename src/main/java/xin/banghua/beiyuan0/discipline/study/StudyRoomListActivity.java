/*
 * Shows the list of study rooms under a bottom navigation bar and opens the seat screen for a
 * tapped room. onCreate wires the list view to an adapter that starts out sharing the activity's
 * list, and turns both refresh gestures off. onResume then selects the study-room tab and fetches
 * the rooms, replacing the adapter's list and redrawing it. Tapping a row starts
 * StudyRoomSeatActivity with the row's one-based position as its room id. The other tabs start
 * their own activities with no transition animation.
 */
package xin.banghua.beiyuan0.discipline.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.StudyRoomList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.discipline.ConcentrationActivity;
import xin.banghua.beiyuan0.discipline.PlanActivity;
import xin.banghua.beiyuan0.discipline.StatisticsActivity;

public class StudyRoomListActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used by the navigation listener to build intents, so the listener works
     * only after onCreate has run.
     */
    private Context mContext;
    private static final String TAG = "StudyRoomListActivity";
    private CusPullLoadMoreRecyclerView studyRoomRecyclerView;
    private ImageView back_img;
    /**
     * Handed to the adapter in onCreate and replaced by each parsed server answer in onResume.
     */
    private List<StudyRoomList> lists = new ArrayList<>();

    private ExampleFragmentAdapter exampleFragmentAdapter;

    private BottomNavigationView bottomNavigationView;

    /**
     * The listener is attached and the tab selected on every resume. Selecting the study-room item
     * runs the listener, which returns true for that item without starting anything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bottomNavigationView.setSelectedItemId(R.id.navigation_study_room);
        //加载数据
        OkHttpInstance.getStudyRoomList(new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String s) {
                // The server answers "false" when there is nothing to show; the list is then left
                // unchanged. Each answer is the whole list, so it replaces what is shown.
                if(!"false".equals(s)) {
                    lists = JSON.parseArray(s, StudyRoomList.class);
                    exampleFragmentAdapter.setUserInfoLists(lists);
                    exampleFragmentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each tab other than the study room starts its activity, and overridePendingTransition(0,0)
     * makes the switch look like a tab change rather than a new screen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.navigation_study_room) {
                return true;
            } else if(item.getItemId() == R.id.navigation_plan){
                Intent intent=new Intent(mContext,PlanActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if(item.getItemId() == R.id.navigation_concentration){
                Intent intent=new Intent(mContext,ConcentrationActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }else if(item.getItemId() == R.id.navigation_statistics){
                Intent intent=new Intent(mContext,StatisticsActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                return true;
            }
            // Returning false for an unknown item id leaves the bar's selection where it was.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_room_list);
        mContext=this;
        studyRoomRecyclerView = (CusPullLoadMoreRecyclerView) findViewById(R.id.studyRoomRecyclerView);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        back_img=findViewById(R.id.back_img);
        // The adapter starts with the still-empty list; rows appear once onResume's answer
        // arrives.
        exampleFragmentAdapter=new ExampleFragmentAdapter(lists);
        studyRoomRecyclerView.setAdapter(exampleFragmentAdapter);
        studyRoomRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        studyRoomRecyclerView.setLinearLayout();
        studyRoomRecyclerView.stopWaveLoadingShow();
        // Pull and push refresh are both off, so the list cannot be reloaded by gesture.
        studyRoomRecyclerView.setPullRefreshEnable(false);
        studyRoomRecyclerView.setPushRefreshEnable(false);
        // Routes to the main activity by its ARouter path with a slide animation; this activity is
        // not finished here.
        back_img.setOnClickListener(v -> {
            ARouter.getInstance().build("/app/mainactivity").navigation();
            StudyRoomListActivity.this.overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
        });
    }

    /**
     * Renders one row per room, reading whichever list was last handed to it.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<StudyRoomList> lists= new ArrayList<>();

        public ExampleFragmentAdapter(List<StudyRoomList> lists){
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_room, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Only swaps the list reference; the caller must notify the adapter afterwards, as
         * onResume does.
         */
        public void setUserInfoLists(List<StudyRoomList>lists) {
            this.lists = lists;
        }

        //局部刷新
        public void swapData(List<StudyRoomList>lists) {
            int itemCount = getItemCount();
            int addSize = lists.size();
            this.lists=lists;
            notifyItemRangeInserted(itemCount, addSize);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            final StudyRoomList currentItem = lists.get(position);
            // The room label comes from the row position, not from the item: position 0 is
            // labelled with numToChinese(1).
            holder.room_id_tv.setText("综合"+ CommonUtil.getInstance().numToChinese(position + 1)+"班");
            holder.attendance_tv.setText(currentItem.getAttendance()+"人");
            //设置监听事件
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(StudyRoomListActivity.this, StudyRoomSeatActivity.class);
                // The room id sent on is position + 1 as a string (row 0 gives "1"), and
                // StudyRoomSeatActivity reads it in onCreate.
                intent.putExtra("room_id",String.valueOf(position+1));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Holds the two text views of item_study_room, looked up once per created row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView room_id_tv;
        TextView attendance_tv;

        public ViewHolder(View view) {
            super(view);
            room_id_tv = (TextView) view.findViewById(R.id.room_id_tv);
            attendance_tv = (TextView) view.findViewById(R.id.attendance_tv);

        }
    }
}
