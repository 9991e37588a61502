/*
 * Custom FrameLayout that inflates user_info_layout and fills it from a UserInfoList: portrait,
 * nickname, age and gender badge, distance, online state, VIP or SVIP badge, tags, album
 * thumbnails, a voice clip and evaluation tags fetched over the network, with taps routed through
 * ARouter to search, profile, MBTI and login screens. Construction inflates the layout and caches
 * the child views once. Callers may then configure the view (setOnClickListenerCus, isLuntan,
 * hideFollow, hideView, isShowPortrait) and call one of the two initShow overloads to bind an
 * item. Each bind rewrites most of the text and visibility it controls, so one instance can be
 * rebound to another item. The fields isLuntan, luntanList and onClickListenerCus carry state
 * between these calls and are read later by click handlers and by the second overload.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.list.EvaluatePersonTagList;
import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.basis.utils.ScreenUtil;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child views are looked up only in init, so binding works on the cached references and never
 * searches the view tree again.
 */
public class UserInfoLayout extends FrameLayout {
    private static final String TAG = "FrameLayoutExample";
    private Context mContext;
    private View mView;
    CircleImageView userPortrait;
    TextView userNickName;
    TextView userAge;
    TextView userProperty;
    TextView userLocation;
    TextView userRegion;
    TextView userVIP;
    LinearLayout userinfoLayout;
    ImageView vip_gray;
    TextView online_tv;
    ImageView online_img;
    public Button custom_btn;
    LinearLayout gift_layout;
    PortraitFrameView portraitFrameView;
    ImageView lv_img;
    ImageView rp_verify_img, advanced_user_img;
    TextView tv_yuanbao, tv_meili, is_in_room;
    ImageView follow_img;
    /**
     * Optional replacement for the default click behaviour of userinfoLayout; it is read only
     * inside the one-argument initShow, so a listener set after that call takes effect at the next
     * bind.
     */
    View.OnClickListener onClickListenerCus;
    LinearLayout tag_layout, evaluate_tag_layout, album_layout;
    public AudioRecorderFrame audio_recorder_frame_1;
    TextView mbti_tv;
    TextView custom_time_tv,tv_tantan_liked_num;//定制配置时间

    /**
     * Call this before initShow(UserInfoList), because the listener is attached during binding and
     * not here.
     */
    public void setOnClickListenerCus(View.OnClickListener onClickListenerCus) {
        this.onClickListenerCus = onClickListenerCus;
    }

