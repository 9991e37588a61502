/*
 * Binds a RecyclerView of user cards, each drawn from one UserInfoList record: level, wealth and
 * charm counts, online dot, portrait with frame, gender and age badge, distance, membership tier
 * icon, gifts, message and verification mark. The row count and every bound row come from
 * userInfoLists, which callers fill through setUserInfoLists or swapData(List). The optional
 * callbacks change what a row offers. With userInfoCallBack set, a row shows an agree button and a
 * long press that deletes the friend over the network. With userInfoCallBackDeleteFans set, a long
 * press hands the user to that callback and drops the row locally. The parallel string lists and
 * the slider header are stored by their own constructor, swapData overload and holder.
 */
package xin.banghua.beiyuan0.Adapter;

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
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.orhanobut.dialogplus.DialogPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import xin.banghua.beiyuan0.Personage.PersonageActivity;
import xin.banghua.beiyuan0.R;

public class UserInfoSliderAdapter extends RecyclerView.Adapter implements ViewPagerEx.OnPageChangeListener {
    private static final String TAG = "UserInfoSliderAdapter";
    private Context mContext;

    SliderLayout mDemoSlider;
    /**
     * Seconds since the epoch, read once when the adapter is built; every membership tier below is
     * measured against this moment, not the time of binding.
     */
    Integer current_timestamp = Math.round((new Date()).getTime() / 1000);
    JSONArray jsonArray;
    /**
     * Starts as an empty list, so getItemCount is 0 until a list is supplied; the list is held by
     * reference, so removals made by the delete dialogs also change the caller's list.
     */
    List<UserInfoList> userInfoLists = new ArrayList<>();
    private ArrayList<String> mUserID = new ArrayList<>();
    private ArrayList<String> mUserPortrait = new ArrayList<>();
    private ArrayList<String> mUserNickName = new ArrayList<>();
    private ArrayList<String> mUserAge = new ArrayList<>();
    private ArrayList<String> mUserGender = new ArrayList<>();
    private ArrayList<String> mUserProperty = new ArrayList<>();
    private ArrayList<String> mUserLocation = new ArrayList<>();
    private ArrayList<String> mUserRegion = new ArrayList<>();
    private ArrayList<String> mUserVIP = new ArrayList<>();
    private ArrayList<String> mUserSVIP = new ArrayList<>();
    private ArrayList<String> mAllowLocation = new ArrayList<>();
    private ArrayList<String> online = new ArrayList<>();
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;

    /**
     * When non-null, onBindViewHolder shows custom_btn as an agree button and installs the
     * friend-delete long press.
     */
    UserInfoCallBack userInfoCallBack;
    /**
     * When non-null, onBindViewHolder installs a long press that confirms, passes the user to this
     * callback and removes the row locally.
     */
    UserInfoCallBack userInfoCallBackDeleteFans;

    public void setBtnListen(UserInfoCallBack userInfoCallBack) {
        this.userInfoCallBack = userInfoCallBack;
    }

    public void setBtnListenDeleteFans(UserInfoCallBack userInfoCallBackDeleteFans) {
        this.userInfoCallBackDeleteFans = userInfoCallBackDeleteFans;
    }

    /**
     * Replaces the backing list by reference and redraws every row.
     */
    public void setUserInfoLists(List<UserInfoList> userInfoLists) {
        this.userInfoLists = userInfoLists;
        notifyDataSetChanged();
    }

    public void swapData(List<UserInfoList> userInfoLists) {
        // Callers append to the very list this adapter holds and pass it back, so its old size
        // is already gone: a full refresh is the only correct notice then.
        if (userInfoLists == this.userInfoLists) {
            notifyDataSetChanged();
            return;
        }
        // Example: holding 20 rows and receiving a list of 30 gives notifyItemRangeInserted(20,
        // 10); this assumes the new list starts with the old rows and only adds at its end.
        int oldSize = this.userInfoLists.size();
        int newSize = userInfoLists.size();
        this.userInfoLists = userInfoLists;
        notifyItemRangeInserted(oldSize, newSize - oldSize);
    }

