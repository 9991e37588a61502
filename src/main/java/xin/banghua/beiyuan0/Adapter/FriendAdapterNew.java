/*
 * Shows a list of user rows (avatar, frame, level, online state, age and gender, distance,
 * membership badge, gifts, leave-words, verify badge) and lets the user filter it by nickname.
 * onBindViewHolder fills each row from a UserInfoList and wires its click and long-click actions.
 * Long-click actions are installed only if the matching callback was registered through
 * setBtnListen or setBtnListenDeleteFans before binding. The adapter reads from friendList, which
 * is the caller's own list object: filtering and deletion change it in place. friendListFull is a
 * private copy that filtering draws from and deletion keeps in step.
 */
package xin.banghua.beiyuan0.Adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.gift.GiftList;
import cn.valsarex.base_library.gift.GiftSentAdapter;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MapDistance;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xin.banghua.beiyuan0.Personage.PersonageActivity;
import xin.banghua.beiyuan0.R;
import xin.banghua.jd_chat.ui.ChatMainActivity;

/**
 * Binds rows only from friendList, so getItemCount and getPositionForSection see the filtered
 * rows, not the full set.
 */
public class FriendAdapterNew extends RecyclerView.Adapter<FriendAdapterNew.ViewHolder> implements Filterable {
    private static final String TAG = "FriendAdapter";

    private Context mContext;
    /**
     * Shares the list object handed in by the caller, so clearing and refilling it in
     * publishResults also changes the caller's list.
     */
    private List<UserInfoList> friendList;
    /**
     * Unfiltered snapshot that the filter searches; it must also lose any row removed from
     * friendList, or an empty constraint would bring that row back.
     */
    private List<UserInfoList> friendListFull;
    /**
     * Seconds since the epoch, read once when the adapter is built; every membership badge
     * compares end times against this instant, not against the time a row is bound.
     */
    Integer current_timestamp = Math.round(new Date().getTime() / 1000);
    UserInfoCallBack userInfoCallBack;
    /**
     * Registering this callback turns on the friend-delete long press and the agree button on rows
     * bound afterwards; rows already on screen change only when they are rebound.
     */
    public void setBtnListen(UserInfoCallBack userInfoCallBack) {
        this.userInfoCallBack=userInfoCallBack;
    }
    UserInfoCallBack userInfoCallBackDeleteFans;
    /**
     * Registering this callback turns on the fan-delete long press on rows bound afterwards; the
     * adapter passes the row to it and redraws, and any removal is left to the callback.
     */
    public void setBtnListenDeleteFans(UserInfoCallBack userInfoCallBack) {
        this.userInfoCallBackDeleteFans=userInfoCallBack;
    }
    /**
     * Copies the list into friendListFull so that an empty filter can restore every row later.
     */
    public FriendAdapterNew(Context mContext, List<UserInfoList> friendList) {
        this.mContext = mContext;
        this.friendList = friendList;
        this.friendListFull = new ArrayList<>(friendList);
    }

    /**
     * Takes the new list as the shared one and copies it again as the filter source; the whole
     * list redraws because row positions are not tracked.
     */
    public void swapData(List<UserInfoList> userInfoLists) {
        this.friendList = userInfoLists;
        this.friendListFull = new ArrayList<>(userInfoLists);
        notifyDataSetChanged();
    }

