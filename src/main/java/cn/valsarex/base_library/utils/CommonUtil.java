package cn.valsarex.base_library.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.king.zxing.util.CodeUtils;

import org.openapitools.client.infrastructure.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import cn.valsarex.base_library.GeneralGroupEntryActivity;
import cn.valsarex.base_library.R;
import cn.valsarex.base_library.SliderWebViewActivity;
import cn.valsarex.base_library.audio_recoard.AudioRecorderFrame;
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.list.CardList;
import cn.valsarex.base_library.list.FollowList;
import cn.valsarex.base_library.list.GeneralGroupList;
import cn.valsarex.base_library.list.IdList;
import cn.valsarex.base_library.list.LuntanList;
import cn.valsarex.base_library.list.MatchNumList;
import cn.valsarex.base_library.list.StoreList;
import cn.valsarex.base_library.list.UserInfoList;

/**
 * The app's shared state (the signed-in user, location, filters, views that one screen hands to
 * another) and the helpers every screen uses: confirm dialogs, times, levels, membership, scanned
 * codes. One instance for the process; whoever starts the app sets globalContext, screen_width and
 * VERSION_NAME.
 */
public class CommonUtil {
    private static final CommonUtil instance = new CommonUtil();
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Level n is reached when the level value (vitality + posts + comments) is above LEVELS[n - 1]. */
    private static final int[] LEVELS = {-1, 100, 300, 500, 800, 1600, 3000, 5000, 7500, 10000,
            14000, 19000, 25000, 32000, 40000, 49000, 59000, 70000, 80000, 90000};
    private static final int[] LEVEL_ICONS = {R.drawable.lv_1, R.drawable.lv_2, R.drawable.lv_3, R.drawable.lv_4, R.drawable.lv_5,
            R.drawable.lv_6, R.drawable.lv_7, R.drawable.lv_8, R.drawable.lv_9, R.drawable.lv_10, R.drawable.lv_11, R.drawable.lv_12,
            R.drawable.lv_13, R.drawable.lv_14, R.drawable.lv_15, R.drawable.lv_16, R.drawable.lv_17, R.drawable.lv_18,
            R.drawable.lv_19, R.drawable.lv_20};
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public Context globalContext;
    public UserInfoList userInfoList = new UserInfoList();
    public String myID;
    public String myInfo;
    public List<UserInfoList> selectedUsers = new ArrayList<>();
    public GeneralGroupList currentGeneralGroupList = new GeneralGroupList();
    public CardList cardList = new CardList();
    public List<StoreList> storeLists = new ArrayList<>();
    public List<StoreList> storeLists2 = new ArrayList<>();
    public List<IdList> selectedId = new ArrayList<>();
    public List<LuntanList> currentLuntanList = new ArrayList<>();
    public List<FollowList> followList = new ArrayList<>();
    public MatchNumList matchNumList = new MatchNumList();
    public Map<String, String> friendsRemarkMap = new HashMap<>();
    public List<String> referralList = new ArrayList<>();
    public String[] chatCensorship = new String[0];
    /** Prefix of the app's QR codes: + "/u/" + user id, or + "/g/" + group id + "/" + seconds. */
    public String QR_PREFIX = "https://app.example/qrcode";
    public String latitude = "";
    public String longitude = "";
    public String latitudeMap = "";
    public String longitudeMap = "";
    public String province = "";
    public String city = "";
    public String phoneBrand = Build.BRAND;
    public String VERSION_NAME = "";
    public String typeMenu = "";
    public String filter_search = "";
    public String filter_region = "不限";
    public String filter_gender = "不限";
    public String filter_property = "不限";
    public boolean isLaunch = false;
    public boolean isCensor = false;
    public boolean isMap = false;
    public int screen_width = 0;
    public int currentLuntanPosition = 0;
    public int previousLuntanPosition = 0;
    /** What one watched rewarded ad gives. */
    public int adRewardExperience = 10;
    public int adRewardScore = 10;
    public int follow_sum = 0;
    public int saw_sum = 0;
    public int friend_sum = 0;
    public int tantan_like_sum = 0;
    /** The views of the last evaluation dialog (startConfirmWithEvaluation), read by its confirm. */
    public RatingBar ratingBar;
    public EditText edit_et;
    public AudioRecorderFrame audioRecorderFrame;
    public PictureSelectorFrame pictureSelectorFrame;
    /** Handed to the splash ad; whoever shows notifications sets it. */
    public Object notificationInterceptor;

    /** The confirm button of startConfirm can take either this or a plain OnClickListener. */
    public interface onStartConfirmCallBack extends View.OnClickListener {
        void yes(View view);

        @Override
        default void onClick(View view) {
            yes(view);
        }
    }

    private CommonUtil() {
    }

    public static CommonUtil getInstance() {
        return instance;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public UserInfoList getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(UserInfoList userInfoList) {
        this.userInfoList = userInfoList;
    }

    public void asyncThread(Runnable runnable) {
        executor.execute(runnable);
    }

    public boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && s.matches("-?\\d+(\\.\\d+)?");
    }

