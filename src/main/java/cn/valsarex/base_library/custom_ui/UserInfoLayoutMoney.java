/*
 * Binds one UserInfoList record into an inflated user card: avatar with portrait frame, nickname,
 * gender-styled age tag, property text, distance and region, online dot, level icon, VIP or SVIP
 * badge, wealth and charm figures, and a same-room marker. Construction inflates the layout and
 * looks up the child views once. initShow then fills them from the record and installs a click
 * handler that either asks the viewer to log in or routes to the user's personal page. hideView
 * can be called at any time to collapse chosen fields, and because initShow never makes those
 * views visible again, a hidden field stays hidden across later binds. Shared app state comes from
 * the CommonUtil singleton: the global context for Glide, the viewer's coordinates and the
 * logged-in id.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

public class UserInfoLayoutMoney extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";
    /**
     * The context given at construction, used later for resource lookups and for building the
     * login dialog.
     */
    private Context mContext;
    private View mView;
    CircleImageView userPortrait;
    TextView userNickName;
    TextView userAge;
    ImageView rp_verify_img;
    TextView userProperty;
    TextView userLocation;
    TextView userRegion;
    TextView userVIP;
    LinearLayout userinfoLayout;
    ImageView vip_gray;
    TextView online_tv;
    ImageView online_img;
    Button custom_btn;
    LinearLayout gift_layout;
    PortraitFrameView portraitFrameView;
    ImageView lv_img;
    TextView tv_yuanbao, tv_meili;
    TextView is_in_room;

    public UserInfoLayoutMoney(Context context) {
        super(context);
        init(context);

    }

    public UserInfoLayoutMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoLayoutMoney(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoLayoutMoney(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor, so the child view references are ready before initShow or
     * hideView is called. Inflating with this view as root and attachToRoot true makes mView this
     * same FrameLayout, so the lookups search the card's own children.
     */
    private void init(Context context) {
        mContext = context;
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 将XML布局文件引入到这个FrameLayout中
        mView = inflater.inflate(R.layout.user_info_layout_money, this, true);
        userPortrait = mView.findViewById(R.id.userPortrait);
        userNickName = mView.findViewById(R.id.userNickName);
        userAge = mView.findViewById(R.id.userAge);
        userProperty = mView.findViewById(R.id.userProperty);
        userLocation = mView.findViewById(R.id.userLocation);
        userRegion = mView.findViewById(R.id.userRegion);
        userVIP = mView.findViewById(R.id.userVIP);
        userinfoLayout = mView.findViewById(R.id.userinfoLayout);
        vip_gray = mView.findViewById(R.id.vip_gray);
        online_tv = mView.findViewById(R.id.online_tv);
        online_img = mView.findViewById(R.id.online_img);
        custom_btn = mView.findViewById(R.id.custom_btn);
        gift_layout = mView.findViewById(R.id.gift_layout);
        portraitFrameView = mView.findViewById(R.id.portraitFrameView);
        lv_img = mView.findViewById(R.id.lv_img);
        rp_verify_img = mView.findViewById(R.id.rp_verify_img);

        tv_yuanbao = mView.findViewById(R.id.tv_yuanbao);
        tv_meili = mView.findViewById(R.id.tv_meili);
        is_in_room = mView.findViewById(R.id.is_in_room);
    }
    /**
     * Each recognised key sets its views to GONE. Unknown keys, duplicates and an empty argument
     * list do nothing harmful, but a null key throws NullPointerException from the switch on
     * String.
     */
    public void hideView(String... names){
        for(String info:names) {
            switch (info) {
                // The online key hides both the status text and its dot.
                case "在线":
                    online_tv.setVisibility(GONE);
                    online_img.setVisibility(GONE);
                    break;
                case "属性":
                    userProperty.setVisibility(GONE);
                    break;
                case "地址":
                    userRegion.setVisibility(GONE);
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
                default:
                    break;
            }
        }
    }

    /**
     * Can be called again to rebind the card to another user. The room marker, VIP badge and
     * verify icon are set in both directions so nothing carries over from the last bind. The
     * gender, allowlocation and rp_verify_time checks call equals outside any try, so a null in
     * those fields throws out of this method.
     */
    public void initShow(UserInfoList currentBean) {
        // Current time in Unix seconds, compared below with the vip and svip expiry stamps.
        Integer currentTime = Math.round(new Date().getTime() / 1000);
        //判断观众所在房间
        if (currentBean.getInRoom()) {//同个房间
            is_in_room.setVisibility(VISIBLE);
        } else {//不同房间
            is_in_room.setVisibility(GONE);
        }
        tv_yuanbao.setText(currentBean.getAll_money());
        tv_meili.setText(currentBean.getAll_income());
        // The level icon resource id is chosen by CommonUtil from the whole record.
        lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(currentBean));
        portraitFrameView.setPortraitFrame(currentBean.getPortraitframe());
        // The frame value is also stored as the view's tag, so it can be read back later through
        // getTag().
        portraitFrameView.setTag(currentBean.getPortraitframe());
        // A failed portrait load is only logged, and the avatar keeps whatever image it already
        // had.
        try {
            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(CommonUtil.getInstance().getOssResourceUrl(currentBean.getPortrait())).into(userPortrait);
        } catch (Exception e) {
            Log.e(TAG, "initShow: "+e.toString() );
        }
        userNickName.setText(currentBean.getNickname());
        // The leading space separates the number from the gender icon drawn on the left of the
        // same TextView.
        userAge.setText(" " + currentBean.getAge());
        // Only an exact match with the male value gets male styling; any other gender string,
        // including an empty one, gets the female colour, icon and background.
        if (currentBean.getGender().equals("男")) {
            Resources resources = mContext.getResources();
            userAge.setTextColor(resources.getColor(R.color.male));
            Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_male, null);

            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; left at empty bounds, the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable, null, null, null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_male);
        } else {
            Resources resources = mContext.getResources();
            userAge.setTextColor(resources.getColor(R.color.female));
            Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_female, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userAge.setCompoundDrawables(drawable, null, null, null);
            userAge.setBackgroundResource(R.drawable.bg_shape30_female);
        }
        userProperty.setText(currentBean.getProperty());
        //距离
        if (currentBean.getAllowlocation().equals("1")) {
            // The distance runs from the viewer's coordinates held in CommonUtil to the user's
            // coordinates, and km is appended to whatever MapDistance returns.
            userLocation.setText("  " + MapDistance.getDistance(CommonUtil.getInstance().latitude, CommonUtil.getInstance().longitude, currentBean.getLatitude(), currentBean.getLongitude()) + "km");
            userRegion.setText(currentBean.getRegion());
        } else {
            userLocation.setText("   隐藏");
            userRegion.setText("   隐藏");
        }
        //在线状态
        try{
            // Any hide_online value other than "0" forces the offline label and gray dot, whatever
            // getOnline says. With "0" the real status text is shown, and only the exact online
            // value gets the green dot.
            if (!currentBean.getHide_online().equals("0")) {
                online_tv.setText("离线");
                Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
            } else {
                online_tv.setText(currentBean.getOnline());
                if (currentBean.getOnline().equals("在线")) {
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.green_point).into(online_img);
                } else {
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                }
            }
        }catch (Exception e){
            // A null field or a failed load clears both the label and the dot, so the previous
            // user's status is not left showing.
            online_tv.setText("");
            Glide.with(CommonUtil.getInstance().globalContext).clear(online_img);
            online_img.setImageDrawable(null);
        }

        //VIP
        try {

            // Reset first: the badge view is made visible and the overlay removed, so a rebind
            // does not keep the last user's overlay.
            vip_gray.setVisibility(VISIBLE);
            userVIP.setForeground(null);
            // A present SVIP stamp is checked first, and an expired SVIP falls back to the VIP
            // stamp. A missing or expired VIP gives the gray badge plus the huizhang overlay.
            if (TextUtils.isEmpty(currentBean.getSvip())) {//没有svip
                if (TextUtils.isEmpty(currentBean.getVip())) {//没有vip
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    userVIP.setForeground(drawable);
                    Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                } else {
                    // A non-numeric stamp throws NumberFormatException. The outer handler catches
                    // it, leaving the reset state: badge visible and no overlay.
                    int vipTime = Integer.parseInt(currentBean.getVip() + "");
                    if (vipTime > currentTime) {
                        Log.d("会员时长", "" + (vipTime - currentTime));

                        // Remaining seconds pick the tier: under 30 days (2,592,000 s) is diamond,
                        // under 180 days (15,552,000 s) is black, and anything longer is white.
                        // For example, 40 days left is 3,456,000 s, which gives the black badge.
                        if ((vipTime - currentTime) < 30 * 24 * 3600) {//30天
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                        } else if ((vipTime - currentTime) < 180 * 24 * 3600) {//180天
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                        } else {//180天以上
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                        }
                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        userVIP.setForeground(drawable);
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                    }
                }
            } else {
                int svipTime = Integer.parseInt(currentBean.getSvip() + "");
                if (svipTime > currentTime) {
                    Log.d("会员时长", "" + (svipTime - currentTime));
                    // Same day thresholds as the VIP tiers, but with the svip images.
                    if ((svipTime - currentTime) < 30 * 24 * 3600) {//30天
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_diamond).into(vip_gray);
                    } else if ((svipTime - currentTime) < 180 * 24 * 3600) {//180天
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_black).into(vip_gray);
                    } else {//180天以上
                        Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_svip_white).into(vip_gray);
                    }
                } else {//SVIP 过期
                    // With SVIP expired, this repeats the plain VIP logic of the branch above.
                    if (TextUtils.isEmpty(currentBean.getVip())) {//没有vip
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        userVIP.setForeground(drawable);
                        vip_gray.setVisibility(VISIBLE);
                        try {
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        } catch (Exception e) {
                            Log.e(TAG, "initShow: " );
                        }
                    } else {
                        int vipTime = Integer.parseInt(currentBean.getVip() + "");
                        if (vipTime > currentTime) {
                            Log.d("会员时长", "" + (vipTime - currentTime));
                            if ((vipTime - currentTime) < 30 * 24 * 3600) {//30天
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_diamond).into(vip_gray);
                            } else if ((vipTime - currentTime) < 180 * 24 * 3600) {//180天
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_black).into(vip_gray);
                            } else {//180天以上
                                Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_white).into(vip_gray);
                            }
                        } else {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                            userVIP.setForeground(drawable);
                            Glide.with(CommonUtil.getInstance().globalContext).asBitmap().load(R.drawable.ic_vip_gray).into(vip_gray);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "initShow: " );
        }


        // The listener captures currentBean, so each rebind replaces it with one that points at
        // the new user.
        userinfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null myID means no viewer is logged in, so a dialog offers the login route or
                // dismisses itself. Otherwise the user's id is passed to the personal page route.
                if (CommonUtil.getInstance().myID == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                            .setTitle("登录后可以发起聊天！")
                            .setPositiveButton("去登录", (dialog, which) -> {
                                ARouter.getInstance().build("/app/login").navigation();
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    ARouter.getInstance().build("/app/personage")
                            .withString("userID", currentBean.getId())
                            .navigation();
                }
            }
        });
        // The custom button is hidden on every bind of this card.
        custom_btn.setVisibility(GONE);
        // Any rp_verify_time other than "0" shows the verification icon.
        if(!currentBean.getRp_verify_time().equals("0")){
            rp_verify_img.setVisibility(VISIBLE);
        }else{
            rp_verify_img.setVisibility(GONE);
        }
    }

}
