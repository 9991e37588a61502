/*
 * Shows the signed-in user's friend requests as a paged list and lets them agree to, reply to,
 * delete, report or rate each one. onCreate fetches page 1 through
 * OkHttpInstance.friendsapplynewnew and hands the parsed AddFriendList objects to the inner
 * adapter. Pulling up for more fetches the next page and appends it to that same list object,
 * which both the activity and the adapter hold. The adapter binds each row through ViewHolder and
 * picks buttons and labels by whether the record's myid is the signed-in user's id. Each network
 * callback writes its result back into the row's AddFriendList, so a later rebind shows it.
 */
package xin.banghua.beiyuan0.Main2Branch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.EvalutePersonDialog;
import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.custom_ui.UserInfoLayout;
import cn.valsarex.base_library.gift.GiftList;
import cn.valsarex.base_library.gift.GiftSentAdapter;
import cn.valsarex.base_library.list.AddFriendList;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.list.LeaveWordList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.R;

/**
 * 获取自己的好友申请(新模式)列表
 */
public class AddFriend extends AppCompatActivity {
    private static final String TAG = "NewFriend";
    private Context mContext;
    private ImageView iv_back;
    private View mView;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Page 1 is fetched by onCreate, and each load-more asks for the page after this one, so the
     * value always names the last page that was requested.
     */
    private Integer pageIndex = 1;
    /**
     * Starts as the empty list given to the adapter, and onCreate's callback replaces it with page
     * 1. From then on it must stay the same object the adapter holds, because onLoadMore appends
     * to it and then signals only a range insert.
     */
    private List<AddFriendList> lists = new ArrayList<>();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first open, so the count is cleared
        // again whenever this list comes back to the front.
        CommonUtil.getInstance().friend_sum = 0;//清空好友申请计数
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        mContext = this;
        //设置状态栏颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        //设置状态栏内文字为黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        iv_back = findViewById(R.id.iv_back);
        pullLoadMoreRecyclerView = findViewById(R.id.newfriend_RecyclerView);
        iv_back.setOnClickListener(view -> finish());
        // The adapter starts with the still-empty field list, so the screen renders zero rows
        // until the first response arrives.
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setLinearLayout();
        //刷新和加载更多回调
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh does not refetch anything; it only closes the pull indicator after one
                // second, and the rows already loaded stay as they are.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so the call asks for the next page; for example,
                // after page 1 the first load-more sends "2".
                pageIndex++;
                //自己的好友申请(新模式)
                OkHttpInstance.friendsapplynewnew(pageIndex + "", new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        // The server answers with the literal string "false" when a page has no
                        // records; any other body is parsed as a JSON array of AddFriendList.
                        if (!responseString.equals("false")) {
                            List<AddFriendList> moreLists = JSON.parseArray(responseString, AddFriendList.class);
                            int oldSize = lists.size();
                            lists.addAll(moreLists);
                            //适配器与此处共用同一列表，按新增部分通知
                            exampleFragmentAdapter.notifyItemRangeInserted(oldSize, moreLists.size());
                        } else {
                            // Rolls the page back so the next pull asks for the same page again;
                            // for example, an empty "2" leaves pageIndex at 1, and the next
                            // load-more sends "2" once more.
                            pageIndex--;
                            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Scheduled straight away rather than in the callback, so the load-more indicator
                // closes after one second whether or not the response has arrived.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });
        // The wave animation covers the empty list until the first page's callback stops it.
        pullLoadMoreRecyclerView.startWaveLoadingShow();

        //自己的好友申请(新模式)
        OkHttpInstance.friendsapplynewnew(pageIndex + "", new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String responseString) {
                // Stopped before either branch, so the animation ends whether the first page is
                // empty or filled.
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                if ("false".equals(responseString)) {
                    pullLoadMoreRecyclerView.noDataShow();
                } else {
                    // Reassigns the activity field to the parsed list and then gives that same
                    // object to the adapter. This way the later addAll in onLoadMore lands in the
                    // adapter's data too.
                    lists = JSON.parseArray(responseString, AddFriendList.class);
                    if (lists != null) {
                        exampleFragmentAdapter.setAddFriendLists(lists);
                    }
                }
            }
        });
    }

    /**
     * Renders each AddFriendList into a ViewHolder. Row actions change the items in its list, and
     * deletion removes them from it, so the next bind reflects every change.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Field initializers run before this constructor body, so the list passed in replaces the
         * empty ArrayList declared below.
         */
        public ExampleFragmentAdapter(List<AddFriendList> lists) {
            this.lists = lists;
        }

        List<AddFriendList> lists = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_friend, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Swaps in the whole backing list and redraws every row; onCreate uses it for the first
         * page.
         */
        public void setAddFriendLists(List<AddFriendList> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }

        public void swapData(List<AddFriendList> lists) {
            int oldSize = this.lists.size();
            int newSize = lists.size();
            this.lists = lists;
            notifyItemRangeInserted(oldSize, newSize);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            AddFriendList addFriendList = lists.get(position);
            holder.add_type.setText(addFriendList.getType());
            //显示对方的语音
            if (addFriendList.getAudio_during_friend().equals("0")) {
                holder.audioRecorderFrame.setVisibility(View.GONE);
            } else {
                holder.audioRecorderFrame.setVisibility(View.VISIBLE);
                holder.audioRecorderFrame.initShow(addFriendList.getAudio_friend(), addFriendList.getAudio_during_friend());
            }

            //隐藏财富和魅力
            holder.userInfoLayout.hideView(new String[]{"财富", "魅力"});
            holder.userInfoLayout.initShow(addFriendList.getUserInfoList());
            // Shown on every bind because a successful agree hides it, and this holder may later
            // be reused for a row that still needs the button.
            holder.userInfoLayout.custom_btn.setVisibility(View.VISIBLE);
            //长按菜单
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.d(TAG, "长按中");
                    //显示长按弹窗
                    DialogPlus dialog = DialogPlus.newDialog(mContext)
                            .setAdapter(new BaseAdapter() {
                                @Override
                                public int getCount() {
                                    return 0;
                                }

                                @Override
                                public Object getItem(int i) {
                                    return null;
                                }

                                @Override
                                public long getItemId(int i) {
                                    return 0;
                                }

                                @Override
                                public View getView(int i, View view, ViewGroup viewGroup) {
                                    return null;
                                }
                            })
                            .setFooter(R.layout.dialog_foot_confirm)
                            .setExpanded(true)
                            .create();
                    dialog.show();

                    // The footer widgets come from dialog_foot_confirm and are wired after the
                    // dialog has been built and shown.
                    View footerView = dialog.getFooterView();
                    TextView prompt_tv = footerView.findViewById(R.id.prompt_tv);
                    Button cancel_btn = footerView.findViewById(R.id.cancel_btn);
                    Button confirm_btn = footerView.findViewById(R.id.confirm_btn);
                    prompt_tv.setText("确定要删除吗？");
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    confirm_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request carries the signed-in user's id and the other user's id,
                            // taken from the row's user info.
                            String myuid = CommonUtil.getInstance().getUserInfoList().getId();
                            String yourid = addFriendList.getUserInfoList().getId();
                            //删除好友 -- 撤销好友申请
                            OkHttpInstance.deleteFriendNumber(myuid, yourid, responseString -> {
                                InfoList infoList = JSON.parseObject(responseString, InfoList.class);
                                // Code "200" removes this exact record from the adapter's list and
                                // redraws all rows. Code "410" opens the VIP prompt instead, and
                                // any other code leaves the row as it is.
                                if (infoList.getCode().equals("200")) {
                                    lists.remove(addFriendList);
                                    notifyDataSetChanged();
                                } else if (infoList.getCode().equals("410")) {
                                    CommonUtil.getInstance().goToVip(mContext, "撤销好友申请需要会员权限，开通会员，享受撤销好友申请和7大特权", null);
                                }
                            });
                            // Dismissed right after sending, so the result is handled with no
                            // dialog on screen.
                            dialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so it is not also handled as a
                    // click.
                    return true;
                }
            });
            //同意申请
            holder.userInfoLayout.custom_btn.setOnClickListener(view -> {
                //修改界面控件的值
                holder.userInfoLayout.custom_btn.setVisibility(View.GONE);
                //同意好友申请（新模式）
                OkHttpInstance.agreefriend0(addFriendList.getId(), new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String responseString) {
                        // The button was hidden before the request was sent, so it cannot be
                        // tapped twice while a reply is pending.
                        InfoList infoList = JSON.parseObject(responseString, InfoList.class);
                        // Only "200" marks the request agreed, so a rebind shows 已加; otherwise the
                        // button comes back and the server's message is shown.
                        if (infoList.getCode().equals("200")) {
                            addFriendList.setAgree("1");
                            Toast.makeText(mContext, "已同意" + addFriendList.getType() + "申请！", Toast.LENGTH_SHORT).show();
                        } else {
                            holder.userInfoLayout.custom_btn.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, infoList.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            });

            //----控件的显示逻辑电----
            if (addFriendList.getMyid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                // Reached only when the record's myid equals the signed-in user's id, the side
                // that may agree. This runs after the agree listener is set, which matters because
                // setOnClickListener makes a view clickable again. The setClickable(false) below
                // must come later to leave "已加" as a plain label.
                if (addFriendList.getAgree().equals("1")) {
                    holder.userInfoLayout.custom_btn.setText("已加");
                    holder.userInfoLayout.custom_btn.setClickable(false);
                    holder.userInfoLayout.custom_btn.setBackgroundResource(R.drawable.corner_gray_bg);
                } else {
                    holder.userInfoLayout.custom_btn.setText("同意");
                    holder.userInfoLayout.custom_btn.setClickable(true);
                    holder.userInfoLayout.custom_btn.setBackgroundResource(R.drawable.round_blue);
                }
                //显示说话的烂番茄
                holder.rotten_tomato_btn.setVisibility(View.VISIBLE);
                // After the user confirms on the current activity, this reports the other user
                // with their request message as content and the fixed tag "addfriend". The call
                // passes a null callback, so the response is not read.
                holder.rotten_tomato_btn.setOnClickListener(v -> {
                    CommonUtil.getInstance().startConfirm(MyActivityManager.getInstance().getCurrentActivity(), "确认受到了冒犯，并对他使用烂番茄？使用后将扣除对方社交礼仪分。确认使用？"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userid", addFriendList.getYourid());
                                    map.put("msgUID", "addfriend");//新朋友界面
                                    map.put("content", addFriendList.getYourleavewords());//说话内容
                                    OkHttpInstance.startHttp(map, "useRottenTomato", null);
                                }
                            });
                });
                //显示评价好友界面
                holder.evaluate_person_btn.setVisibility(View.VISIBLE);
                holder.evaluate_person_btn.setOnClickListener(v -> {
                    // Opens the rating dialog for the other user's id.
                    new EvalutePersonDialog(mContext).initShow(addFriendList.getYourid());
                });
            } else {
                // Otherwise the signed-in user sent this request. The button only shows its state,
                // "已加" once agreed or "等待" while pending, and it is gray and never clickable.
                if (addFriendList.getAgree().equals("1")) {
                    holder.userInfoLayout.custom_btn.setText("已加");
                } else {
                    holder.userInfoLayout.custom_btn.setText("等待");
                }
                // Set after the click listener for the same reason as the receiver's branch;
                // otherwise the listener would leave the label clickable.
                holder.userInfoLayout.custom_btn.setClickable(false);
                holder.userInfoLayout.custom_btn.setBackgroundResource(R.drawable.corner_gray_bg);
                //隐藏说话的烂番茄
                holder.rotten_tomato_btn.setVisibility(View.GONE);
                //隐藏评价好友界面
                holder.evaluate_person_btn.setVisibility(View.GONE);
            }
            //回复好友（新模式）
            holder.reply_friend.setOnClickListener(r -> {
                // Replying needs real-name verification first, where a verify time of "0" means it
                // is not done, and then a bound phone. Each missing step offers a route to its
                // screen, and the cancel handlers do nothing.
                if (CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
                    CommonUtil.getInstance().startConfirmCancel(mContext, "还未实名认证,请前往实名认证", view -> ARouter.getInstance().build("/app/rp_verify").navigation(), view -> {
                    });
                } else if (TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getPhone())) {
                    CommonUtil.getInstance().startConfirmCancel(mContext, "还绑定手机号,请前往绑定", view -> {
                        ARouter.getInstance().build("/app/bind_account").navigation();
                    }, view -> {
                    });
                } else {
                    // Opens an editor whose confirm button reads "回复". The typed text is sent
                    // together with the request's own id.
                    CommonUtil.getInstance().startConfirmWithEditor(mContext, null, "回复", "", 1, editor_t -> {
                        OkHttpInstance.addFriendLeaveWord(addFriendList.getId(), editor_t, new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String responseString) {
                                //保存留言到数据，重新绑定时仍能显示
                                addFriendList.setLeave_words_json(responseString);
                                // The holder may have been recycled for another row while the
                                // request ran, so the layout is redrawn only if the holder still
                                // sits on this same object. For example, if scrolling moved the
                                // holder onto a different item, the data saved above shows instead
                                // on this item's next bind.
                                int holderPos = holder.getAdapterPosition();
                                if (holderPos == RecyclerView.NO_POSITION || holderPos >= lists.size() || lists.get(holderPos) != addFriendList) {
                                    return;
                                }
                                //刷新留言列表值
                                holder.leave_word_layout.removeAllViews();
                                // The response is the whole message thread as a JSON array, so the
                                // layout is cleared and rebuilt. Lines from the signed-in user are
                                // labelled "我：", and the other side's lines carry their nickname.
                                List<LeaveWordList> leaveWordLists = JSON.parseArray(responseString, LeaveWordList.class);
                                int sum = leaveWordLists.size();
                                for (int j = 0; j < sum; j++) {
                                    TextView leave_word_tv = new TextView(mContext);
                                    if (leaveWordLists.get(j).getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                                        leave_word_tv.setText("我：" + leaveWordLists.get(j).getLeave_word());
                                    } else {
                                        leave_word_tv.setText(addFriendList.getUserInfoList().getNickname() + "：" + leaveWordLists.get(j).getLeave_word());
                                    }
                                    holder.leave_word_layout.addView(leave_word_tv);
                                }
                            }
                        });
                    });
                }
            });

            //设置发的礼物
            if (!TextUtils.isEmpty(addFriendList.getGift_string())) {
                // A non-empty gift string is parsed as a JSON array of GiftList only when it
                // contains "gift". The grid has four columns and gets a new adapter on each bind.
                if (addFriendList.getGift_string().contains("gift")) {  //发了礼物
                    holder.sent_gift_recyclerview.setAdapter(new GiftSentAdapter(mContext, JSON.parseArray(addFriendList.getGift_string(), GiftList.class)));
                    holder.sent_gift_recyclerview.setLayoutManager(new GridLayoutManager(mContext, 4));
                    holder.gift_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.gift_layout.setVisibility(View.GONE);
                }
            } else {
                holder.gift_layout.setVisibility(View.GONE);//隐藏发的礼物
            }
            //设置留言
            if (!TextUtils.isEmpty(addFriendList.getYourleavewords())) {
                // When the signed-in user is the record's myid, the request message belongs to the
                // other user; otherwise it is the user's own message.
                holder.remaindwords_layout.setVisibility(View.VISIBLE);
                if (addFriendList.getMyid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                    holder.remaindwords_tv.setText(addFriendList.getUserInfoList().getNickname() + "：" + addFriendList.getYourleavewords());
                } else {
                    holder.remaindwords_tv.setText("我：" + addFriendList.getYourleavewords());
                }
            } else {
                holder.remaindwords_layout.setVisibility(View.GONE);
            }
            //设置双方留言楼
            holder.leave_word_layout.removeAllViews();
            // The layout was cleared first so a recycled row never keeps another row's thread. The
            // saved leave_words_json, which the reply callback updates, is the source of the
            // rebuilt lines.
            if (!TextUtils.isEmpty(addFriendList.getLeave_words_json())) {
                List<LeaveWordList> leaveWordLists = JSON.parseArray(addFriendList.getLeave_words_json(), LeaveWordList.class);
                int sum = leaveWordLists.size();
                for (int i = 0; i < sum; i++) {
                    TextView leave_word_tv = new TextView(mContext);
                    if (leaveWordLists.get(i).getUid().equals(CommonUtil.getInstance().getUserInfoList().getId())) {
                        leave_word_tv.setText("我：" + leaveWordLists.get(i).getLeave_word());
                    } else {
                        leave_word_tv.setText(addFriendList.getUserInfoList().getNickname() + "：" + leaveWordLists.get(i).getLeave_word());
                    }
                    holder.leave_word_layout.addView(leave_word_tv);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's current list, the one set by the constructor or
            // setAddFriendLists, so appends made through the shared activity field are counted
            // too.
            return lists.size();
        }
    }

    /**
     * Looks up every row widget once per inflated row, so binding reads these fields instead of
     * searching the view tree on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rp_verify_img, lv_img;
        private PortraitFrameView portraitFrameView;
        private TextView remaindwords_tv, tv_yuanbao, tv_meili, add_type;
        private LinearLayout remaindwords_layout, leave_word_layout;
        private TextView reply_friend;//回复好友申请
        private AudioRecorderFrame audioRecorderFrame;//语音播放
        private RecyclerView sent_gift_recyclerview;//发的礼物
        private LinearLayout gift_layout;//发的礼物布局
        private UserInfoLayout userInfoLayout;
        private Button rotten_tomato_btn;
        private Button evaluate_person_btn;//评价好友界面


        public ViewHolder(View itemView) {
            super(itemView);
            rotten_tomato_btn = itemView.findViewById(R.id.rotten_tomato_btn);
            evaluate_person_btn = itemView.findViewById(R.id.evaluate_person_btn);
            audioRecorderFrame = itemView.findViewById(R.id.audioRecorderFrame);
            add_type = itemView.findViewById(R.id.add_type);
            leave_word_layout = itemView.findViewById(R.id.leave_word_layout);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            tv_yuanbao = itemView.findViewById(R.id.tv_yuanbao);
            tv_meili = itemView.findViewById(R.id.tv_meili);
            rp_verify_img = itemView.findViewById(R.id.rp_verify_img);
            lv_img = itemView.findViewById(R.id.lv_img);
            portraitFrameView = itemView.findViewById(R.id.portraitFrameView);
            remaindwords_layout = itemView.findViewById(R.id.remaindwords_layout);
            remaindwords_tv = itemView.findViewById(R.id.remaindwords_tv);
            reply_friend = itemView.findViewById(R.id.reply_friend);//回复好友
            sent_gift_recyclerview = itemView.findViewById(R.id.sent_gift_recyclerview);//发的礼物
            gift_layout = itemView.findViewById(R.id.gift_layout);//发的礼物布局
        }

    }


}
