/*
 * Shows the seats of one study room as a four-column grid, lets the user take an empty seat, and
 * keeps reporting that seat's state to the server. onCreate reads the room id, sets up the grid
 * and loads the seats through getStudyRoomSeat, which replaces the list or fills twenty
 * placeholder seats. Tapping a seat reloads the seats first, then opens the StudyFrameLayout
 * panel, opens a profile or claims the seat. Claiming calls updateStudyRoomSeatState, which stores
 * the state and starts a Timer that resends it every three seconds until the state becomes "已离开"
 * or the activity is destroyed. The back key and the leave button share a check for whether the
 * user holds a seat before leaving.
 */
package xin.banghua.beiyuan0.discipline.study;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.list.StudySeatList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.utils.StatusBarUtils;
import xin.banghua.jd_chat.ui.ChatMainActivity;

public class StudyRoomSeatActivity extends AppCompatActivity {
    private static final String TAG = "StudyRoomActivity";
    private CusPullLoadMoreRecyclerView studySeatRecyclerView;
    ExampleFragmentAdapter exampleFragmentAdapter;
    /**
     * Number of placeholder seats created when the server answers "false" for this room.
     */
    final int seatNum=20;
    private List<StudySeatList> lists = new ArrayList<>();
    private HorizontalScrollView horizontalScrollView;
    private StudyFrameLayout studyFrameLayout;
    /**
     * Taken from the "room_id" intent extra in onCreate and sent with every seat-state update.
     */
    private String room_id ="0";
    /**
     * Set to the claimed seat's one-based position when the user takes a seat; the timer task
     * reads it on each run.
     */
    private String seat_id ="0";
    private AppCompatImageView iv_ai;
    private AppCompatImageView mPrivateMessageView, mStudyMember;
    private AppCompatTextView mPrivateMessageCountView;
    private TextView leave_room_tv;
    /**
     * Last state passed to updateStudyRoomSeatState; the timer task reads this field on each run,
     * so later changes are sent without rescheduling.
     */
    private String state = "休息中";
    /**
     * Non-null while the three-second state resend is running; cancelled and cleared on "已离开" or
     * in onDestroy.
     */
    Timer timer;