    public void swapData(ArrayList<String> userID, ArrayList<String> userPortrait,
                         ArrayList<String> userNickName, ArrayList<String> userAge,
                         ArrayList<String> userGender, ArrayList<String> userProperty,
                         ArrayList<String> userLocation, ArrayList<String> userRegion,
                         ArrayList<String> userVIP, ArrayList<String> userSVIP,
                         ArrayList<String> allowLocation) {
        // Replaces every parallel string list at once and refreshes; the row count still comes
        // from userInfoLists.
        mUserID = userID;
        mUserPortrait = userPortrait;
        mUserNickName = userNickName;
        mUserAge = userAge;
        mUserGender = userGender;
        mUserProperty = userProperty;
        mUserLocation = userLocation;
        mUserRegion = userRegion;
        mUserVIP = userVIP;
        mUserSVIP = userSVIP;
        mAllowLocation = allowLocation;
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view of the home_fragment_adapter_friends row once per holder, so
     * rebinding a recycled row only sets values.
     */
    public class UserinfoHolder extends RecyclerView.ViewHolder{
        private static final String TAG = "UserinfoHolder";
        TextView tv_yuanbao;
        TextView tv_meili;
        ImageView rp_verify_img;
        ImageView lv_img;
        PortraitFrameView portraitFrameView;
        LinearLayout remaindwords_layout;
        TextView remaindwords_tv;
        TextView userID;
        CircleImageView userPortrait;
        TextView userNickName;
        TextView userAge;
        TextView userGender;
        TextView userProperty;
        TextView userLocation;
        TextView userRegion;
        TextView userVIP;
        ImageView vip_gray;
        ImageView vip_diamond;
        ImageView vip_black;
        ImageView vip_white;
        LinearLayout userinfoLayout;
        TextView online_tv;
        ImageView online_img;
        Button custom_btn;
        RecyclerView sent_gift_recyclerview;
        LinearLayout gift_layout;

        /**
         * The portrait image is the view with id authportrait; every other field matches an id of
         * the same name.
         */
        public UserinfoHolder(@NonNull View rootView) {
            super(rootView);
            tv_yuanbao = rootView.findViewById(R.id.tv_yuanbao);
            tv_meili = rootView.findViewById(R.id.tv_meili);
            rp_verify_img = rootView.findViewById(R.id.rp_verify_img);
            lv_img = rootView.findViewById(R.id.lv_img);
            portraitFrameView = rootView.findViewById(R.id.portraitFrameView);
            remaindwords_layout = rootView.findViewById(R.id.remaindwords_layout);
            remaindwords_tv = rootView.findViewById(R.id.remaindwords_tv);
            userID = rootView.findViewById(R.id.userID);
            userPortrait = rootView.findViewById(R.id.authportrait);
            userNickName = rootView.findViewById(R.id.userNickName);
            userAge = rootView.findViewById(R.id.userAge);
            userProperty = rootView.findViewById(R.id.userProperty);
            userLocation = rootView.findViewById(R.id.userLocation);
            userRegion = rootView.findViewById(R.id.userRegion);
            userVIP = rootView.findViewById(R.id.userVIP);
            vip_gray = rootView.findViewById(R.id.vip_gray);
            vip_diamond = rootView.findViewById(R.id.vip_diamond);
            vip_black = rootView.findViewById(R.id.vip_black);
            vip_white = rootView.findViewById(R.id.vip_white);
            userinfoLayout = rootView.findViewById(R.id.userinfo_layout);
            online_tv = rootView.findViewById(R.id.online_tv);
            online_img = rootView.findViewById(R.id.online_img);
            Log.d(TAG, "UserinfoHolder: 进入");
            custom_btn = rootView.findViewById(R.id.custom_btn);
            sent_gift_recyclerview = rootView.findViewById(R.id.sent_gift_recyclerview);
            gift_layout =  rootView.findViewById(R.id.gift_layout);
        }
    }

    /**
     * Besides holding the header row, it publishes the slider view it finds into the adapter field
     * mDemoSlider, so that field points at the most recently created header.
     */
    private class SliderHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "SliderHolder";

        public SliderHolder(View itemView) {
            super(itemView);
            Log.d(TAG, "SliderHolder: 进入");
            mDemoSlider = itemView.findViewById(R.id.recyclerview_slider);
        }
    }

