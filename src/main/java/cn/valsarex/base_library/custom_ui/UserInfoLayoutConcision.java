/*
 * A FrameLayout-based card that inflates one layout and shows a single user's profile summary:
 * portrait and frame, nickname, an age label styled by gender, a distance and region, an online
 * status, wealth and charm values, a level icon and a membership badge. init runs from every
 * constructor and caches the child views in fields that the other methods share. After
 * construction, a caller fills the card from a UserInfoList with one of the initShow overloads.
 * hideView can hide groups of labels by keyword; only one of the overloads changes the visibility
 * of the online widgets.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MapDistance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

/**
 * The child-view fields are null until init runs, and every constructor calls it, so initShow and
 * hideView can use them directly. The card stores no user data of its own; each initShow call
 * overwrites texts, images and the click listener with values from the UserInfoList it is given.
 */
public class UserInfoLayoutConcision extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";

    /**
     * inflate is called with attachToRoot true, so it returns the root passed in, and mView refers
     * to this view itself, which now holds the inflated children.
     */
    private View mView;
    private Context mContext;
    TextView is_in_room;
    ImageView lv_img;
    ImageView rp_verify_img;
    TextView tv_yuanbao;
    TextView tv_meili;
    PortraitFrameView portraitFrameView;
    CircleImageView userPortrait;
    TextView userNickName,userVIP,userLocation,userRegion,userAge,userProperty;
    LinearLayout userinfoLayout;
    Button custom_btn;
    ImageView vip_gray, online_img;
    TextView online_tv;
    LinearLayout gift_layout;
    public UserInfoLayoutConcision(Context context) {
        super(context);
        init(context);
    }
    public UserInfoLayoutConcision(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public UserInfoLayoutConcision(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public UserInfoLayoutConcision(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * Inflating with this as the parent and attaching immediately puts the layout inside the card,
     * so the lookups below run on the attached children. If a view id is missing from the layout,
     * its field stays null, and the first method that uses it throws a NullPointerException.
     */
    private void init(Context context) {
        mContext=context;
        LayoutInflater layoutInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView=layoutInflater.inflate(R.layout.user_info_layout_concision,this,true);
        userPortrait=(CircleImageView) mView.findViewById(R.id.userPortrait);
        userNickName=(TextView)mView.findViewById(R.id.userNickName);
        userAge=(TextView)mView.findViewById(R.id.userAge);
        userProperty=(TextView)mView.findViewById(R.id.userProperty);
        userLocation=(TextView)mView.findViewById(R.id.userLocation);
        userRegion=(TextView)mView.findViewById(R.id.userRegion);
        userVIP=(TextView)mView.findViewById(R.id.userVIP);
        userinfoLayout=(LinearLayout)mView.findViewById(R.id.userinfoLayout);
        vip_gray=(ImageView)mView.findViewById(R.id.vip_gray);
        online_tv=(TextView)mView.findViewById(R.id.online_tv);
        online_img=(ImageView)mView.findViewById(R.id.online_img);
        custom_btn=(Button)mView.findViewById(R.id.custom_btn);
        gift_layout=(LinearLayout)mView.findViewById(R.id.gift_layout);
        portraitFrameView=(PortraitFrameView)mView.findViewById(R.id.portraitFrameView);
        lv_img=(ImageView)mView.findViewById(R.id.lv_img);
        rp_verify_img=(ImageView)mView.findViewById(R.id.rp_verify_img);
        tv_yuanbao=(TextView)mView.findViewById(R.id.tv_yuanbao);
        tv_meili=(TextView)mView.findViewById(R.id.tv_meili);
        is_in_room=(TextView)mView.findViewById(R.id.is_in_room);
    }
    /**
     * Each entry is matched against the fixed keywords in the switch, and unknown entries are
     * ignored, so duplicates or extra words do no harm. A null array throws from the for-each
     * loop. Views hidden here are set to GONE and are never made visible again by this class.
     * initShow does not touch the visibility of these labels, apart from the second overload
     * hiding the online widgets, so this method works whether it is called before or after
     * initShow.
     */
    public void hideView(String... hide){
        for (String item:hide){
            switch (item){
                case "在线":
                    online_tv.setVisibility(GONE);
                    online_img.setVisibility(GONE);
                    break;
                case "地址":
                    // hiding the address also hides the property label
                    userRegion.setVisibility(GONE);
                case "属性":
                    userProperty.setVisibility(GONE);
                    break;
                case "性别":
                    userAge.setVisibility(GONE);
                    break;
                case "财富":
                    tv_yuanbao.setVisibility(GONE);
                    break;
                case "魅力":
                    tv_meili.setVisibility(GONE);
                    break;
            }
        }
    }
    /**
     * Fills every widget from the given user. A null gender, allowlocation or rp_verify_time
     * throws out of this method, because those equals calls are outside any try block. The online
     * and badge sections are wrapped in try blocks and fail without stopping the method.
     */
    public void initShow(UserInfoList userInfoAdapters){
        // The current time in seconds since the epoch. The membership end times below are compared
        // against it in the same unit.
        Integer timestamp1 =Math.round(new Date().getTime()/1000);
        if(userInfoAdapters.getInRoom()){
            is_in_room.setVisibility(VISIBLE);
        }else{
            is_in_room.setVisibility(GONE);
        }
        tv_yuanbao.setText(userInfoAdapters.getAll_money());
        tv_meili.setText(userInfoAdapters.getAll_income());
        lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(userInfoAdapters));
        portraitFrameView.setPortraitFrame(userInfoAdapters.getPortraitframe());
        // The frame value is also stored as the view's tag, so it can be read back later with
        // getTag().
        portraitFrameView.setTag(userInfoAdapters.getPortraitframe());
        try {
            // Glide loads the image from the URL that CommonUtil builds, using CommonUtil's global
            // context rather than this view's context. The catch only covers exceptions thrown
            // while the request is set up. Failures during loading happen later and do not reach
            // it.
            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(CommonUtil.getInstance().getOssResourceUrl(userInfoAdapters.getPortrait())).into(userPortrait);
        }catch (Exception e){
            Log.e(TAG, "initShow: "+e.toString() );
        }
        userNickName.setText(userInfoAdapters.getNickname());
        // The leading space separates the age digits from the gender icon, which is placed on the
        // left below.
        userAge.setText(" "+userInfoAdapters.getAge());

        // Only the exact value "男" selects the male colour, icon and background. Any other
        // non-null value, including an empty one, gets the female styling.
        if(userInfoAdapters.getGender().equals("男")){
            userAge.setTextColor(mContext.getResources().getColor(R.color.male));
            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.icon_sex_male,null);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable,null,null,null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_male);
        }else{
            userAge.setTextColor(mContext.getResources().getColor(R.color.female));
            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.icon_sex_female,null);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable,null,null,null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_female);
        }
        userProperty.setText(userInfoAdapters.getProperty());
        // Only "1" shows the distance from the coordinates CommonUtil stores to the user's
        // latitude and longitude, plus the region. Any other value puts the same placeholder text
        // in both labels.
        if(userInfoAdapters.getAllowlocation().equals("1")){
            userLocation.setText("  "+MapDistance.getDistance(CommonUtil.getInstance().latitude,CommonUtil.getInstance().longitude,userInfoAdapters.getLatitude(),userInfoAdapters.getLongitude())+"km");
            userRegion.setText(userInfoAdapters.getRegion());
        }else{
            userLocation.setText("   隐藏");
            userRegion.setText("   隐藏");
        }
        try {
            // Any hide_online value other than "0" shows the offline text and gray dot, whatever
            // the user's real status is. With "0", the text comes straight from getOnline, and
            // only the exact value "在线" gets the green dot. Any exception here is logged, and the
            // text and dot are cleared.
            if(!userInfoAdapters.getHide_online().equals("0")){
                online_tv.setText("离线");
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
            }else{
                online_tv.setText(userInfoAdapters.getOnline());
                if(userInfoAdapters.getOnline().equals("在线")){
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.green_point).into(online_img);
                }else{
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "initShow: "+e.toString() );
            online_tv.setText("");
            Glide.with(CommonUtil.getInstance().globalContext).clear(online_img);
            online_img.setImageDrawable(null);
        }
        try {
            // The badge is shown first, and each branch below then chooses its image. If parseInt
            // throws on a non-numeric value, the catch at the end only logs, so the badge stays
            // visible with whatever image it already had.
            vip_gray.setVisibility(VISIBLE);
            userVIP.setForeground(null);
            // Without svip, an empty vip shows the gray badge and puts the huizhang foreground on
            // the userVIP label.
            if(TextUtils.isEmpty(userInfoAdapters.getSvip())){
                if(TextUtils.isEmpty(userInfoAdapters.getVip())){
                    Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                    userVIP.setForeground(drawable);
                    Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                }else{
                    int vipEndTime=Integer.parseInt(""+userInfoAdapters.getVip());
                    if(vipEndTime>timestamp1){
                        Log.d("会员时长",""+(vipEndTime-timestamp1));
                        if((vipEndTime-timestamp1)<2592000){
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                        }else if((vipEndTime-timestamp1)<15552000){
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                        }else{
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                        }
                    }else{
                        Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                        userVIP.setForeground(drawable);
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                    }
                }
            }else{
                // A non-empty svip is parsed as an end time in seconds. The remaining time picks
                // the image. For example, 100000 seconds left is under 2592000 (30 days), so the
                // diamond image is used. 5000000 seconds left is under 15552000 (180 days), so the
                // black image is used. Anything 15552000 or more gets the white image.
                int vipEndTime=Integer.parseInt(""+userInfoAdapters.getSvip());
                if(vipEndTime>timestamp1){
                    Log.d("会员时长",""+(vipEndTime-timestamp1));
                    if((vipEndTime-timestamp1)<2592000){
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_diamond).into(vip_gray);
                    }else if((vipEndTime-timestamp1)<15552000){
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_black).into(vip_gray);
                    }else{
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_white).into(vip_gray);
                    }
                }else{
                    // After svip has expired, the vip field is checked the same way, but with the
                    // vip images instead of the svip ones. An empty or expired vip falls back to
                    // the gray badge and the huizhang foreground.
                    if(TextUtils.isEmpty(userInfoAdapters.getVip())){
                        Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                        userVIP.setForeground(drawable);
                        vip_gray.setVisibility(VISIBLE);
                        try {
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        }catch (Exception e){
                            Log.e(TAG, "initShow: " );
                        }
                    }else{
                        int vipEndTime1=Integer.parseInt(""+userInfoAdapters.getVip());
                        if(vipEndTime1>timestamp1){
                            Log.d("会员时长",""+(vipEndTime1-timestamp1));
                            if((vipEndTime1-timestamp1)<2592000){
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                            }else if((vipEndTime1-timestamp1)<15552000){
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                            }else{
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                            }
                        }else{
                            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                            userVIP.setForeground(drawable);
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "initShow: " );
        }
        // The listener captures the user passed to this call and replaces any earlier listener.
        // With a non-null myID, it opens the "/app/personage" route with the user's id as userID.
        // Otherwise, it shows a dialog whose positive button opens the "/app/login" route.
        userinfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.getInstance().myID!=null) {
                    ARouter.getInstance().build("/app/personage").withString("userID", userInfoAdapters.getId()).navigation();
                }else{
                    new AlertDialog.Builder(mContext)
                            .setTitle("登录后可以发起聊天！")
                            .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ARouter.getInstance().build("/app/login").navigation();
                                }
                            }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            }
        });
        // custom_btn is hidden on every initShow call.
        custom_btn.setVisibility(GONE);
        if(!userInfoAdapters.getRp_verify_time().equals("0")){
            rp_verify_img.setVisibility(VISIBLE);
        }else{
            rp_verify_img.setVisibility(GONE);
        }
        rp_verify_img.setVisibility(GONE);
    }
    /**
     * Fills the card the same way as the overload above, with three differences. The online text
     * and dot are hidden, no click listener is set on userinfoLayout, and the verification badge
     * keeps the visibility chosen from rp_verify_time.
     */
    public void initShow(UserInfoList userInfoAdapters,int t){
        // Current time in seconds, used for the same svip and vip end-time comparisons as above.
        Integer timestamp1 =Math.round(new Date().getTime()/1000);
        if(userInfoAdapters.getInRoom()){
            is_in_room.setVisibility(VISIBLE);
        }else{
            is_in_room.setVisibility(GONE);
        }
        tv_yuanbao.setText(userInfoAdapters.getAll_money());
        tv_meili.setText(userInfoAdapters.getAll_income());
        lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(userInfoAdapters));
        portraitFrameView.setPortraitFrame(userInfoAdapters.getPortraitframe());
        portraitFrameView.setTag(userInfoAdapters.getPortraitframe());
        try {
            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(CommonUtil.getInstance().getOssResourceUrl(userInfoAdapters.getPortrait())).into(userPortrait);
        }catch (Exception e){
            Log.e(TAG, "initShow: "+e.toString() );
        }
        userNickName.setText(userInfoAdapters.getNickname());
        userAge.setText(" "+userInfoAdapters.getAge());
        // Gender styling matches the other overload: exactly "男" is male, anything else is female,
        // and null throws.
        if(userInfoAdapters.getGender().equals("男")){
            userAge.setTextColor(mContext.getResources().getColor(R.color.male));
            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.icon_sex_male,null);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable,null,null,null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_male);
        }else{
            userAge.setTextColor(mContext.getResources().getColor(R.color.female));
            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.icon_sex_female,null);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable,null,null,null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_female);
        }
        userProperty.setText(userInfoAdapters.getProperty());
        // Same location rule as above. Only "1" shows the computed distance and the region.
        if(userInfoAdapters.getAllowlocation().equals("1")){
            userLocation.setText("  "+MapDistance.getDistance(CommonUtil.getInstance().latitude,CommonUtil.getInstance().longitude,userInfoAdapters.getLatitude(),userInfoAdapters.getLongitude())+"km");
            userRegion.setText(userInfoAdapters.getRegion());
        }else{
            userLocation.setText("   隐藏");
            userRegion.setText("   隐藏");
        }
        // The online widgets are hidden here. The text and dot below are still assigned, but they
        // only show if some caller makes these views visible again.
        online_img.setVisibility(GONE);
        online_tv.setVisibility(GONE);

        try {
            if(!userInfoAdapters.getHide_online().equals("0")){
                online_tv.setText("离线");
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
            }else{
                online_tv.setText(userInfoAdapters.getOnline());
                if(userInfoAdapters.getOnline().equals("在线")){
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.green_point).into(online_img);
                }else{
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                }
            }
        }catch (Exception e){
            online_tv.setText("");
            Glide.with(CommonUtil.getInstance().globalContext).clear(online_img);
            online_img.setImageDrawable(null);
        }
        // Badge selection follows the same svip, then vip, order as the first overload. Parse
        // failures end up in the final catch, which only logs.
        try {
            vip_gray.setVisibility(VISIBLE);
            userVIP.setForeground(null);
            if(TextUtils.isEmpty(userInfoAdapters.getSvip())){
                if(TextUtils.isEmpty(userInfoAdapters.getVip())){
                    Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                    userVIP.setForeground(drawable);
                    Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                }else{
                    int vipEndTime=Integer.parseInt(""+userInfoAdapters.getVip());
                    if(vipEndTime>timestamp1){
                        Log.d("会员时长",""+(vipEndTime-timestamp1));
                        if((vipEndTime-timestamp1)<2592000){
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                        }else if((vipEndTime-timestamp1)<15552000){
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                        }else{
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                        }
                    }else{
                        Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                        userVIP.setForeground(drawable);
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                    }
                }
            }else{
                // Worked example: with svip 20000000 seconds in the future, the remaining time is
                // at least 15552000, so the white svip image is chosen. An svip end time at or
                // before now falls through to the vip check.
                int vipEndTime=Integer.parseInt(""+userInfoAdapters.getSvip());
                if(vipEndTime>timestamp1){
                    Log.d("会员时长",""+(vipEndTime-timestamp1));
                    if((vipEndTime-timestamp1)<2592000){
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_diamond).into(vip_gray);
                    }else if((vipEndTime-timestamp1)<15552000){
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_black).into(vip_gray);
                    }else{
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_white).into(vip_gray);
                    }
                }else{
                    // An empty vip here, after an expired svip, gives the gray badge. The inner
                    // try keeps a Glide failure from reaching the outer catch.
                    if(TextUtils.isEmpty(userInfoAdapters.getVip())){
                        Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                        userVIP.setForeground(drawable);
                        vip_gray.setVisibility(VISIBLE);
                        try {
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        }catch (Exception e){
                            Log.e(TAG, "initShow: " );
                        }
                    }else{
                        // The vip end time uses the same thresholds: under 2592000 seconds left is
                        // diamond, under 15552000 is black, and otherwise white.
                        int vipEndTime1=Integer.parseInt(""+userInfoAdapters.getVip());
                        if(vipEndTime1>timestamp1){
                            Log.d("会员时长",""+(vipEndTime1-timestamp1));
                            if((vipEndTime1-timestamp1)<2592000){
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                            }else if((vipEndTime1-timestamp1)<15552000){
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                            }else{
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                            }
                        }else{
                            Drawable drawable=mContext.getResources().getDrawable(R.mipmap.huizhang,null);
                            userVIP.setForeground(drawable);
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "initShow: " );
        }
        // custom_btn is always hidden, just as in the other overload.
        custom_btn.setVisibility(GONE);
        // Any rp_verify_time other than "0" shows the verification badge. Exactly "0" hides it,
        // and null throws because the call is outside any try block.
        if(!userInfoAdapters.getRp_verify_time().equals("0")){
            rp_verify_img.setVisibility(VISIBLE);
        }else{
            rp_verify_img.setVisibility(GONE);
        }
    }
}