    /**
     * Each constructor delegates to init, so the child views exist whether the layout is created
     * in code or inflated from XML.
     */
    public UserInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates user_info_layout with attachToRoot true, so the children are added directly to this
     * FrameLayout and mView refers to this same view. The lookups below must come after the
     * inflate, and an id absent from the layout leaves its field null.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.user_info_layout, this, true);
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
        custom_btn = mView.findViewById(R.id.customBtn);
        gift_layout = mView.findViewById(R.id.gift_layout);
        portraitFrameView = mView.findViewById(R.id.portraitFrameView);
        lv_img = mView.findViewById(R.id.lv_img);
        rp_verify_img = mView.findViewById(R.id.rp_verify_img);
        advanced_user_img = mView.findViewById(R.id.advanced_user_img);
        tv_yuanbao = mView.findViewById(R.id.tv_yuanbao);
        tv_meili = mView.findViewById(R.id.tv_meili);
        is_in_room = mView.findViewById(R.id.is_in_room);
        follow_img = mView.findViewById(R.id.follow_img);
        tag_layout = mView.findViewById(R.id.tag_layout);
        evaluate_tag_layout = mView.findViewById(R.id.evaluate_tag_layout);
        album_layout = mView.findViewById(R.id.album_layout);
        audio_recorder_frame_1 = (AudioRecorderFrame) mView.findViewById(R.id.audio_recorder_frame_1);
        mbti_tv = mView.findViewById(R.id.mbti_tv);
        custom_time_tv = mView.findViewById(R.id.custom_time_tv);
        tv_tantan_liked_num = mView.findViewById(R.id.tv_tantan_liked_num);
    }

    /**
     * Forum item supplied through isLuntan; its id goes with the follow and portrait statistics,
     * and its allow_anonymity value decides which branch the two-argument initShow takes.
     */
    LuntanList luntanList = new LuntanList();
    /**
     * Set only by isLuntan(); the one-argument initShow and the non-anonymous path of the
     * two-argument one clear it. Click handlers read it when tapped rather than when bound, so a
     * later isLuntan call still affects an already bound view.
     */
    Boolean isLuntan = false;
    /**
     * When true, the default click on the user area opens the portrait in an ImageDetailDialog
     * instead of the profile page; the value is read at click time.
     */
    public Boolean isShowPortrait = false;

    /**
     * The two-argument initShow checks the flag on entry, so call this before that overload when
     * anonymous rendering may be needed. The one-argument initShow clears the flag, so calling
     * this after that bind is what makes later clicks send forum statistics.
     */
    public void isLuntan(LuntanList luntanList) {
        isLuntan = true;
        follow_img.setVisibility(View.VISIBLE);
        this.luntanList = luntanList;
    }

    public void hideFollow() {
        follow_img.setVisibility(View.GONE);
    }

    /**
     * Hides sections by their Chinese key names; several keys can be passed at once, e.g.
     * hideView("财富", "魅力") hides both totals, and a key matching no case is ignored. It only
     * hides: of these targets, only userAge is made visible again in this class, by the
     * two-argument initShow.
     */
    public void hideView(String... name) {
        for (String s : name) {
            switch (s) {
                case "地址":
                    userRegion.setVisibility(View.GONE);
                    break;
                case "属性":
                    userProperty.setVisibility(View.GONE);
                    break;
                case "在线":
                    online_tv.setVisibility(View.GONE);
                    online_img.setVisibility(View.GONE);
                    break;
                case "性别":
                    userAge.setVisibility(View.GONE);
                    break;
                case "财富":
                    tv_yuanbao.setVisibility(View.GONE);
                    break;
                case "魅力":
                    tv_meili.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds the full card: returns at once on null, otherwise clears isLuntan, refreshes each
     * section and starts the evaluation-tag request. It also installs the follow and user-area
     * click handlers, which capture this item. Voice, tags, album and evaluation tags are handled
     * only here, not in the two-argument overload.
     */
    public void initShow(UserInfoList currentItem) {
        if (currentItem == null) return;
        Date nowTime = new Date();
        // Current time in whole seconds, compared below with the VIP and SVIP expiry values, which
        // are parsed as seconds.
        Integer now = Math.round(nowTime.getTime() / 1000);

        if (currentItem != null) {
            isLuntan = false;
            // A non-empty custom_time must be a decimal number, because Long.parseLong throws on
            // anything else and this step has no catch.
            if (TextUtils.isEmpty(currentItem.getCustom_time())) {
                custom_time_tv.setVisibility(View.GONE);
            } else {
                custom_time_tv.setVisibility(View.VISIBLE);
                custom_time_tv.setText(CommonUtil.getInstance().getShortTime(Long.parseLong(currentItem.getCustom_time())));
            }

            if (TextUtils.isEmpty(currentItem.getMbti())) {
                mbti_tv.setVisibility(View.GONE);
            } else {
                mbti_tv.setVisibility(View.VISIBLE);
                mbti_tv.setText("性格：" + currentItem.getMbti());
                // The personality label appears only for a non-empty value; tapping it opens the
                // MBTI route with no arguments.
                mbti_tv.setOnClickListener(v1 -> {
                    ARouter.getInstance().build("/app/MBTI").navigation();
                });
            }
            // The test is "0".equals(...), so any value other than the exact string "0" shows the
            // counter; e.g. "12" puts 12 between the label and 次.
            if (!"0".equals(currentItem.getTantan_liked_num())) {
                tv_tantan_liked_num.setVisibility(View.VISIBLE);
                tv_tantan_liked_num.setText("被喜欢：" + currentItem.getTantan_liked_num() + "次");
            } else {
                tv_tantan_liked_num.setVisibility(View.GONE);
            }
            // A duration of exactly "0" hides the player; any other value passes the audio path
            // and duration to the frame before it is made visible.
            audio_recorder_frame_1.setBGTransparent();
            if (currentItem.getAudio_duration().equals("0")) {
                Log.d(TAG, "initShow: audioRecorderLayout.setVisibility(GONE)");
                audio_recorder_frame_1.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "initShow: audioRecorderLayout.setVisibility(VISIBLE)");
                audio_recorder_frame_1.initShow(currentItem.getAudio(), currentItem.getAudio_duration());
                audio_recorder_frame_1.setVisibility(View.VISIBLE);
            }

            // Tags arrive as one comma-separated string, and old chips are removed first because
            // the view may have been bound before. For "a,b" two chips are built, and tapping the
            // second opens the search route with type tag and tag b.
            if (!TextUtils.isEmpty(currentItem.getTag())) {
                tag_layout.setVisibility(View.VISIBLE);
                tag_layout.removeAllViews();
                List<String> tagList = new ArrayList<String>(Arrays.asList(currentItem.getTag().split(",")));
                for (int i = 0; i < tagList.size(); i++) {
                    TextView tv = new TextView(mContext);
                    tv.setBackgroundResource(R.drawable.stroke_bg_transparent);
                    tv.setText(tagList.get(i));
                    tv.setTextSize(12);
                    tv.setTextColor(getResources().getColor(R.color.text_color_5, null));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(2, 0, 2, 0);
                    tv.setLayoutParams(layoutParams);
                    tag_layout.addView(tv);
                    // Copied into an effectively final local so the click lambda can capture the
                    // index.
                    int finalI = i;
                    tv.setOnClickListener(v -> {
                        Log.d(TAG, "tagList initShow: " + tagList.get(finalI));
                        ARouter.getInstance()
                                .build("/app/sousuo_result")
                                .withString("type", "tag")
                                .withString("tag", tagList.get(finalI))
                                .navigation();
                    });
                }

            } else {
                tag_layout.setVisibility(View.GONE);
            }

            // Thumbnails are shown only when an album string exists and album_anonymity is exactly
            // "0"; otherwise the row is hidden.
            if (TextUtils.isEmpty(currentItem.getAlbum()) || !currentItem.getAlbum_anonymity().equals("0")) {
                album_layout.setVisibility(View.GONE);
            } else {
                album_layout.setVisibility(View.VISIBLE);
                album_layout.removeAllViews();
                List<String> albumList = new ArrayList<String>(Arrays.asList(currentItem.getAlbum().split(",")));
                for (int i = 0; i < albumList.size(); i++) {
                    // Skips the empty entries left by doubled commas: "a.jpg,,b.jpg" splits into
                    // three entries and yields two thumbnails.
                    if (TextUtils.isEmpty(albumList.get(i))) continue;
                    NiceZoomImageView imageView = new NiceZoomImageView(mContext);
                    imageView.setAdjustViewBounds(true);
                    // Each thumbnail is 66dp square, and the OSS resize query asks the server for
                    // a filled 200 by 200 image, so a small copy is downloaded instead of the full
                    // picture.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(mContext, 66),
                            ScreenUtil.dip2px(mContext, 66));
                    layoutParams.setMargins(5, 2, 5, 2);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setCornerRadius(5);
                    Glide.with(CommonUtil.getInstance().globalContext)
                            .load(CommonUtil.getInstance().getOssResourceUrl(albumList.get(i)) + "?x-oss-process=image/resize,m_fill,h_200,w_200")
                            .into(imageView);
                    album_layout.addView(imageView);
                    // Every thumbnail opens the same pager with the whole user item, not with the
                    // index of the tapped image.
                    imageView.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, ImagerPagerActivity.class);
                        intent.putExtra("UserInfoList", currentItem);
                        mContext.startActivity(intent);
                    });
                }
            }

            // Evaluation tags come from a network request, so the item is stored as the layout's
            // tag before the call. The callback compares identities and drops the result if the
            // view has meanwhile been bound to another item, so a slow response cannot draw the
            // previous user's tags.
            Map<String, Object> map = new HashMap<>();
            map.put("userid", currentItem.getId());
            evaluate_tag_layout.setTag(currentItem);
            OkHttpInstance.startHttp(map, "getEvaluateTag", s -> {
                if (evaluate_tag_layout.getTag() != currentItem) return;
                List<EvaluatePersonTagList> tagList = JSON.parseArray(s, EvaluatePersonTagList.class);
                // An empty list hides the row; otherwise old chips are removed and one chip is
                // added per tag, labelled with its count, e.g. tag x with num 3 becomes x(3), and
                // tapping it searches with type evaluate_tag.
                if (tagList.size() == 0) {
                    evaluate_tag_layout.setVisibility(View.GONE);
                    return;
                }
                evaluate_tag_layout.setVisibility(View.VISIBLE);
                evaluate_tag_layout.removeAllViews();
                for (EvaluatePersonTagList tag : tagList) {
                    TextView tv = new TextView(mContext);
                    tv.setBackgroundResource(R.drawable.stroke_bg_transparent);
                    tv.setText(tag.getTag() + "(" + tag.getNum() + ")");
                    tv.setTextSize(12);
                    tv.setTextColor(getResources().getColor(R.color.text_color_5, null));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(2, 0, 2, 0);
                    tv.setLayoutParams(layoutParams);
                    evaluate_tag_layout.addView(tv);
                    tv.setOnClickListener(v -> {
                        ARouter.getInstance()
                                .build("/app/sousuo_result")
                                .withString("type", "evaluate_tag")
                                .withString("tag", tag.getTag())
                                .navigation();
                    });
                }

            });

            if (currentItem.getInRoom())
                is_in_room.setVisibility(View.VISIBLE);
            else
                is_in_room.setVisibility(GONE);
            // followList is the shared list of users already followed; a matching id hides the
            // follow button. A miss never makes it visible, so otherwise its visibility comes from
            // isLuntan or hideFollow.
            if (CommonUtil.getInstance().followList != null) {
                for (int i = 0; i < CommonUtil.getInstance().followList.size(); i++) {
                    Log.d(TAG, "onBindViewHolder: 关注的人" + CommonUtil.getInstance().followList.get(i));
                    if (CommonUtil.getInstance().followList.get(i).getUserId().equals(currentItem.getId())) {
                        follow_img.setVisibility(View.GONE);
                    }
                }
            }

            // The button hides and the toast shows before the follow request returns, and the
            // empty callbacks mean the view neither waits for nor reacts to the response. The
            // forum statistic is sent only if isLuntan is true at click time.
            follow_img.setOnClickListener(v -> {
                follow_img.setVisibility(View.GONE);
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                if (isLuntan) {
                    OkHttpInstance.luntanStatistic("follow_num", luntanList.getId(), s -> {
                    });
                }
                OkHttpInstance.follow(currentItem.getId(), s -> {
                });
            });

            tv_yuanbao.setText(currentItem.getAll_money());
            tv_meili.setText(currentItem.getAll_income());
            lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(currentItem));
            portraitFrameView.setPortraitFrame(currentItem.getPortraitframe());
            portraitFrameView.setTag(currentItem.getPortraitframe());
            // The placeholder shows while the portrait loads, and into() on the same view replaces
            // any request left from a previous bind. Exceptions thrown while the request is built
            // are only logged.
            try {
                Glide.with(CommonUtil.getInstance().globalContext)
                        .asBitmap()
                        .placeholder(R.mipmap.portrait_place)
                        .load(CommonUtil.getInstance().getOssResourceUrl(currentItem.getPortrait()))
                        .into(userPortrait);
            } catch (Exception e) {
                Log.e(TAG, "initShow: " + e.toString());
            }
            userNickName.setText(currentItem.getNickname());
            userAge.setText(" " + currentItem.getAge());
            // Only the exact string "男" gets the male icon, colour and background; any other value
            // takes the female styling. Bounds are set by hand because setCompoundDrawables draws
            // nothing for a drawable without bounds.
            if (currentItem.getGender().equals("男")) {
                Resources resources = mContext.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_male, null);
                userAge.setTextColor(resources.getColor(R.color.male));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userAge.setCompoundDrawables(drawable, null, null, null);
                userAge.setBackgroundResource(R.drawable.bg_shape30_male);
            } else {
                Resources resources = mContext.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_female, null);
                userAge.setTextColor(resources.getColor(R.color.female));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userAge.setCompoundDrawables(drawable, null, null, null);
                userAge.setBackgroundResource(R.drawable.bg_shape30_female);
            }
            userProperty.setText(currentItem.getProperty());

            // Distance is shown only when allowlocation is exactly "1". An empty location makes
            // the distance INVISIBLE, which keeps its space, while e.g. "3.2" shows 3.2km. Any
            // other allowlocation puts the hidden label in both distance and region.
            if (currentItem.getAllowlocation().equals("1")) {
                if (TextUtils.isEmpty(currentItem.getLocation())) {
                    userLocation.setVisibility(View.INVISIBLE);
                    userRegion.setText(currentItem.getRegion());
                } else {
                    userLocation.setVisibility(View.VISIBLE);
                    userLocation.setText(currentItem.getLocation() + "km");
                    userRegion.setText(currentItem.getRegion());
                }
            } else {
                userLocation.setVisibility(View.VISIBLE);
                userLocation.setText("   隐藏");
                userRegion.setText("   隐藏");
            }

            // A hide_online value other than "0" forces the offline text and gray dot whatever the
            // real status. Otherwise the status text is shown, and the dot is green only for the
            // exact string "在线". Any exception clears the text and cancels the pending image load,
            // so a late result cannot redraw the dot.
            try {
                if (!currentItem.getHide_online().equals("0")) {
                    online_tv.setText("离线");
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                } else {
                    online_tv.setText(currentItem.getOnline());
                    if (currentItem.getOnline().equals("在线")) {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.green_point).into(online_img);
                    } else {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                    }
                }

            } catch (Exception ignored) {
                online_tv.setText("");
                Glide.with(CommonUtil.getInstance().globalContext).clear(online_img);
                online_img.setImageDrawable(null);
            }


            // The badge is reset first because a reused view may still carry the previous user's
            // foreground. Expiry values are compared with now in seconds; a parse failure lands in
            // the catch below, leaving the reset state and whatever image vip_gray already held.
            try {

                vip_gray.setVisibility(View.VISIBLE);
                userVIP.setForeground(null);
                // With neither membership value present, the huizhang foreground is drawn over
                // userVIP and the gray badge is loaded.
                if (TextUtils.isEmpty(currentItem.getVip()) && TextUtils.isEmpty(currentItem.getSvip())) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    userVIP.setForeground(drawable);
                    Glide
                            .with(CommonUtil.getInstance().globalContext)
                            .asBitmap()
                            .load(R.drawable.ic_vip_gray)
                            .into(vip_gray);
                } else if (TextUtils.isEmpty(currentItem.getSvip())) {
                    // Only VIP is present. The remaining seconds pick the badge: under 2592000 (30
                    // days) diamond, under 15552000 (180 days) black, otherwise white. For
                    // example, 1000000 seconds left gives diamond and 5000000 gives black. An
                    // expired value gets the gray badge and the foreground.
                    int expire_time = Integer.parseInt("" + currentItem.getVip());
                    if (expire_time > now) {
                        Log.d("会员时长", "" + (expire_time - now));
                        if (expire_time - now < 2592000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_diamond)
                                    .into(vip_gray);
                        else if (expire_time - now < 15552000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_black)
                                    .into(vip_gray);
                        else
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_white)
                                    .into(vip_gray);
                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        userVIP.setForeground(drawable);
                        Glide
                                .with(CommonUtil.getInstance().globalContext)
                                .asBitmap()
                                .load(R.drawable.ic_vip_gray)
                                .into(vip_gray);
                    }
                } else {
                    // An SVIP value takes priority, and while unexpired it uses the same
                    // thresholds with the svip images. Once SVIP has expired the VIP value is
                    // checked next, so a user whose SVIP has lapsed but whose VIP is still valid
                    // shows the VIP badge.
                    int expire_time = Integer.parseInt("" + currentItem.getSvip());
                    if (expire_time > now) {
                        Log.d("会员时长", "" + (expire_time - now));
                        if (expire_time - now < 2592000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_diamond)
                                    .into(vip_gray);
                        else if (expire_time - now < 15552000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_black)
                                    .into(vip_gray);
                        else
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_white)
                                    .into(vip_gray);
                    } else {
                        if (TextUtils.isEmpty(currentItem.getVip())) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                            userVIP.setForeground(drawable);
                            vip_gray.setVisibility(View.VISIBLE);
                            try {
                                Glide
                                        .with(CommonUtil.getInstance().globalContext)
                                        .asBitmap()
                                        .load(R.drawable.ic_vip_gray)
                                        .into(vip_gray);
                            } catch (Exception e) {
                                Log.e(TAG, "initShow: ");
                            }
                        } else {
                            int expire_time1 = Integer.parseInt("" + currentItem.getVip());
                            if (expire_time1 > now) {
                                Log.d("会员时长", "" + (expire_time1 - now));
                                if (expire_time1 - now < 2592000)
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_diamond)
                                            .into(vip_gray);
                                else if (expire_time1 - now < 15552000)
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_black)
                                            .into(vip_gray);
                                else
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_white)
                                            .into(vip_gray);
                            } else {
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                                userVIP.setForeground(drawable);
                                Glide
                                        .with(CommonUtil.getInstance().globalContext)
                                        .asBitmap()
                                        .load(R.drawable.ic_vip_gray)
                                        .into(vip_gray);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "initShow: " );
            }

            // A custom listener set before binding replaces all the default behaviour below. The
            // default one checks in order: ids starting with anonymity stop, a viewer who is not
            // logged in gets a login prompt, isShowPortrait opens the portrait dialog, and only
            // then is the forum statistic sent and the profile opened.
            if (onClickListenerCus != null) {
                userinfoLayout.setOnClickListener(onClickListenerCus);
            } else {
                userinfoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids beginning with "anonymity" end the click here, with no dialog and no
                        // navigation.
                        if (currentItem.getId().startsWith("anonymity")) {
                            return;
                        }
                        // A current user id of "0" is treated as not logged in; the dialog either
                        // opens the login route or dismisses itself.
                        if (CommonUtil.getInstance().getUserInfoList().getId().equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                    .setTitle("登录后可以发起聊天！")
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
                                    });
                            builder.create().show();
                            return;
                        }
                        if (isShowPortrait) {
                            ImageDetailDialog imageDetailDialog = new ImageDetailDialog(mContext);
                            imageDetailDialog.initShow(currentItem.getPortrait());
                            return;
                        }
                        if(isLuntan){
                            OkHttpInstance.luntanStatistic("portrait_num",luntanList.getId(),s -> {});
                        }
                        ARouter.getInstance().build("/app/personage").withString("userID", currentItem.getId()).navigation();

                    }
                });
            }

            // The custom button is hidden on every bind, so a caller that wants it must show it
            // after initShow returns.
            custom_btn.setVisibility(View.GONE);

            // Any value other than "0" shows the verification icon; the advanced-user icon below
            // follows the same rule.
            if (!currentItem.getRp_verify_time().equals("0"))
                rp_verify_img.setVisibility(View.VISIBLE);
            else
                rp_verify_img.setVisibility(View.GONE);

            if (!currentItem.getAdvanced_user().equals("0"))
                advanced_user_img.setVisibility(View.VISIBLE);
            else
                advanced_user_img.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a shorter card without voice, tags, album, evaluation tags or click handlers. If
     * isLuntan was set and the forum item's allow_anonymity is "1", an anonymous placeholder is
     * drawn instead of the user; otherwise isLuntan is cleared and the same fields as in the
     * one-argument overload are filled. On that path itemsBean is dereferenced without a null
     * check.
     */
    public void initShow(UserInfoList itemsBean, int level) {
        Date nowTime = new Date();
        Integer now = Math.round(nowTime.getTime() / 1000);

        if (!(isLuntan && luntanList.getAllow_anonymity().equals("1"))) {
            // Level and age are made visible again because the anonymous branch may have hidden
            // them during an earlier bind of this view.
            lv_img.setVisibility(View.VISIBLE);
            userAge.setVisibility(View.VISIBLE);
            isLuntan = false;
            if (itemsBean.getInRoom())
                is_in_room.setVisibility(View.VISIBLE);
            else
                is_in_room.setVisibility(GONE);

            if (TextUtils.isEmpty(itemsBean.getMbti())) {
                mbti_tv.setVisibility(View.GONE);
            } else {
                mbti_tv.setVisibility(View.VISIBLE);
                mbti_tv.setText("性格：" + itemsBean.getMbti());
                mbti_tv.setOnClickListener(v1 -> {
                    ARouter.getInstance().build("/app/MBTI").navigation();
                });
            }

            if (!"0".equals(itemsBean.getTantan_liked_num())) {
                tv_tantan_liked_num.setVisibility(View.VISIBLE);
                tv_tantan_liked_num.setText("被喜欢：" + itemsBean.getTantan_liked_num() + "次");
            } else {
                tv_tantan_liked_num.setVisibility(View.GONE);
            }

            tv_yuanbao.setText(itemsBean.getAll_money());
            tv_meili.setText(itemsBean.getAll_income());
            lv_img.setImageResource(CommonUtil.getInstance().getLevelFromUser(itemsBean));
            portraitFrameView.setPortraitFrame(itemsBean.getPortraitframe());
            portraitFrameView.setTag(itemsBean.getPortraitframe());
            // Unlike the one-argument overload, this portrait request sets no placeholder.
            try {
                Glide.with(CommonUtil.getInstance().globalContext)
                        .asBitmap()
                        .load(CommonUtil.getInstance().getOssResourceUrl(itemsBean.getPortrait()))
                        .into(userPortrait);
            } catch (Exception e) {
                Log.e(TAG, "initShow: " + e.toString());
            }
            userNickName.setText(itemsBean.getNickname());
            userAge.setText(" " + itemsBean.getAge());
            if (itemsBean.getGender().equals("男")) {
                Resources resources = mContext.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_male, null);
                userAge.setTextColor(resources.getColor(R.color.male));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userAge.setCompoundDrawables(drawable, null, null, null);
                userAge.setBackgroundResource(R.drawable.bg_shape30_male);
            } else {
                Resources resources = mContext.getResources();
                Drawable drawable = resources.getDrawable(R.mipmap.icon_sex_female, null);
                userAge.setTextColor(resources.getColor(R.color.female));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userAge.setCompoundDrawables(drawable, null, null, null);
                userAge.setBackgroundResource(R.drawable.bg_shape30_female);
            }
            userProperty.setText(itemsBean.getProperty());

            if (itemsBean.getAllowlocation().equals("1")) {
                if (TextUtils.isEmpty(itemsBean.getLocation())) {
                    userLocation.setVisibility(View.INVISIBLE);
                    userRegion.setText(itemsBean.getRegion());
                } else {
                    userLocation.setVisibility(View.VISIBLE);
                    userLocation.setText(itemsBean.getLocation() + "km");
                    userRegion.setText(itemsBean.getRegion());
                }
            } else {
                userLocation.setVisibility(View.VISIBLE);
                userLocation.setText("   隐藏");
                userRegion.setText("   隐藏");
            }
            // Both online indicators are set GONE here, so the text and dot prepared below stay
            // hidden unless a caller makes them visible.
            online_img.setVisibility(View.GONE);
            online_tv.setVisibility(View.GONE);
            try {
                if (!itemsBean.getHide_online().equals("0")) {
                    online_tv.setText("离线");
                    Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                } else {
                    online_tv.setText(itemsBean.getOnline());
                    if (itemsBean.getOnline().equals("在线")) {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.green_point).into(online_img);
                    } else {
                        Glide.with(CommonUtil.getInstance().globalContext).load(R.mipmap.gray_point).into(online_img);
                    }
                }

            } catch (Exception ignored) {
                online_tv.setText("");
                Glide.with(CommonUtil.getInstance().globalContext).clear(online_img);
                online_img.setImageDrawable(null);
            }


            // Uses the same badge rules and thresholds as the one-argument overload; e.g. an
            // expired SVIP with 20000000 VIP seconds left, which is over 15552000, gives the white
            // VIP badge.
            try {

                vip_gray.setVisibility(View.VISIBLE);
                userVIP.setForeground(null);
                if (TextUtils.isEmpty(itemsBean.getVip()) && TextUtils.isEmpty(itemsBean.getSvip())) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                    userVIP.setForeground(drawable);
                    Glide
                            .with(CommonUtil.getInstance().globalContext)
                            .asBitmap()
                            .load(R.drawable.ic_vip_gray)
                            .into(vip_gray);
                } else if (TextUtils.isEmpty(itemsBean.getSvip())) {
                    int expire_time = Integer.parseInt("" + itemsBean.getVip());
                    if (expire_time > now) {
                        Log.d("会员时长", "" + (expire_time - now));
                        if (expire_time - now < 2592000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_diamond)
                                    .into(vip_gray);
                        else if (expire_time - now < 15552000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_black)
                                    .into(vip_gray);
                        else
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_vip_white)
                                    .into(vip_gray);
                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                        userVIP.setForeground(drawable);
                        Glide
                                .with(CommonUtil.getInstance().globalContext)
                                .asBitmap()
                                .load(R.drawable.ic_vip_gray)
                                .into(vip_gray);
                    }
                } else {
                    int expire_time = Integer.parseInt("" + itemsBean.getSvip());
                    if (expire_time > now) {
                        Log.d("会员时长", "" + (expire_time - now));
                        if (expire_time - now < 2592000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_diamond)
                                    .into(vip_gray);
                        else if (expire_time - now < 15552000)
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_black)
                                    .into(vip_gray);
                        else
                            Glide
                                    .with(CommonUtil.getInstance().globalContext)
                                    .asBitmap()
                                    .load(R.drawable.ic_svip_white)
                                    .into(vip_gray);
                    } else {
                        if (TextUtils.isEmpty(itemsBean.getVip())) {
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                            userVIP.setForeground(drawable);
                            vip_gray.setVisibility(View.VISIBLE);
                            try {
                                Glide
                                        .with(CommonUtil.getInstance().globalContext)
                                        .asBitmap()
                                        .load(R.drawable.ic_vip_gray)
                                        .into(vip_gray);
                            } catch (Exception e) {
                                Log.e(TAG, "initShow: ");
                            }
                        } else {
                            int expire_time1 = Integer.parseInt("" + itemsBean.getVip());
                            if (expire_time1 > now) {
                                Log.d("会员时长", "" + (expire_time1 - now));
                                if (expire_time1 - now < 2592000)
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_diamond)
                                            .into(vip_gray);
                                else if (expire_time1 - now < 15552000)
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_black)
                                            .into(vip_gray);
                                else
                                    Glide
                                            .with(CommonUtil.getInstance().globalContext)
                                            .asBitmap()
                                            .load(R.drawable.ic_vip_white)
                                            .into(vip_gray);
                            } else {
                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.huizhang, null);
                                userVIP.setForeground(drawable);
                                Glide
                                        .with(CommonUtil.getInstance().globalContext)
                                        .asBitmap()
                                        .load(R.drawable.ic_vip_gray)
                                        .into(vip_gray);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "initShow: " );
            }

            // As in the other overload, the custom button is hidden here on every bind.
            custom_btn.setVisibility(View.GONE);

            if (!itemsBean.getRp_verify_time().equals("0"))
                rp_verify_img.setVisibility(View.VISIBLE);
            else
                rp_verify_img.setVisibility(View.GONE);

            if (!itemsBean.getAdvanced_user().equals("0"))
                advanced_user_img.setVisibility(View.VISIBLE);
            else
                advanced_user_img.setVisibility(View.GONE);
        } else {
            // Anonymous rendering removes what identifies the user: voice, tags, room, follow,
            // badges, age and level are hidden, and region, totals, property and distance get
            // fixed placeholder text.
            audio_recorder_frame_1.setVisibility(GONE);
            tag_layout.removeAllViews();
            is_in_room.setVisibility(GONE);
            follow_img.setVisibility(GONE);
            vip_gray.setVisibility(GONE);
            userRegion.setText("?");
            tv_yuanbao.setText("0");
            tv_meili.setText("0");
            userProperty.setText("?");
            userAge.setVisibility(GONE);
            rp_verify_img.setVisibility(GONE);
            advanced_user_img.setVisibility(GONE);

            lv_img.setVisibility(GONE);
            userNickName.setText("匿名");
            // Loading into userPortrait replaces any portrait request left from a previous bind,
            // with portrait_place as the placeholder, and the frame is reset with an empty frame
            // value.
            Glide.with(CommonUtil.getInstance().globalContext)
                    .asBitmap()
                    .placeholder(R.mipmap.portrait_place).load("").into(userPortrait);
            portraitFrameView.setPortraitFrame("");
            userLocation.setText("? km");

        }
    }

}