    public UserInfoSliderAdapter(Context context, JSONArray jsonArray,

                                 ArrayList<String> userID, ArrayList<String> userPortrait,
                                 ArrayList<String> userNickName, ArrayList<String> userAge,
                                 ArrayList<String> userGender, ArrayList<String> userProperty,
                                 ArrayList<String> userLocation, ArrayList<String> userRegion,
                                 ArrayList<String> userVIP, ArrayList<String> userSVIP,
                                 ArrayList<String> allowLocation) {
        // This constructor stores the JSON array and the parallel lists but leaves userInfoLists
        // at its empty default, so no rows show until setUserInfoLists or swapData(List) supplies
        // them.
        this.jsonArray = jsonArray;

        this.mUserID = userID;
        this.mUserPortrait = userPortrait;
        this.mUserNickName = userNickName;
        this.mUserAge = userAge;
        this.mUserGender = userGender;
        this.mUserProperty = userProperty;
        this.mUserLocation = userLocation;
        this.mUserRegion = userRegion;
        this.mUserVIP = userVIP;
        this.mUserSVIP = userSVIP;
        this.mAllowLocation = allowLocation;
        this.mContext = context;
        Log.d(TAG, "UserInfoSliderAdapter: 初始化");
    }

    public UserInfoSliderAdapter(Context context,List<UserInfoList> userInfoLists) {
        // Rows come straight from the given list, which later removals will modify in place.
        this.mContext = context;
        this.userInfoLists = userInfoLists;
    }


