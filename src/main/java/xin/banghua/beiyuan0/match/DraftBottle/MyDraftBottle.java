/*
 * An activity lists the current user's drift bottles in a pull-to-load-more list and lets the user
 * discard or reply to each one. onCreate requests page 1 from "GetMyDraftBottle", and each
 * load-more requests the next page and appends it. Swiping a row opens a confirmation dialog, and
 * confirming calls "DeleteADriftBottle". Each row's reply button posts to
 * "AddDraftBottleLeaveWord" and redraws that row's messages from the response. The activity and
 * the adapter each keep their own `lists` reference, and the activity hands its list to the
 * adapter through setDraftBottleLists or swapData.
 */
package xin.banghua.beiyuan0.match.DraftBottle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_interface.ItemTouchHelperAdapter;
import cn.valsarex.base_library.custom_interface.SimpleItemTouchHelperCallback;
import cn.valsarex.base_library.list.DraftBottleList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.LeaveWordList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OnSingleNumOutListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;

public class MyDraftBottle extends AppCompatActivity {

    /**
     * Rows known to the activity. It is replaced on the first load and on every load-more, and
     * shrunk on a confirmed delete. Swipe positions index into this list, so it must stay in the
     * same order as the adapter's rows.
     */
    List<DraftBottleList> lists = new ArrayList<>();
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private ImageView iv_back;
    /**
     * Page number sent to the server. It starts at 1 for the first request and is incremented
     * before each load-more, so the first load-more asks for page 2.
     */
    int pageindex = 1;
    private static final String TAG = "MyDraftBottle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_drift_bottle);
        // Sets the status bar to the background color and switches it to dark icons for a light
        // background.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        pullLoadMoreRecyclerView = (CusPullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(v->onBackPressed());
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);

        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh does not fetch anything. It only ends the pull indicator after 1000 ms.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
            @Override
            public void onLoadMore() {
                pageindex++;
                Map<String,String> map = new HashMap<>();
                map.put("pageindex",""+pageindex);
                OkHttpInstance.startHttp(map, "GetMyDraftBottle", result -> {
                    // A new list is built instead of appending in place, because the adapter may
                    // hold the same list object. An in-place append would make swapData read the
                    // already-grown size as the old count and announce 0 inserted rows.
                    List<DraftBottleList> more = new ArrayList<>(lists);
                    more.addAll(JSON.parseArray(result, DraftBottleList.class));
                    lists = more;
                    exampleFragmentAdapter.swapData(lists);
                });
                // The indicator is stopped on a fixed 1000 ms timer, whether or not the page
                // request has answered by then.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });

         // 调用ItemTouchHelper
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(exampleFragmentAdapter,1);
        // The callback is given the adapter, whose onItemDismiss passes the swiped position to the
        // listener set below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(pullLoadMoreRecyclerView.getRecyclerView());

        exampleFragmentAdapter.setOnSingleNumOutListener(new OnSingleNumOutListener() {
            @Override
            public void onRemove(int position) {
                // Both the confirm and the cancel branch end with setDraftBottleLists. Its
                // notifyDataSetChanged rebinds every row, so a swiped row that the user keeps is
                // drawn again.
                CommonUtil.getInstance().startConfirmCancel(MyDraftBottle.this, "确定丢弃漂流瓶？", v->{
                    Map<String,String> map = new HashMap<>();
                    // The position is captured at swipe time, and the id is read from the activity
                    // list only when the user confirms.
                    map.put("id",lists.get(position).getId());
                    OkHttpInstance.startHttp(map, "DeleteADriftBottle", result -> {
                        // Only a response code of "200" removes the row. Any other code still
                        // refreshes the list with the row left in place.
                        if("200".equals(JSON.parseObject(result,InfoList.class).getCode())){
                            //移除数据
                            lists.remove(position);
                        }
                        //刷新
                      exampleFragmentAdapter.setDraftBottleLists(lists);
                    });
                },v->{
                    //刷新
                    exampleFragmentAdapter.setDraftBottleLists(lists);
                });
                // Logged as soon as the dialog is shown, before the user has chosen.
                Log.d(TAG, "onRemove: 移除位置"+position);
            }
        });
         // 开始接口
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // The first request uses pageindex, which is still 1 at this point.
        Map<String,String> map = new HashMap<>();
        map.put("pageindex",""+pageindex);
        OkHttpInstance.startHttp(map, "GetMyDraftBottle", result -> {
                //结束波纹动画
            pullLoadMoreRecyclerView.stopWaveLoadingShow();
            // The parsed page replaces the activity list. If it is empty, only the placeholder is
            // shown and the adapter keeps its earlier empty list.
            lists = JSON.parseArray(result, DraftBottleList.class);
            if(lists.size()>0){
                exampleFragmentAdapter.setDraftBottleLists(lists);
            } else {
                pullLoadMoreRecyclerView.noDataShow(cn.valsarex.base_library.R.mipmap.bumeng_record_empty,"暂无数据");
            }
        });



    }

    /**
     * Holds the views of one item_drift_bottle row. leave_word_layout is refilled with one
     * TextView per message each time the row is bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView drift_bottle_title;
        TextView drift_bottle_time;
        LinearLayout leave_word_layout;
        TextView reply_friend;
        TextView drift_bottle_state;

        public ViewHolder(View itemView) {
            super(itemView);
            drift_bottle_title = (TextView) itemView.findViewById(R.id.drift_bottle_title);
            drift_bottle_time = (TextView) itemView.findViewById(R.id.drift_bottle_time);
            leave_word_layout = (LinearLayout) itemView.findViewById(R.id.leave_word_layout);
            reply_friend = (TextView) itemView.findViewById(R.id.reply_friend);
            drift_bottle_state = (TextView) itemView.findViewById(R.id.drift_bottle_state);
        }
    }

    /**
     * Adapter that draws the rows and forwards swipes to the activity through
     * OnSingleNumOutListener. Its rows come from its own lists field.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> implements ItemTouchHelperAdapter {

        List<DraftBottleList> lists = new ArrayList<>();
        private OnSingleNumOutListener onSingleNumOutListener;
        public ExampleFragmentAdapter(List<DraftBottleList> lists) {
            this.lists = lists;
        }
        public void setOnSingleNumOutListener(OnSingleNumOutListener onSingleNumOutListener) {
            this.onSingleNumOutListener =onSingleNumOutListener;
        }
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Moves are refused and no data is changed.
            return false;
        }

        @Override
        public void onItemDismiss(int position) {
            // If no listener is set, a swipe leaves the data untouched.
            if(onSingleNumOutListener!=null){
                onSingleNumOutListener.onRemove(position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drift_bottle, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }
        /**
         * Stores the given reference as it is and redraws every row.
         */
        public void setDraftBottleLists(List<DraftBottleList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }
        /**
         * Both sizes are read before the reference is replaced. Rows are announced as inserted
         * starting at the old count, with the number of added rows as the count.
         */
        public void swapData(List<DraftBottleList> lists) {
            int i = this.lists.size();
            int size = lists.size();
            this.lists = lists;
            // Example: with 10 rows shown and a new list of 15, this announces rows 10 to 14 as
            // inserted, which is notifyItemRangeInserted(10, 5).
            notifyItemRangeInserted(i, size - i);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            final DraftBottleList currentItem = lists.get(position);
            // A bottle whose uid1 equals the logged-in user's id is shown as thrown, with its
            // time. Any other bottle is shown as picked up, with its pick time.
            if(currentItem.getUid1().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                holder.drift_bottle_title.setText("我丢出的漂流瓶");
                holder.drift_bottle_time.setText("丢出时间："+currentItem.getTime());
                Drawable drawable = ContextCompat.getDrawable(MyDraftBottle.this, R.mipmap.drift_bottle_throw);
                // setCompoundDrawables draws using the drawable's bounds, so the icon is given a
                // 50×50 box first.
                drawable.setBounds(0, 0,50, 50);
                holder.drift_bottle_title.setCompoundDrawables(drawable,null, null, null);
            } else {
                holder.drift_bottle_title.setText("我拾取的漂流瓶");
                holder.drift_bottle_time.setText("拾取时间："+currentItem.getPick_time());
                Drawable drawable = ContextCompat.getDrawable(MyDraftBottle.this, R.mipmap.drift_bottle_pick);
                drawable.setBounds(0, 0,50, 50);
                holder.drift_bottle_title.setCompoundDrawables(drawable,null, null, null);
            }
            // Holders are recycled, so the messages left from a previously bound row are cleared
            // before new ones are added.
            holder.leave_word_layout.removeAllViews();
            // Messages are stored as a JSON array string and parsed on every bind. A message is
            // labeled "我：" when its uid matches the current user, otherwise "ta：". An empty or
            // null string leaves the layout empty.
            if(!TextUtils.isEmpty(currentItem.getLeave_words_json())){
                List<LeaveWordList> list1 = JSON.parseArray(currentItem.getLeave_words_json(), LeaveWordList.class);
                for(int j = 0;j<list1.size();j++){
                    TextView tvBoard = new TextView(MyDraftBottle.this);
                    if(list1.get(j).getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                        tvBoard.setText("我："+list1.get(j).getLeave_word());
                    } else {
                        tvBoard.setText("ta："+list1.get(j).getLeave_word());
                    }

                    holder.leave_word_layout.addView(tvBoard);
                }
            }
            // The state text is shown exactly as the server sent it.
            holder.drift_bottle_state.setText(currentItem.getState());

            // A new dialog is built on every click. The local class MyClick only wraps that setup
            // in sendTo.
            holder.reply_friend.setOnClickListener(v -> {
                class MyClick{
                    void sendTo() {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MyDraftBottle.this);
                        builder.setIcon(R.mipmap.drift_bottle_pick);
                        builder.setTitle("回复漂流瓶");
                        final AlertDialog dialog = builder.create();
                        View dialogView = View.inflate(MyDraftBottle.this, R.layout.dialog_foot_edittext, null);
                        dialog.setView(dialogView);
                        dialog.show();
                        // The text field, hint and buttons are looked up in the inflated dialog
                        // layout after it is attached to the dialog.
                        EditText editText = (EditText) dialogView.findViewById(R.id.editText);
                        editText.setHint("善语结善缘~");
                        TextView dialog_hint = (TextView) dialogView.findViewById(R.id.dialog_hint);
                        dialog_hint.setVisibility(View.GONE);
                        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
                        Button confirm_btn = (Button) dialogView.findViewById(R.id.confirm_btn);
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blank input shows a toast and closes the dialog without sending
                                // anything.
                                if(TextUtils.isEmpty(editText.getText().toString())){
                                    Toast.makeText(MyDraftBottle.this,"不能为空", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    return;
                                }
                                Map<String,String> map = new HashMap<>();
                                map.put("id",currentItem.getId());
                                map.put("leave_word",editText.getText().toString());
                                // The response is parsed as the full list of messages for this
                                // bottle and replaces the holder's message views directly. The
                                // item's stored JSON is not changed here, so a later bind draws
                                // from the item's own data.
                                OkHttpInstance.startHttp(map, "AddDraftBottleLeaveWord", result -> {
                                    holder.leave_word_layout.removeAllViews();
                                    List<LeaveWordList> list1 = JSON.parseArray(result, LeaveWordList.class);
                                    for(int j = 0;j<list1.size();j++){
                                        TextView tvBoard = new TextView(MyDraftBottle.this);
                                        if(list1.get(j).getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())){
                                            tvBoard.setText("我："+list1.get(j).getLeave_word());
                                        } else {
                                            tvBoard.setText("ta："+list1.get(j).getLeave_word());
                                        }
                                        holder.leave_word_layout.addView(tvBoard);
                                    }
                                });
                                // The dialog closes as soon as the request is started, before any
                                // response arrives.
                                dialog.dismiss();
                            }
                        });
                    }
                }
                MyClick click = new MyClick();
                click.sendTo();
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the adapter's own list, which can differ from the activity's
            // list until one of the set methods is called.
            return lists.size();
        }
    }
}