    /**
     * Each row inflates the same layout; viewType is ignored.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_adapter_friends, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Depends on onBindViewHolder having put the frame value into the view's tag, so a holder must
     * be bound before it is attached.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // recyclerview回收view后需要重新设置头像框
        holder.portraitFrameView.setPortraitFrame(holder.portraitFrameView.getTag().toString());
    }

    /**
     * Every branch below sets each view it touches both ways, so a recycled holder never keeps
     * state from its earlier user; getHide_online, getOnline, getGender, getAllowlocation,
     * getRp_verify_time and getAgree are called with equals and must not be null.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserInfoList userInfoList = friendList.get(position);
        holder.tv_yuanbao.setText(userInfoList.getAll_money());
        holder.tv_meili.setText(userInfoList.getAll_income());
        holder.lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(userInfoList));

        // Only VIP or SVIP members may hide their status: with hide_online "1" they always show as
        // offline with a gray dot; everyone else shows the online text as given, with a green dot
        // only when it equals "在线".
        if (CommonUtil.getInstance().isSVip(userInfoList) || CommonUtil.getInstance().isVip(userInfoList)) {
            if (userInfoList.getHide_online().equals("1")) {
                holder.online_tv.setText("离线");
                Glide.with(mContext).load(R.mipmap.gray_point).into(holder.online_img);
            } else {
                holder.online_tv.setText(userInfoList.getOnline());
                if (userInfoList.getOnline().equals("在线")) {
                    Glide.with(mContext).load(R.mipmap.green_point).into(holder.online_img);
                } else {
                    Glide.with(mContext).load(R.mipmap.gray_point).into(holder.online_img);
                }
            }


        } else {
            holder.online_tv.setText(userInfoList.getOnline());
            if (userInfoList.getOnline().equals("在线")) {
                Glide.with(mContext).load(R.mipmap.green_point).into(holder.online_img);
            } else {
                Glide.with(mContext).load(R.mipmap.gray_point).into(holder.online_img);
            }
        }

        // The frame value goes into the tag as well, so onViewAttachedToWindow can apply it again
        // after recycling.
        holder.portraitFrameView.setPortraitFrame(userInfoList.getPortraitframe());
        holder.portraitFrameView.setTag(userInfoList.getPortraitframe());

        // The portrait field is turned into a full URL by CommonUtil before Glide loads it as a
        // bitmap.
        Glide.with(mContext)
                .asBitmap()
                .load(CommonUtil.getInstance().getOssResourceUrl(userInfoList.getPortrait()))
                .into(holder.userPortrait);
        holder.userNickName.setText(userInfoList.getNickname());
        holder.userAge.setText(" " + (userInfoList.getAge()) + "");
        // Only "男" gets the male color, icon and background; any other value, including empty,
        // gets the female set.
        if (userInfoList.getGender().equals("男")) {
            Resources resource = mContext.getResources();
            holder.userAge.setTextColor(resource.getColor(R.color.male));
            @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableMale = resource.getDrawable(R.mipmap.icon_sex_male, null);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its own minimum size first.
            rightDrawableMale.setBounds(0, 0, rightDrawableMale.getMinimumWidth(), rightDrawableMale.getMinimumHeight());
            holder.userAge.setCompoundDrawables(rightDrawableMale, null, null, null);
            holder.userAge.setBackgroundResource(R.drawable.bg_shape30_male);
        } else {
            Resources resource = mContext.getResources();
            holder.userAge.setTextColor(resource.getColor(R.color.female));
            @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableFemale = resource.getDrawable(R.mipmap.icon_sex_female, null);
            rightDrawableFemale.setBounds(0, 0, rightDrawableFemale.getMinimumWidth(), rightDrawableFemale.getMinimumHeight());
            holder.userAge.setCompoundDrawables(rightDrawableFemale, null, null, null);
           holder.userAge.setBackgroundResource(R.drawable.bg_shape30_female);
        }
        holder.userProperty.setText(userInfoList.getProperty());
        // With allowlocation "1" the row shows the distance in km from the current user's
        // coordinates kept in CommonUtil to this user's coordinates, plus the region; any other
        // value hides both.
        if (userInfoList.getAllowlocation().equals("1")) {

            holder.userLocation.setText("  " + MapDistance.getDistance(CommonUtil.getInstance().latitude,
                    CommonUtil.getInstance().longitude, userInfoList.getLatitude(), userInfoList.getLongitude()) + "km");
            holder.userRegion.setText(userInfoList.getRegion());

        } else {
            holder.userLocation.setText("   " + "隐藏");
            holder.userRegion.setText("   " + "隐藏");
        }
        //各种会员标签
        holder.vip_gray.setVisibility(View.VISIBLE);
        // Clearing the foreground first keeps a recycled row from still showing the medal after
        // its earlier user; only the expired or empty branches put it back.
        holder.userVIP.setForeground(null);
        // With an empty svip field the row always gets the medal foreground and the gray VIP
        // badge.
        if (TextUtils.isEmpty(userInfoList.getSvip())) {
            if (TextUtils.isEmpty(userInfoList.getSvip())) {
                @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableManual = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                holder.userVIP.setForeground(rightDrawableManual);
                Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder.vip_gray);
            } else {
                int vip_endtime = Integer.parseInt(userInfoList.getSvip() + "");
                if (vip_endtime > current_timestamp) {
                    Log.d("会员时长", (vip_endtime - current_timestamp) + "");
                    if (vip_endtime - current_timestamp < 2592000) {//30
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_diamond).into(holder.vip_gray);
                    } else if (vip_endtime - current_timestamp < 15552000) {//180
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_black).into(holder.vip_gray);
                    } else {
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_white).into(holder.vip_gray);
                    }
                } else {
                    @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableManual = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    holder.userVIP.setForeground(rightDrawableManual);
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder.vip_gray);

                }
            }
        } else {
            // svip holds an end time in seconds. Example: an end time 100 days ahead leaves
            // 8640000 s, which is at least 2592000 (30 days) but under 15552000 (180 days), so the
            // black SVIP badge is chosen; under 30 days gives diamond, 180 days or more gives
            // white.
            int vip_endtime = Integer.parseInt(userInfoList.getSvip() + "");
            if (vip_endtime > current_timestamp) {
                Log.d("会员时长", (vip_endtime - current_timestamp) + "");
                if (vip_endtime - current_timestamp < 2592000) {//30
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_diamond).into(holder.vip_gray);
                } else if (vip_endtime - current_timestamp < 15552000) {//180
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_black).into(holder.vip_gray);
                } else {
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_white).into(holder.vip_gray);
                }
            } else {
                // Once SVIP has expired the row falls back to the vip end time: empty means medal
                // plus gray badge, otherwise the same 30 and 180 day limits pick the VIP diamond,
                // black or white badge.
                if (TextUtils.isEmpty(userInfoList.getVip())) {
                    @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableManual = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    holder.userVIP.setForeground(rightDrawableManual);
                    holder.vip_gray.setVisibility(View.VISIBLE);
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder.vip_gray);
                } else {
                    // Parsed as a long, so the difference with current_timestamp is computed in
                    // long arithmetic.
                    Long vip_endtime_long = Long.parseLong(userInfoList.getVip() + "");
                    if (vip_endtime_long > current_timestamp) {
                        Log.d("会员时长", (vip_endtime_long - current_timestamp) + "");
                        if (vip_endtime_long - current_timestamp < 2592000) {//30
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_diamond).into(holder.vip_gray);
                        } else if (vip_endtime_long - current_timestamp < 15552000) {//180
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_black).into(holder.vip_gray);
                        } else {
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_white).into(holder.vip_gray);
                        }
                    } else {
                        // A vip end time at or before current_timestamp counts as expired and gets
                        // the same medal and gray badge as an empty field.
                        @SuppressLint("UseCompatLoadingForDrawables") Drawable rightDrawableManual = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        holder.userVIP.setForeground(rightDrawableManual);
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder.vip_gray);
                    }
                }
            }
        }//赋值结束

        // Without a logged-in id the tap offers a login dialog that routes to "/app/login"; with
        // one it opens PersonageActivity with the row's id under "userID".
        holder.userinfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtil.getInstance().myID == null) {
                    new AlertDialog.Builder(mContext).setTitle("登录后可以发起聊天！")
                            .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ARouter.getInstance().build("/app/login").navigation();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    Intent intent = new Intent(v.getContext(), PersonageActivity.class);
                    intent.putExtra("userID", userInfoList.getId());
                    v.getContext().startActivity(intent);
                }

            }
        });

        // If both callbacks are set, the friend-delete listener below is installed later on the
        // same layout and is the one a long press runs.
        if (userInfoCallBackDeleteFans != null) {
            holder.userinfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d(TAG, "长按中");
                    // An empty list body, so the dialog shows only the confirm footer.
                    BaseAdapter BaseAdapter = new BaseAdapter() {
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
                    };
                    DialogPlus dialog = DialogPlus.newDialog(mContext)
                            .setAdapter(BaseAdapter)
                            .setFooter(R.layout.dialog_foot_confirm)
                            .setExpanded(true)
                            .create();
                    dialog.show();
                    // The footer views are looked up after show(), from the dialog's own footer
                    // view.
                    View dialog_foot_view = dialog.getFooterView();
                    TextView prompt_tv = dialog_foot_view.findViewById(R.id.prompt_tv);
                    prompt_tv.setText("确定要删除吗？");
                    Button cancel_btn = dialog_foot_view.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button confirm_btn = dialog_foot_view.findViewById(R.id.confirm_btn);
                    confirm_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is handed to the fan callback and the list is redrawn; this
                            // adapter does not remove the row from either list itself.
                            userInfoCallBackDeleteFans.getUserInfo(userInfoList);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
            });
        }//长按取关粉丝结束

        // The agree button is shown only when the friend-delete callback is set; otherwise it is
        // hidden so recycled rows do not keep it.
        if (userInfoCallBack != null) {//长按删除好友
            holder.custom_btn.setVisibility(View.VISIBLE);
            holder.userinfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.d(TAG, "长按中");
                    BaseAdapter BaseAdapter = new BaseAdapter() {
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
                    };
                    DialogPlus dialog = DialogPlus.newDialog(mContext)
                            .setAdapter(BaseAdapter)
                            .setFooter(R.layout.dialog_foot_confirm)
                            .setExpanded(true)
                            .create();
                    dialog.show();
                    View dialog_foot_view = dialog.getFooterView();
                    TextView prompt_tv = dialog_foot_view.findViewById(R.id.prompt_tv);
                    prompt_tv.setText("确定要删除吗？");
                    Button cancel_btn = dialog_foot_view.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button confirm_btn = dialog_foot_view.findViewById(R.id.confirm_btn);
                    confirm_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes right away and the redraw waits for the request's
                            // callback, which also removes the row from friendList.
                            OkHttpInstance.deleteFriendNumber(CommonUtil.getInstance().getUserInfoList().getId(), userInfoList.getId(), s -> {
                                // Removing the same object from both lists keeps the filter source
                                // in step, so a later empty filter does not restore the deleted
                                // row.
                                friendList.remove(userInfoList);
                                friendListFull.remove(userInfoList);
                                notifyDataSetChanged();
                            });
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
            });
            // Tapping only hides the button and shows a toast; the agree state drawn below comes
            // from getAgree on the next bind.
            holder.custom_btn.setOnClickListener(view -> {
                holder.custom_btn.setVisibility(View.GONE);
                Toast.makeText(mContext, "已同意好友申请！", Toast.LENGTH_SHORT).show();
            });
            // setOnClickListener makes a view clickable again, so setClickable(false) has to come
            // after the listener is set for "已加" rows to ignore taps.
            if (userInfoList.getAgree().equals("1")) {
                holder.custom_btn.setText("已加");
                holder.custom_btn.setClickable(false);
                holder.custom_btn.setBackgroundResource(R.drawable.corner_gray_bg);
            } else {
                holder.custom_btn.setText("同意");
                holder.custom_btn.setClickable(true);
                holder.custom_btn.setBackgroundResource(R.drawable.round_blue);
            }

        } else {
            holder.custom_btn.setVisibility(View.GONE);
        }
        // Only a non-empty gift string that contains "gift" is parsed, as a JSON array of
        // GiftList, and shown in a four-column grid; every other case hides the gift block.
        if (!TextUtils.isEmpty(userInfoList.getGift_string())) {
            if (userInfoList.getGift_string().contains("gift")) {
                GiftSentAdapter giftSentAdapter = new GiftSentAdapter(mContext, JSON.parseArray(userInfoList.getGift_string(), GiftList.class));
                holder.sent_gift_recyclerview.setAdapter(giftSentAdapter);
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
                holder.sent_gift_recyclerview.setLayoutManager(layoutManager);
                holder.gift_layout.setVisibility(View.VISIBLE);
            } else {
                holder.gift_layout.setVisibility(View.GONE);
            }
        } else {
            holder.gift_layout.setVisibility(View.GONE);
        }
        // The leave-words block shows only for non-empty text, with two leading spaces added.
        if (!TextUtils.isEmpty(userInfoList.getYourleavewords())) {
            holder.remaindwords_layout.setVisibility(View.VISIBLE);
            holder.remaindwords_tv.setText("  " + userInfoList.getYourleavewords());
        } else {
            holder.remaindwords_layout.setVisibility(View.GONE);
        }
        // Any rp_verify_time other than "0" shows the verify badge.
        if (!userInfoList.getRp_verify_time().equals("0")) {
            holder.rp_verify_img.setVisibility(View.VISIBLE);
        } else {
            holder.rp_verify_img.setVisibility(View.GONE);
        }
        // Set last, so this is the tap action the row keeps: it opens the chat screen with 0L and
        // the row's id parsed as a long, which must be numeric.
        holder.userinfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: rongyun开始");
                mContext.startActivity(ChatMainActivity.createChatIntent(mContext, 0L, Long.parseLong(userInfoList.getId())));
            }
        });
    }

    /**
     * Counts the filtered list, not the full snapshot.
     */
    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Finds each child view once per inflated row, so binding can set them without searching the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "UserinfoHolder";
        ImageView lv_img;
        PortraitFrameView portraitFrameView;
        TextView tv_yuanbao, tv_meili;
        ImageView rp_verify_img;
        LinearLayout remaindwords_layout;
        TextView remaindwords_tv;
        TextView userID, userNickName, userAge, userProperty, userLocation, userRegion, userVIP, userGender;
        ImageView vip_gray,vip_diamond,vip_black,vip_white;
        CircleImageView userPortrait;
        LinearLayout userinfoLayout;
        TextView online_tv;
        ImageView online_img;
        Button custom_btn;
        RecyclerView sent_gift_recyclerview;
        LinearLayout gift_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_yuanbao = itemView.findViewById(R.id.tv_yuanbao);
            tv_meili = itemView.findViewById(R.id.tv_meili);
            rp_verify_img = itemView.findViewById(R.id.rp_verify_img);
            lv_img = itemView.findViewById(R.id.lv_img);
            portraitFrameView = itemView.findViewById(R.id.portraitFrameView);
            remaindwords_layout = itemView.findViewById(R.id.remaindwords_layout);
            remaindwords_tv = itemView.findViewById(R.id.remaindwords_tv);
            userID = itemView.findViewById(R.id.userID);
            userPortrait = itemView.findViewById(R.id.authportrait);
            userNickName = itemView.findViewById(R.id.userNickName);
            userAge = itemView.findViewById(R.id.userAge);
            userProperty = itemView.findViewById(R.id.userProperty);
            userLocation = itemView.findViewById(R.id.userLocation);
            userRegion = itemView.findViewById(R.id.userRegion);
            userVIP = itemView.findViewById(R.id.userVIP);
            vip_gray = itemView.findViewById(R.id.vip_gray);
            vip_diamond = itemView.findViewById(R.id.vip_diamond);
            vip_black = itemView.findViewById(R.id.vip_black);
            vip_white = itemView.findViewById(R.id.vip_white);
            userinfoLayout = itemView.findViewById(R.id.userinfo_layout);
            online_tv = itemView.findViewById(R.id.online_tv);
            online_img = itemView.findViewById(R.id.online_img);
            Log.d(TAG, "UserinfoHolder: 进入");
            custom_btn = itemView.findViewById(R.id.custom_btn);
            sent_gift_recyclerview = itemView.findViewById(R.id.sent_gift_recyclerview);
            gift_layout = itemView.findViewById(R.id.gift_layout);
        }
    }

    /**
     * performFiltering builds a new list from friendListFull off the main thread; publishResults
     * then copies it into friendList on the main thread and redraws.
     */
    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<UserInfoList> tags = new ArrayList<>();
            // A null or empty constraint returns every row from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                tags.addAll(friendListFull);
            } else {
                // After trimming, the match is a case-sensitive substring of the nickname: "an"
                // matches "Dan" but not "DAN".
                String filterPattern = constraint.toString().trim();
                for (UserInfoList tagName : friendListFull) {
                    if (tagName.getNickname().contains(filterPattern)) {
                        tags.add(tagName);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = tags;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // friendList is cleared and refilled rather than replaced, so the caller's list object
            // holds the filtered rows afterwards.
            friendList.clear();
            friendList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    }; // 筛选逻辑结束

    /**
     * Returns the same Filter each time, so its results always go into this adapter's lists.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the index of the first filtered row whose letters start with spellName after
     * upper-casing, or -1 if none does; for example spellName 'B' matches a row whose letters
     * start with "b".
     */
    public int getPositionForSection(int spellName) {
        for (int i = 0; i < getItemCount(); i++) {
            // getLetters must be non-empty for each row checked, since charAt(0) is read with no
            // length check.
            if (friendList.get(i).getLetters().toUpperCase().charAt(0) == spellName)
                return i;
        }
        return -1;
    }


}