    /**
     * The three page-change callbacks have empty bodies, so slider page changes never alter the
     * list.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every position maps to TYPE_CONTENT, so each row is built as a UserinfoHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType: position" + position);
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_HEAD inflates the slider layout and TYPE_CONTENT inflates the friend card; any
        // other type returns null.
        if (viewType == TYPE_HEAD) {
            View headerLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_slider, parent, false);
            return new SliderHolder(headerLayout);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_adapter_friends, parent, false);//创建新View，被ViewHolder包装
            return new UserinfoHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reapplies the frame saved in the view's tag during binding; the tag is null until
        // onBindViewHolder stores it, and calling toString on a null tag would throw.
        if (holder instanceof UserinfoHolder) {
            UserinfoHolder holder1 = (UserinfoHolder) holder;
            holder1.portraitFrameView.setPortraitFrame(holder1.portraitFrameView.getTag().toString());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: 进入");
        if (holder instanceof SliderHolder) {

        } else if (holder instanceof UserinfoHolder) {
            // This record is captured by every listener created below, so clicks act on the user
            // bound here even after the list changes.
            UserInfoList userInfoList = userInfoLists.get(position);

            UserinfoHolder holder1 = (UserinfoHolder) holder;
            holder1.tv_yuanbao.setText(userInfoList.getAll_money());
            holder1.tv_meili.setText(userInfoList.getAll_income());
            // The level icon resource is chosen by CommonUtil from the whole record.
            holder1.lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(userInfoList));
            // VIP and SVIP users may hide their status: hide_online "1" forces the offline text
            // and gray dot. Otherwise the server's online text is shown, with a green dot only
            // when it equals 在线 exactly.
            if (CommonUtil.getInstance().isSVip(userInfoList) || (CommonUtil.getInstance().isVip(userInfoList))) {
                if (userInfoList.getHide_online().equals("1")) {
                    holder1.online_tv.setText("离线");
                    Glide.with(mContext).load(R.mipmap.gray_point).into(holder1.online_img);
                } else {
                    holder1.online_tv.setText(userInfoList.getOnline());
                    if (userInfoList.getOnline().equals("在线")) {
                        Glide.with(mContext).load(R.mipmap.green_point).into(holder1.online_img);
                    } else {
                        Glide.with(mContext).load(R.mipmap.gray_point).into(holder1.online_img);
                    }
                }
            } else {
                holder1.online_tv.setText(userInfoList.getOnline());
                if (userInfoList.getOnline().equals("在线")) {
                    Glide.with(mContext).load(R.mipmap.green_point).into(holder1.online_img);
                } else {
                    Glide.with(mContext).load(R.mipmap.gray_point).into(holder1.online_img);
                }

            }

            // The frame name is also stored as the tag so onViewAttachedToWindow can reapply it
            // when the recycled view comes back on screen.
            holder1.portraitFrameView.setPortraitFrame(userInfoList.getPortraitframe());
            holder1.portraitFrameView.setTag(userInfoList.getPortraitframe());
            // The stored portrait value is turned into a full resource URL by CommonUtil and
            // loaded as a bitmap into the round image view.
            Glide.with(mContext).asBitmap().load(CommonUtil.getInstance().getOssResourceUrl(userInfoList.getPortrait()))
                    .into(holder1.userPortrait);
            holder1.userNickName.setText(userInfoList.getNickname());
            holder1.userAge.setText(" "+userInfoList.getAge());

            //判断性别
            if (userInfoList.getGender().equals("男")) {
                // Only the exact string 男 reaches this branch; any other value, empty included,
                // gets the female styling. setBounds is required because setCompoundDrawables
                // draws with the drawable's own bounds, which would otherwise be zero-sized.
                Resources resources = mContext.getResources();
                holder1.userAge.setTextColor(resources.getColor(R.color.male));
                Drawable boy = resources.getDrawable(R.mipmap.icon_sex_male, null);
                boy.setBounds(0, 0, boy.getMinimumWidth(), boy.getMinimumHeight());
                holder1.userAge.setCompoundDrawables(boy, null, null, null);
                holder1.userAge.setBackgroundResource(R.drawable.bg_shape30_male);
            } else {
                Resources resources = mContext.getResources();
                holder1.userAge.setTextColor(resources.getColor(R.color.female));
                Drawable girl = resources.getDrawable(R.mipmap.icon_sex_female, null);
                girl.setBounds(0, 0, girl.getMinimumWidth(), girl.getMinimumHeight());
                holder1.userAge.setCompoundDrawables(girl, null, null, null);
                holder1.userAge.setBackgroundResource(R.drawable.bg_shape30_female);
            }
            holder1.userProperty.setText(userInfoList.getProperty());
            // Only allowlocation "1" shows the distance with a km suffix and the region; any other
            // value replaces both with a hidden marker.
            if (userInfoList.getAllowlocation().equals("1")) {
                holder1.userLocation.setText(userInfoList.getLocation() + "km");
                holder1.userRegion.setText(userInfoList.getRegion());
            } else {
                holder1.userLocation.setText("   隐藏");
                holder1.userRegion.setText("   隐藏");
            }


            //会员段位的显示
            holder1.vip_gray.setVisibility(View.VISIBLE);
            // Holders are recycled, so the badge foreground from a previous row is cleared before
            // this row decides whether to set it again.
            holder1.userVIP.setForeground(null);
            // SVIP is checked first; an empty svip string means the user never had it and the VIP
            // field decides.
            if (TextUtils.isEmpty(userInfoList.getSvip())) {
                //非SVIP
                if (TextUtils.isEmpty(userInfoList.getVip())) {
                    //普通用户
                    Drawable huizhang = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    holder1.userVIP.setForeground(huizhang);
                    Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder1.vip_gray);
                } else {
                    // A non-empty vip must be decimal seconds that fit in an int, or parseInt
                    // throws NumberFormatException.
                    int vip = Integer.parseInt(userInfoList.getVip() + "");
                    // Strictly greater: an expiry equal to the adapter's creation time counts as
                    // expired and gets the plain gray badge.
                    if (vip > current_timestamp) {
                        //VIP未过期
                        Log.d("会员时长", vip - current_timestamp + "");
                        // 2592000 seconds is 30 days and 180 * 24 * 3600 is 15552000. For example,
                        // 10 days left (864000) gives diamond, 100 days left (8640000) gives
                        // black, and 200 days left (17280000) gives white.
                        if (vip - current_timestamp < 2592000) {
                            //剩余不到30天----钻石会员
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_diamond).into(holder1.vip_gray);
                        } else if (vip - current_timestamp < 180 * 24 * 3600) {
                            //剩余不到180天----黑金会员
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_black).into(holder1.vip_gray);
                        } else {
                            //白金会员
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_white).into(holder1.vip_gray);
                        }
                    } else {
                        //普通用户
                        Drawable huizhang = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        holder1.userVIP.setForeground(huizhang);
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder1.vip_gray);
                    }
                }
            } else {
                // Same 30 and 180 day thresholds as the VIP path, but with the SVIP icon set.
                int svip = Integer.parseInt(userInfoList.getSvip() + "");
                if (svip > current_timestamp) {
                    //SVIP未过期
                    Log.d("会员时长", svip - current_timestamp + "");
                    if (svip - current_timestamp < 2592000) {
                        //剩余不到30天----钻石会员
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_diamond).into(holder1.vip_gray);
                    } else if (svip - current_timestamp < 180 * 24 * 3600) {
                        //剩余不到180天----黑金会员
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_black).into(holder1.vip_gray);
                    } else {
                        //白金会员
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_svip_white).into(holder1.vip_gray);
                    }
                } else {
                    //SVIP已过期，按VIP显示
                    if (TextUtils.isEmpty(userInfoList.getVip())) {
                        // An expired SVIP falls back to the same VIP checks as a user without
                        // SVIP: no VIP or an expired VIP gives the badge foreground and gray icon.
                        Drawable huizhang = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        holder1.userVIP.setForeground(huizhang);
                        holder1.vip_gray.setVisibility(View.VISIBLE);
                        Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder1.vip_gray);
                    } else {
                        int vip = Integer.parseInt(userInfoList.getVip() + "");
                        if (vip > current_timestamp) {
                            //VIP未过期
                            Log.d("会员时长", vip - current_timestamp + "");
                            if (vip - current_timestamp < 2592000) {
                                //剩余不到30天----钻石会员
                                Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_diamond).into(holder1.vip_gray);
                            } else if (vip - current_timestamp < 180 * 24 * 3600) {
                                //剩余不到180天----黑金会员
                                Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_black).into(holder1.vip_gray);
                            } else {
                                //白金会员
                                Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_white).into(holder1.vip_gray);
                            }
                        } else {
                            //普通用户
                            Drawable huizhang = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                            holder1.userVIP.setForeground(huizhang);
                            Glide.with(mContext).asBitmap().load(R.drawable.ic_vip_gray).into(holder1.vip_gray);
                        }
                    }
                }
            }

            //打开个人页面
            holder1.userinfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null myID in CommonUtil means nobody is logged in; the dialog then offers
                    // the /app/login route instead of opening the profile.
                    if(CommonUtil.getInstance().myID==null){
                        new AlertDialog.Builder(mContext).setTitle("登录后可以发起聊天！").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ARouter.getInstance().build("/app/login").navigation();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }else{
                        // The profile screen receives only the tapped user's id, under the extra
                        // key userID.
                        Intent intent = new Intent(v.getContext(), PersonageActivity.class);
                        intent.putExtra("userID", userInfoList.getId());
                        v.getContext().startActivity(intent);
                    }
                }
            });

            //删除粉丝
            if(userInfoCallBackDeleteFans!=null){
                // Registered before the friend-delete listener below; a view keeps only its last
                // long-click listener, so when both callbacks are set this one is replaced.
                holder1.userinfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.d(TAG,"长按中");
                        // The list adapter reports zero items, so the dialog shows nothing but the
                        // confirm footer.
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
                                    public View getView(final int position, View convertView, ViewGroup parent) {
                                        return null;
                                    }
                                })
                                .setFooter(R.layout.dialog_foot_confirm)
                                .setExpanded(true)
                                .create();
                        dialog.show();
                        // The footer view is read after show, and its prompt, cancel and confirm
                        // controls come from dialog_foot_confirm.
                        View footView = dialog.getFooterView();
                        TextView prompt_tv = footView.findViewById(R.id.prompt_tv);
                        prompt_tv.setText("确定要删除吗？");
                        Button cancel = footView.findViewById(R.id.cancel_btn);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        Button confirm = footView.findViewById(R.id.confirm_btn);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callback runs first and gets the captured record. The row is
                                // then removed at the position captured at bind time, and the
                                // whole list is redrawn because later rows shift up.
                                userInfoCallBackDeleteFans.getUserInfo(userInfoList);
                                userInfoLists.remove(position);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });


                        return true;
                    }
                });
            }

            //同意好友 / 删除好友
            if (userInfoCallBack != null) {
                holder1.custom_btn.setVisibility(View.VISIBLE);
                // Replaces any fan-delete long press set above, so a row with both callbacks
                // offers friend deletion.
                holder1.userinfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Log.d(TAG,"长按中");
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
                                    public View getView(final int position, View convertView, ViewGroup parent) {
                                        return null;
                                    }
                                })
                                .setFooter(R.layout.dialog_foot_confirm)
                                .setExpanded(true)
                                .create();
                        dialog.show();
                        View footView = dialog.getFooterView();
                        TextView prompt_tv = footView.findViewById(R.id.prompt_tv);
                        prompt_tv.setText("确定要删除吗？");
                        Button cancel = footView.findViewById(R.id.cancel_btn);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        Button confirm = footView.findViewById(R.id.confirm_btn);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request pairs the logged-in user's id from CommonUtil with
                                // the id of the user on this row.
                                String userID = CommonUtil.getInstance().getUserInfoList().getId();
                                String friendID = userInfoList.getId();
                                OkHttpInstance.deleteFriendNumber(userID, friendID, response -> {
                                    // Removal goes by object rather than position, so the right
                                    // record is removed even if the list changed while the request
                                    // was pending.
                                    userInfoLists.remove(userInfoList);
                                    notifyDataSetChanged();
                                });
                                // The dialog closes right after the request is sent, without
                                // waiting for the response.
                                dialog.dismiss();
                            }
                        });


                        return true;
                    }
                });


                // Pressing agree hides the button, reports the user to userInfoCallBack and shows
                // a confirmation toast.
                holder1.custom_btn.setOnClickListener(v -> {
                    ((UserinfoHolder) holder).custom_btn.setVisibility(View.GONE);
                    userInfoCallBack.getUserInfo(userInfoList);
                    Toast.makeText(mContext, "已同意好友申请！", Toast.LENGTH_SHORT).show();
                });
                // This must come after setOnClickListener, which makes the view clickable again.
                // Setting clickable to false afterward keeps an already-added friend (agree "1")
                // from triggering the callback.
                if (userInfoList.getAgree().equals("1")) {
                    holder1.custom_btn.setText("已加");
                    holder1.custom_btn.setClickable(false);
                    holder1.custom_btn.setBackgroundResource(R.drawable.corner_gray_bg);
                } else {
                    holder1.custom_btn.setText("同意");
                    holder1.custom_btn.setClickable(true);
                    holder1.custom_btn.setBackgroundResource(R.drawable.round_blue);
                }
            } else {
                //隐藏按钮
                holder1.custom_btn.setVisibility(View.GONE);
            }

            //求爱礼物
            if(!TextUtils.isEmpty((userInfoList.getGift_string()))){
                // The gift list is parsed only when the string is non-empty and contains "gift";
                // otherwise the whole gift section is hidden.
                if(userInfoList.getGift_string().contains("gift")){
                    // Each bind builds a fresh GiftSentAdapter from the JSON array and a
                    // four-column grid, so recycled rows never show another user's gifts.
                    holder1.sent_gift_recyclerview.setAdapter(new GiftSentAdapter(mContext,JSON.parseArray(userInfoList.getGift_string(),GiftList.class)));
                    holder1.sent_gift_recyclerview.setLayoutManager(new GridLayoutManager(mContext,4));
                    holder1.gift_layout.setVisibility(View.VISIBLE);
                }else {
                    holder1.gift_layout.setVisibility(View.GONE);
                }
            }else {
                holder1.gift_layout.setVisibility(View.GONE);
            }

            //赠言
            if (!TextUtils.isEmpty(userInfoList.getYourleavewords())) {
                // The message section appears only for a non-empty message, shown after two
                // leading spaces.
                holder1.remaindwords_layout.setVisibility(View.VISIBLE);
                holder1.remaindwords_tv.setText("  "+userInfoList.getYourleavewords());
            } else {
                holder1.remaindwords_layout.setVisibility(View.GONE);
            }
            //本人认证
            if(!userInfoList.getRp_verify_time().equals("0")){
                // Any verification time other than the string "0" shows the verified mark.
                holder1.rp_verify_img.setVisibility(View.VISIBLE);
            }else {
                holder1.rp_verify_img.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from userInfoLists; the parallel string lists do not affect it.
        return userInfoLists.size();
    }
}