    public void removeViewFormParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public String getWX_APP_ID() {
        return WX_APP_ID;
    }

    /** A stored file name becomes its URL on the server; a full URL stays as it is. */
    public String getOssResourceUrl(String name) {
        if (TextUtils.isEmpty(name) || name.startsWith("http://") || name.startsWith("https://")) return name;
        String base = ApiClient.getDefaultBasePath();
        if (!base.endsWith("/")) base = base + "/";
        return base + "attachment/" + (name.startsWith("/") ? name.substring(1) : name);
    }

    // ===================== dialogs =====================

    private AlertDialog showConfirm(Context context, String title, String message, View content,
                                    View.OnClickListener yes, View.OnClickListener no) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(content)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(v -> {
            dialog.dismiss();
            if (yes != null) yes.onClick(v);
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (no != null) no.onClick(v);
        });
        return dialog;
    }

    /** Asks to confirm text; the listener runs on 确定. */
    public void startConfirm(Context context, String text, View.OnClickListener onClickListener) {
        showConfirm(context, null, text, null, onClickListener, null);
    }

    public void startConfirmCancel(Context context, String text, View.OnClickListener yes, View.OnClickListener cancel) {
        showConfirm(context, null, text, null, yes, cancel);
    }

    /** Asks for one line (inputType as InputType: 1 text, 2 number); the callback gets it on 确定. */
    public void startConfirmWithEditor(Context context, String text, String title, String hint, int inputType,
                                       OkHttpResponseCallBack callBack) {
        EditText editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setHint(hint);
        if (text != null) editText.setText(text);
        showConfirm(context, title, null, editText, v -> callBack.getResponseString(editText.getText().toString()), null);
    }

    /**
     * Asks for stars, words and pictures; they stay in ratingBar, edit_et and pictureSelectorFrame
     * for the listener, which runs on 确定.
     */
    public void startConfirmWithEvaluation(Context context, String title, View.OnClickListener onClickListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        edit_et = new EditText(context);
        edit_et.setHint("写下你的评价");
        pictureSelectorFrame = new PictureSelectorFrame(context);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ratingBar, wrap);
        layout.addView(edit_et);
        layout.addView(pictureSelectorFrame);
        if (MyActivityManager.getInstance().getCurrentActivity() != null) {
            pictureSelectorFrame.initShow(MyActivityManager.getInstance().getCurrentActivity());
        }
        showConfirm(context, title, null, layout, onClickListener, null);
    }

    /** A message with one button; the callback gets the title when it is pressed. */
    public void showAlertDialogWithConfirm(String title, String text, OkHttpResponseCallBack callBack) {
        new AlertDialog.Builder(MyActivityManager.getInstance().getCurrentActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("确定", (dialog, which) -> callBack.getResponseString(title))
                .show();
    }

    /** Offers membership: 确定 opens the VIP page. */
    public void goToVip(Context context, String text, View.OnClickListener cancel) {
        startConfirmCancel(context, TextUtils.isEmpty(text) ? "该功能需要会员权限，是否开通会员？" : text,
                v -> ARouter.getInstance().build("/app/vip").navigation(), cancel);
    }

    /**
     * Looks for the words of chatCensorship in text. Unless isLegal accepts the words found (joined
     * by ","), the text is reported to the server with its label and a toast tells the user.
     * Returns whether the text was reported.
     */
    public boolean illegalMessage(String label, String text, Predicate<String> isLegal) {
        StringBuilder found = new StringBuilder();
        if (text != null) {
            for (String word : chatCensorship) {
                if (!TextUtils.isEmpty(word) && text.contains(word)) {
                    if (found.length() > 0) found.append(",");
                    found.append(word);
                }
            }
        }
        if (isLegal.test(found.toString())) return false;
        Map<String, String> map = new HashMap<>();
        map.put("label", label);
        map.put("content", text);
        map.put("words", found.toString());
        OkHttpInstance.startHttp(map, "illegalMessage", null);
        AlertUtil.showToast("%s含有违规内容：%s", label, found.toString());
        return true;
    }

    // ===================== times (timestamps in seconds) =====================

    private String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    public String timestampToStr(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public String timestampToStrYYMMDD(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public String timestampToStrHHMMSS(long seconds) {
        return format("HH:mm:ss", seconds);
    }

    private String ago(long seconds, boolean withSeconds) {
        long passed = System.currentTimeMillis() / 1000 - seconds;
        if (passed < 60) return withSeconds ? Math.max(passed, 0) + "秒前" : "刚刚";
        if (passed < 3600) return passed / 60 + "分钟前";
        if (passed < 86400) return passed / 3600 + "小时前";
        if (passed < 86400 * 30) return passed / 86400 + "天前";
        return timestampToStrYYMMDD(seconds);
    }

    /** How long ago: 刚刚, n分钟前, n小时前, n天前, or the date. */
    public String getShortTime(long seconds) {
        return ago(seconds, false);
    }

    /** As getShortTime, with n秒前 for the last minute. */
    public String getShortTimeSecond(long seconds) {
        return ago(seconds, true);
    }

    /** How long from now until the time: n天, n小时 or n分钟 (0分钟 once it has passed). */
    public String getShortTimeToday(long seconds) {
        long left = Math.max(seconds - System.currentTimeMillis() / 1000, 0);
        if (left >= 86400) return left / 86400 + "天";
        if (left >= 3600) return left / 3600 + "小时";
        return left / 60 + "分钟";
    }

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** 1 → 一, 11 → 十一, 25 → 二十五, 105 → 一百零五 (up to 9999). */
    public String numToChinese(int num) {
        if (num == 0) return DIGITS[0];
        String s = String.valueOf(num);
        StringBuilder out = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) out.append(DIGITS[0]);
            zero = false;
            if (!(d == 1 && unit == 1 && i == 0)) out.append(DIGITS[d]);
            out.append(UNITS[unit]);
        }
        return out.toString();
    }

    // ===================== membership and levels =====================

    private boolean notExpired(String expiry) {
        return isNumeric(expiry) && Double.parseDouble(expiry) > System.currentTimeMillis() / 1000;
    }

    /** vip holds the membership's end (seconds). */
    public boolean isVip(UserInfoList user) {
        return user != null && notExpired(user.getVip());
    }

    public boolean isSVip(UserInfoList user) {
        return user != null && notExpired(user.getSvip());
    }

    /** Frames and rides are members' goods: without membership they are taken off. */
    public void removeVipPortraitFrameOrVehicle() {
        UserInfoList user = getUserInfoList();
        if (isVip(user) || isSVip(user)) return;
        if (!TextUtils.isEmpty(user.getPortraitframe())) {
            user.setPortraitframe("");
            OkHttpInstance.equipGoods("-1", s -> {
            });
        }
        if (!TextUtils.isEmpty(user.getVehicle())) {
            user.setVehicle("");
            OkHttpInstance.equipGoods("-2", s -> {
            });
        }
    }

    /** vitality + posts + comments. */
    public int getLevelValue(UserInfoList user) {
        int value = 0;
        for (String part : new String[]{user.getVitality(), user.getPost(), user.getComment()}) {
            if (isNumeric(part)) value += (int) Double.parseDouble(part);
        }
        return value;
    }

    public int getLevelNum(UserInfoList user) {
        int value = getLevelValue(user);
        int level = 0;
        while (level < LEVELS.length && value > LEVELS[level]) level++;
        return level;
    }

    public int getDistanceToNextLevel(UserInfoList user) {
        int level = getLevelNum(user);
        return level >= LEVELS.length ? 0 : LEVELS[level] + 1 - getLevelValue(user);
    }

    /** The level's icon. */
    public int getLevelFromUser(UserInfoList user) {
        return LEVEL_ICONS[Math.max(getLevelNum(user), 1) - 1];
    }

    /** Whether someone is signed in; if not, the sign-in screen opens. */
    public boolean isSignIn() {
        boolean signedIn = isNumeric(getUserInfoList().getId()) && !"0".equals(getUserInfoList().getId());
        if (!signedIn) ARouter.getInstance().build("/app/login").navigation();
        return signedIn;
    }

    // ===================== QR codes =====================

    public boolean isQRCode(Bitmap bitmap) {
        return !TextUtils.isEmpty(CodeUtils.parseCode(bitmap));
    }

    /** Reads the code in the picture off the main thread, then acts on it as scanResult does. */
    public void parsePhoto(Bitmap bitmap) {
        asyncThread(() -> {
            String result = CodeUtils.parseCode(bitmap);
            ThreadUtils.runOnUiThread(() -> scanResult(result));
        });
    }

    /**
     * Acts on a scanned code: the app's user code opens the user's page, its group code the group's
     * entry, a web link the web page; other text is shown.
     */
    public void scanResult(String result) {
        if (TextUtils.isEmpty(result)) {
            AlertUtil.showToast("未识别到二维码");
            return;
        }
        Context context = MyActivityManager.getInstance().getCurrentActivity() != null
                ? MyActivityManager.getInstance().getCurrentActivity() : globalContext;
        if (result.startsWith(QR_PREFIX + "/u/")) {
            ARouter.getInstance().build("/app/personage").withString("userID", result.substring((QR_PREFIX + "/u/").length())).navigation();
        } else if (result.startsWith(QR_PREFIX + "/g/")) {
            String groupId = result.substring((QR_PREFIX + "/g/").length()).split("/")[0];
            Intent intent = new Intent(context, GeneralGroupEntryActivity.class);
            intent.putExtra("group_id", groupId);
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            Intent intent = new Intent(context, SliderWebViewActivity.class);
            intent.putExtra("slidername", "扫一扫");
            intent.putExtra("sliderurl", result);
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AlertUtil.showToast("%s", result);
        }
    }
}
