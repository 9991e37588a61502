/*
 * Keeps per-user and per-device settings in one private SharedPreferences file, opened again by
 * each SharedHelper instance, so all instances see the same data. Each setter opens an editor and
 * calls apply(), which updates memory at once and writes to disk in the background. Each getter
 * returns a fixed default when the key is absent. Two methods do more than one key access:
 * readLocation copies the stored location into CommonUtil, and saveMultiUid reads, edits and
 * rewrites the stored JSON account list.
 */
package cn.valsarex.base_library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valsarex.base_library.list.UserInfoList;

/**
 * The app's saved settings, all in the SharedPreferences file "userInfo": the signed-in user
 * ("userID", "userNickName", "userPortrait", "AUTHORIZATION"), the last location, the accounts used
 * on this device ("MultiUser", a JSON list of UserInfoList) and small flags of the screens.
 */
public class SharedHelper {
    /**
     * The only state; every read and write in this class goes through it.
     */
    private final SharedPreferences sp;

    public SharedHelper(Context context) {
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** Over CommonUtil.globalContext, which the app sets at start. */
    public static SharedHelper newInstance() {
        // Must only be called after the app has set globalContext.
        return new SharedHelper(CommonUtil.getInstance().globalContext);
    }

    public static SharedHelper getInstance(Context context) {
        return new SharedHelper(context);
    }

    /**
     * Missing keys come back as "" rather than null, so callers can test each value with isEmpty.
     */
    public Map<String, String> readUserInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("userID", sp.getString("userID", ""));
        data.put("userNickName", sp.getString("userNickName", ""));
        data.put("userPortrait", sp.getString("userPortrait", ""));
        return data;
    }

    public String readUserInfoID() {
        return sp.getString("userID", "");
    }

    public void saveUserInfoID(String userID) {
        sp.edit().putString("userID", userID).apply();
    }

    /**
     * No method here reads this key by name; readValue("AUTHORIZATION") returns it.
     */
    public void saveAUTHORIZATION(String token) {
        sp.edit().putString("AUTHORIZATION", token).apply();
    }

    /** The saved location, also put back into CommonUtil's latitude and longitude. */
    public Map<String, String> readLocation() {
        Map<String, String> data = new HashMap<>();
        data.put("latitude", sp.getString("latitude", ""));
        data.put("longitude", sp.getString("longitude", ""));
        // Only latitude is checked, and longitude is copied with it; when nothing is saved,
        // CommonUtil keeps its current values.
        if (!TextUtils.isEmpty(data.get("latitude"))) {
            CommonUtil.getInstance().latitude = data.get("latitude");
            CommonUtil.getInstance().longitude = data.get("longitude");
        }
        return data;
    }

    public void saveLocation(String latitude, String longitude) {
        sp.edit().putString("latitude", latitude).putString("longitude", longitude).apply();
    }

    /** Adds the account to "MultiUser", or replaces the entry with the same id. */
    public void saveMultiUid(UserInfoList userInfoList) {
        List<UserInfoList> users = new ArrayList<>();
        String saved = sp.getString("MultiUser", "");
        // An empty string means no list has been saved yet, so parsing is skipped and the list
        // starts empty.
        if (!TextUtils.isEmpty(saved)) users.addAll(JSON.parseArray(saved, UserInfoList.class));
        // Walking backwards keeps indices valid while removing, and it drops every entry with this
        // id. For example, ids [a, b, a] plus a new a become [b], then [b, a], so a replaced
        // account moves to the end.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getId().equals(userInfoList.getId())) users.remove(i);
        }
        users.add(userInfoList);
        sp.edit().putString("MultiUser", JSON.toJSONString(users)).apply();
    }

    public void saveIsVip(boolean isVip) {
        sp.edit().putBoolean("isVip", isVip).apply();
    }

    public void saveTryChat(int tryChat) {
        sp.edit().putInt("tryChat", tryChat).apply();
    }

    public int readOnestart() {
        // Reads 1 until something is saved.
        return sp.getInt("onestart", 1);
    }

    public void saveOnestart(int onestart) {
        sp.edit().putInt("onestart", onestart).apply();
    }

    public String readNewFriendApplyNumber() {
        return sp.getString("newFriendApplyNumber", "0");
    }

    public boolean readTapTargetPrompt(int which) {
        // The key carries the number: which = 2 reads "tapTargetPrompt2". A prompt never marked as
        // shown reads false.
        return sp.getBoolean("tapTargetPrompt" + which, false);
    }

    public void saveTapTargetPrompt(boolean shown, int which) {
        sp.edit().putBoolean("tapTargetPrompt" + which, shown).apply();
    }

    /**
     * Takes any string key and returns "" when that key is absent.
     */
    public String readArbitraryValue(String key) {
        return sp.getString(key, "");
    }

    public void saveArbitraryValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String readFlowTime() {
        // Reads "1" until a value is saved.
        return sp.getString("flowTime", "1");
    }

    public void saveFlowTime(String flowTime) {
        sp.edit().putString("flowTime", flowTime).apply();
    }

    public boolean readRemindFindSupervision() {
        // Defaults to true, so the reminder is on until turned off.
        return sp.getBoolean("remindFindSupervision", true);
    }

    public void saveRemindFindSupervision(boolean remind) {
        sp.edit().putBoolean("remindFindSupervision", remind).apply();
    }

    public boolean readAutoPlay() {
        return sp.getBoolean("autoPlay", true);
    }

    public String readValue(String key) {
        return sp.getString(key, "");
    }
}