    /**
     * For the back key (keyCode 4 is KeyEvent.KEYCODE_BACK), super.onKeyDown is skipped, so
     * leaving is decided here; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: "+keyCode);
        if (keyCode == 4) {
            // The user holds a seat if any seat's user id equals the current user's id; the loop
            // checks every entry and does not stop at the first match.
            Boolean isMySeat=false;
            for (int i = 0; i < lists.size(); i++) {
                if(lists.get(i).getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    isMySeat = true;
                }
            }
            if(isMySeat) {
                // A seated user must confirm first. submitConcentration is asked to submit, and
                // only when it returns false does this leave right away.
                CommonUtil.getInstance().startConfirm(StudyRoomSeatActivity.this, "确定停止自习，离开自习室？", v -> {
                    boolean success = studyFrameLayout.submitConcentration();
                    if (!success)
                        onBackPressed();
                });
            }else {
                onBackPressed();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StudyFrameLayout.state is static, so the panel is restored from it even when this
        // activity was recreated. STATE_PROGRESSING resumes the timer and shows pause, STATE_PAUSE
        // shows finish/resume, and STATE_STOP shows start and lets the countdown be tapped.
        if(StudyFrameLayout.state == StudyFrameLayout.STATE_PROGRESSING) {
            studyFrameLayout.startTimer();
            studyFrameLayout.startConcentrate.setVisibility(View.GONE);
            studyFrameLayout.pauseConcentrate.setVisibility(View.VISIBLE);
            studyFrameLayout.countDownTextView.setClickable(false);
            studyFrameLayout.countDownTextView.setText(studyFrameLayout.msToShow(studyFrameLayout.during));
        }else if(StudyFrameLayout.state == StudyFrameLayout.STATE_PAUSE) {
            studyFrameLayout.startConcentrate.setVisibility(View.GONE);
            studyFrameLayout.pauseConcentrate.setVisibility(View.GONE);
            studyFrameLayout.finishAndResumeLayout.setVisibility(View.VISIBLE);
            studyFrameLayout.countDownTextView.setClickable(false);
            studyFrameLayout.countDownTextView.setText(studyFrameLayout.msToShow(studyFrameLayout.during));
        }else if(StudyFrameLayout.state == StudyFrameLayout.STATE_STOP) {
            studyFrameLayout.startConcentrate.setVisibility(View.VISIBLE);
            studyFrameLayout.pauseConcentrate.setVisibility(View.GONE);
            studyFrameLayout.finishAndResumeLayout.setVisibility(View.GONE);
            studyFrameLayout.countDownTextView.setClickable(true);
            studyFrameLayout.countDownTextView.setText(studyFrameLayout.msToShow(studyFrameLayout.during));
        }
        // planList is static on StudyFrameLayout, so the title shows the current plan followed by
        // a separator.
        studyFrameLayout.concentrationTitle.setText(StudyFrameLayout.planList.getTitle()+" | ");
    }

    /**
     * Reads the room id before any loading, because getStudyRoomSeat sends room_id to the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_room_seat);
        StatusBarUtils.with(this).init();
        room_id = getIntent().getStringExtra("room_id");
        studySeatRecyclerView = (CusPullLoadMoreRecyclerView) findViewById(R.id.studySeatRecyclerView);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        studyFrameLayout = (StudyFrameLayout) findViewById(R.id.studyFrameLayout);
        iv_ai = findViewById(R.id.iv_ai);
        mPrivateMessageView = findViewById(R.id.iv_send_message);
        mPrivateMessageCountView = findViewById(R.id.tv_unread_message_number);
        mStudyMember = findViewById(R.id.iv_study_member);
        leave_room_tv = findViewById(R.id.leave_room_tv);
        iv_ai.setOnClickListener(v -> ARouter.getInstance().build("/base/web_view").withString("slidername", "小贝AI").withString("sliderurl", "https://app.example/addons/wike_aging/public/h5/?uniacid=1").navigation());
        mStudyMember.setOnClickListener(v -> {
            // A new dialog is built on each tap and loads the members of this room.
            StudyMemberDialog studyMemberDialog = new StudyMemberDialog(StudyRoomSeatActivity.this);
            studyMemberDialog.initShow(room_id);
        });
        mPrivateMessageView.setOnClickListener(v -> {
            // The current user's id is parsed as a long for the chat screen; an id that is not
            // numeric throws NumberFormatException here.
            startActivity(ChatMainActivity.createConversationsIntent(StudyRoomSeatActivity.this, Long.parseLong(CommonUtil.getInstance().getUserInfoList().getId())));
        });
        // Same leave flow as the back key: a seated user confirms and submits first, anyone else
        // leaves at once.
        leave_room_tv.setOnClickListener(v -> {
            Boolean isMySeat=false;
            for (int i = 0; i < lists.size(); i++) {
                if(lists.get(i).getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    isMySeat = true;
                }
            }
            if(isMySeat) {
                CommonUtil.getInstance().startConfirm(StudyRoomSeatActivity.this, "确定停止自习，离开自习室？", v0 -> {
                    boolean success = studyFrameLayout.submitConcentration();
                    if (!success)
                        onBackPressed();
                });
            }else {
                onBackPressed();
            }
        });
        // The adapter starts out sharing this list; getStudyRoomSeat later hands it the loaded
        // list through swapData.
        exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        studySeatRecyclerView.setAdapter(exampleFragmentAdapter);
        studySeatRecyclerView.setGridLayout(4);
        studySeatRecyclerView.stopWaveLoadingShow();
        studySeatRecyclerView.setPushRefreshEnable(false);
        studySeatRecyclerView.setPullRefreshEnable(false);
        // Loads the seats once on creation; nothing further is needed when the load completes, so
        // the callback is empty.
        getStudyRoomSeat(new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String s) {

            }
        });
        // After half a second the horizontal scroll view is animated from x 0 to 200 over 250 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{0, 200});
                objectAnimator.setDuration(250);
                objectAnimator.start();
            }
        }, 500);
    }

    //修改座位信息
    public void updateStudyRoomSeatState(String studyRoomSeatState) {
        // Records the new state on the user's seat in the local list and sends it once. On the
        // first call it also starts a Timer whose task runs at once and then every 3000 ms, so the
        // server also gets the state right at the start. A later call with "已离开" stops the timer,
        // and any other later call only changes what the task sends next.
        state=studyRoomSeatState;
        for (int i = 0; i < lists.size(); i++) {
            if(lists.get(i).getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                lists.get(i).setState(state);
            }
        }
        OkHttpInstance.updateStudyRoomSeatState(room_id,seat_id, state);
        if(timer==null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    OkHttpInstance.updateStudyRoomSeatState(room_id, seat_id, state);
                }
            };
            // A delay of 0 makes the first resend run immediately, then it repeats every 3000 ms.
            timer.schedule(task, 0, 3000);
        }else{
            // Only "已离开" stops the resend; any other state keeps the existing timer running.
            if(state.equals("已离开")){
                timer.cancel();
                timer=null;
            }
        }
    }

    //加载数据
    public void getStudyRoomSeat(OkHttpResponseCallBack okHttpResponseCallBack) {
        // Fetches the seats of room_id and hands them to the adapter before running the given
        // callback. Seat tap handlers rely on this order to read fresh data.
        Log.d(TAG, "getStudyRoomSeat: getStudyRoomSeatByRoomId"+room_id);
        OkHttpInstance.getStudyRoomSeatByRoomId(room_id, new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String s) {
                // "false" means the room has no seat data, so twenty blank seats are created and
                // every seat draws as empty.
                if("false".equals(s)) {
                    lists.clear();
                    for (int i = 0; i < seatNum; i++) {
                        StudySeatList studySeatList = new StudySeatList();
                        lists.add(studySeatList);
                    }
                }else{
                    // A real answer replaces the list object itself, so later loops over lists see
                    // the parsed seats.
                    lists = JSON.parseArray(s, StudySeatList.class);
                }
                exampleFragmentAdapter.swapData(lists);
                // Called only after the adapter has the new list, so the caller's code sees the
                // reloaded seats.
                okHttpResponseCallBack.getResponseString("");
            }
        });
    }

    /**
     * Draws each seat's image from its seat id, state, gender and owner, and handles taps on the
     * seat image.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<StudySeatList> lists= new ArrayList<>();

        public ExampleFragmentAdapter(List<StudySeatList> lists){
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_seat, parent, false);
            return new ViewHolder(view);
        }

        public void setUserInfoLists(List<StudySeatList>lists) {
            this.lists = lists;
        }

        //局部刷新
        public void swapData(List<StudySeatList>lists) {
            // The old count and new size are computed but not used; the whole grid is redrawn with
            // notifyDataSetChanged.
            int itemCount = getItemCount();
            int addSize = lists.size();
            this.lists=lists;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            final StudySeatList currentItem = lists.get(position);
            // A seat counts as taken only when its seat_id equals its one-based position, e.g. the
            // item at position 3 must carry seat_id "4"; otherwise it is drawn empty whatever its
            // state.
            if(!currentItem.getSeat_id().equals(String.valueOf(position + 1))){
                //未被占用
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_empty).into(holder.study_seat_state_img);
            }else if(currentItem.getState().equals("已离开")){
                //未被占用
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_empty).into(holder.study_seat_state_img);
            }else if(currentItem.getState().equals("休息中")){
                //被占用
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_rest).into(holder.study_seat_state_img);
            }else if(currentItem.getState().equals("自习中")){
                //被占用
                if(currentItem.getUserInfo().getGender().equals("男")){
                    // A studying seat belonging to the current user gets the "me" picture for its
                    // gender; any gender other than "男" uses the female pictures.
                    if(currentItem.getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_male_me).into(holder.study_seat_state_img);
                    }else{
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_male).into(holder.study_seat_state_img);
                    }
                }else{
                    if(currentItem.getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_female_me).into(holder.study_seat_state_img);
                    }else {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.study_seat_female).into(holder.study_seat_state_img);
                    }
                }
            }
            holder.study_seat_state_img.setOnClickListener(v -> {
                //重新加载一下数据，确看有没人更新过
                getStudyRoomSeat(new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String s) {
                        // Runs after the reload, so this reads the freshly loaded entry at the
                        // same position, not the one that was bound.
                        final StudySeatList currentItem = lists.get(position);
                        // Taken and not left: the owner's own tap opens the study panel, anyone
                        // else's tap opens that user's profile by uid.
                        if(currentItem.getSeat_id().equals(String.valueOf(position + 1))&&!currentItem.getState().equals("已离开")) {
                            if (currentItem.getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                                //点击自己的
                                studyFrameLayout.setVisibility(View.VISIBLE);
                                studyFrameLayout.initShow(StudyRoomSeatActivity.this);
                            } else {
                                //点击别人的
                                ARouter.getInstance().build("/app/personage").withString("userID",lists.get(position).getUid()).navigation();
                            }
                        }else{
                            // A free seat whose user id is still the current user's shows a toast
                            // instead of being claimed.
                            if(currentItem.getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                                //有座了
                                Toast.makeText(StudyRoomSeatActivity.this, "你已经有座了", Toast.LENGTH_SHORT).show();
                            }else {
                                //没人
                                Log.d(TAG, "onBindViewHolder: 没人");
                                // Before claiming, any other seat carrying the current user's id
                                // gets its user id and seat_id set to "0", so at most one seat is
                                // drawn as the user's.
                                for(int i = 0;i < lists.size();i++){
                                    if(lists.get(i).getUserInfo().getId().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                                        lists.get(i).getUserInfo().setId("0");
                                        lists.get(i).setSeat_id("0");
                                    }
                                }
                                // The seat is claimed locally with room id, one-based seat id,
                                // state "休息中" and the current user's info, then the grid is
                                // redrawn.
                                lists.get(position).setRoom_id(room_id);
                                seat_id = String.valueOf(position + 1);
                                lists.get(position).setSeat_id(seat_id);
                                lists.get(position).setState("休息中");
                                lists.get(position).setUserInfo(CommonUtil.getInstance().getUserInfoList());
                                notifyDataSetChanged();
                                studyFrameLayout.setVisibility(View.VISIBLE);
                                studyFrameLayout.initShow(StudyRoomSeatActivity.this);
                                // Sends the new seat to the server and, on the first claim, starts
                                // the periodic resend.
                                updateStudyRoomSeatState("休息中");
                            }
                        }
                    }
                });
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    /**
     * Holds the single seat image of item_study_seat, looked up once per created cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView study_seat_state_img;

        public ViewHolder(View view) {
            super(view);
            study_seat_state_img = (ImageView) view.findViewById(R.id.study_seat_state_img);
        }
    }

    /**
     * Stops the periodic resend so it does not keep sending after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
