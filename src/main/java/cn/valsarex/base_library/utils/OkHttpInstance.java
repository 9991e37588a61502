/*
 * Each public method names one server action and passes its arguments to post, startHttp, upload
 * or send directly. All paths build a field map (fields or startHttp), then send picks a form or
 * multipart body, builds the URL with actionUrl and enqueues the call on the one shared
 * OkHttpClient. Replies arrive on OkHttp's worker thread, and a main-looper Handler forwards them
 * to the callback. A few methods supply their own callback that writes to SharedHelper or opens a
 * screen. Several pass null and discard the reply.
 */
package cn.valsarex.base_library.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.openapitools.client.infrastructure.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valsarex.base_library.list.SearchFilterList;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests to its server. Each one posts its parameters as form fields to the action
 * endpoint, base URL (ApiClient.getDefaultBasePath(), the one server setting) +
 * "app/index.php?i=999999&c=entry&do=ACTION&m=socialchat", where ACTION is the method's name
 * (startHttp names it). Every request also carries the signed-in user as the fields "userID" and
 * "token" (from SharedHelper), unless the call sets those names itself. The reply body is handed to
 * the callback on the main thread; the server answers "false" where there is no data. A failed
 * request or an HTTP error is only logged. Files (recordings, pictures) go as multipart parts.
 */
public class OkHttpInstance {
    /**
     * Used only by send, for network failures and non-2xx replies.
     */
    private static final String TAG = "OkHttpInstance";
    /**
     * A single client for all requests lets them share OkHttp's connection pool and dispatcher.
     * getInstance hands out this same object.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread and can touch
     * views directly.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpClient getInstance() {
        return client;
    }

    /** The endpoint of one action on the server that the server setting names. */
    static String actionUrl(String action) {
        // The base path is read on every call rather than cached in this class.
        String base = ApiClient.getDefaultBasePath();
        // Without the added slash, a base ending in a path segment would run into "app", so
        // ".../api" would become ".../apiapp/index.php".
        if (!base.endsWith("/")) base = base + "/";
        // The action is inserted into the query as given.
        return base + "app/index.php?i=999999&c=entry&do=" + action + "&m=socialchat";
    }

    /**
     * Builds one request's fields: credentials first, then keyValues read as alternating name and
     * value. A LinkedHashMap keeps that order in the body, and a repeated name replaces the value
     * but keeps the first position. Names are cast to String, and values become text through
     * String.valueOf, with null giving "". Example: fields("pageindex", 2, "sex", null) gives
     * userID, token, pageindex = "2", sex = "".
     */
    private static Map<String, String> fields(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Credentials are read on each request, so a new sign-in is sent from the next call on.
        SharedHelper sharedHelper = SharedHelper.newInstance();
        map.put("userID", sharedHelper.readUserInfoID());
        map.put("token", sharedHelper.readValue("AUTHORIZATION"));
        // The i + 1 < length test drops a trailing name with no value, so three arguments yield
        // one pair.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        return map;
    }

    private static void post(String action, OkHttpResponseCallBack callBack, Object... keyValues) {
        // Passing null files makes send build a url-encoded form body.
        send(action, fields(keyValues), null, callBack);
    }

    /**
     * Posts the fields, and each of files (form name, path) whose path is a file on this device as
     * a multipart part; a path that is no local file goes as a plain field.
     */
    private static void send(String action, Map<String, String> fields, Map<String, List<String>> files, OkHttpResponseCallBack callBack) {
        RequestBody body;
        // Without files the body is application/x-www-form-urlencoded. With a files map it is
        // always multipart, even if no path turns out to be a local file.
        if (files == null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) builder.add(e.getKey(), e.getValue());
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : fields.entrySet()) builder.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, List<String>> e : files.entrySet()) {
                // A null list adds nothing for its name, so the text fields still go.
                if (e.getValue() == null) continue;
                for (String path : e.getValue()) {
                    File file = path == null ? null : new File(path);
                    // Checked for each path separately. For ["/sdcard/a.png", "b.png"], where only
                    // the first exists, the request gets a file part named a.png and a text part
                    // "b.png", both under the same form name.
                    if (file != null && file.isFile()) {
                        // The part's filename is the file's own name, and its type is the generic
                        // octet-stream.
                        builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
                    } else {
                        builder.addFormDataPart(e.getKey(), path == null ? "" : path);
                    }
                }
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(actionUrl(action)).post(body).build();
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads. The caller
        // only ever learns the outcome through the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a network failure the callback is never called, so a waiting screen gets
                // no reply at all.
                Log.e(TAG, action + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the Response through try-with-resources releases its connection. The
                // body is read inside the block, before it closes.
                try (Response r = response) {
                    // The body is read before the status check, so an error reply is logged with
                    // its content.
                    String string = r.body() == null ? "" : r.body().string();
                    // A non-2xx reply, such as 500, is logged and dropped, and the callback is not
                    // called.
                    if (!r.isSuccessful()) {
                        Log.e(TAG, action + " answered " + r.code() + ": " + string);
                        return;
                    }
                    // The string is read on the worker thread and only the finished text crosses
                    // to the main thread. A null callback discards the reply.
                    if (callBack != null) handler.post(() -> callBack.getResponseString(string));
                }
            }
        });
    }

    private static void upload(String action, String formName, List<String> paths, OkHttpResponseCallBack callBack) {
        // Upload requests carry only the credentials plus the one file list under formName.
        Map<String, List<String>> files = new LinkedHashMap<>();
        files.put(formName, paths);
        send(action, fields(), files, callBack);
    }

    /** Posts params (values as text) to the named action. */
    public static void startHttp(Map<String, ?> params, String action, OkHttpResponseCallBack callBack) {
        // Credentials go in first and params are added after, so a params key "token" or "userID"
        // replaces the stored value. Values go through String.valueOf, so Integer 3 becomes "3"
        // and null becomes "".
        Map<String, String> map = fields();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        send(action, map, null, callBack);
    }

    /** Uploads the pictures (local paths); the reply is the stored pictures' names. */
    public static void startHttpUploadImages(List<String> pictures, OkHttpResponseCallBack callBack) {
        // Each picture becomes its own part under the same name, with the brackets as part of that
        // name. A null list still sends a multipart body with only the credentials.
        upload("startHttpUploadImages", "pictures[]", pictures, callBack);
    }

    /** Uploads a recording; the reply is its stored file name. */
    public static void uploadAudioFile(String fileName, OkHttpResponseCallBack callBack) {
        // A fileName that names no local file goes as the plain text field "file".
        upload("uploadAudioFile", "file", java.util.Collections.singletonList(fileName), callBack);
    }

    /** Uploads a recording to the resource store; the reply is its stored file name. */
    public static void ossUploadAudio(String fileName, OkHttpResponseCallBack callBack) {
        // Same fields as uploadAudioFile; only the action differs.
        upload("ossUploadAudio", "file", java.util.Collections.singletonList(fileName), callBack);
    }

    /**
     * Checks that this device's sign-in is still the user's only one. On "false" the stored user is
     * signed out and the sign-in screen opens with "uniquelogin" = "强制退出".
     */
    public static void compareUniqueToken() {
        // The reply reaches this lambda on the main thread through the handler, so navigation runs
        // there. Any reply other than exactly "false" is ignored.
        post("compareUniqueToken", response -> {
            if ("false".equals(response)) {
                // The stored user ID is cleared before the sign-in screen opens.
                SharedHelper.newInstance().saveUserInfoID("");
                ARouter.getInstance().build("/app/login").withString("uniquelogin", "强制退出").navigation();
            }
        });
    }

    // ===================== user =====================

    public static void getUserAttributes(String uid, OkHttpResponseCallBack callBack) {
        post("getUserAttributes", callBack, "uid", uid);
    }

    public static void getUserAttributesMe(String uid, OkHttpResponseCallBack callBack) {
        post("getUserAttributesMe", callBack, "uid", uid);
    }

    public static void updateOnlineFirst(OkHttpResponseCallBack callBack) {
        post("updateOnlineFirst", callBack);
    }

    public static void postLocationInfo(OkHttpResponseCallBack callBack) {
        CommonUtil commonUtil = CommonUtil.getInstance();
        // The location values are taken from CommonUtil at call time, as Objects, so
        // String.valueOf turns them into text and a null becomes "".
        post("postLocationInfo", callBack, "latitude", commonUtil.latitude, "longitude", commonUtil.longitude,
                "province", commonUtil.province, "city", commonUtil.city);
    }

    public static void logout(OkHttpResponseCallBack callBack) {
        post("logout", callBack);
    }

    public static void sendCode(OkHttpResponseCallBack callBack) {
        post("sendCode", callBack);
    }

    public static void smsVerifyByUid(String code, OkHttpResponseCallBack callBack) {
        post("smsVerifyByUid", callBack, "code", code);
    }

    public static void checkAge(String certNo, OkHttpResponseCallBack callBack) {
        post("checkAge", callBack, "certNo", certNo);
    }

    public static void Id2MetaVerifyRequest(String certNo, String certName, OkHttpResponseCallBack callBack) {
        post("Id2MetaVerifyRequest", callBack, "certNo", certNo, "certName", certName);
    }

    public static void resetPersonalInfo(String value, String type, OkHttpResponseCallBack callBack) {
        post("resetPersonalInfo", callBack, "value", value, "type", type);
    }

    public static void resetNum(String type, OkHttpResponseCallBack callBack) {
        post("resetNum", callBack, "type", type);
    }

    /** Flips one privacy switch of the signed-in user (a field of AllowList); the server keeps it. */
    public static void setAllow(String key) {
        // With no callback the reply is discarded, and a failure is only logged.
        post("setAllow", null, "key", key);
    }

    /** Flips one private setting of the signed-in user ("location": whether the distance shows). */
    public static void setPrivateSetting(String key) {
        post("setPrivateSetting", null, "key", key);
    }

    public static void getAllow(String uid, OkHttpResponseCallBack callBack) {
        post("getAllow", callBack, "uid", uid);
    }

    /** The users I blocked, kept under "MyBlackList" (SharedHelper.readArbitraryValue). */
    public static void getMyBlackList() {
        post("getMyBlackList", response -> {
            // Only a reply other than "false" replaces the stored value, so a "false" answer keeps
            // the previous list.
            if (!"false".equals(response)) SharedHelper.newInstance().saveArbitraryValue("MyBlackList", response);
        });
    }

    /** The users who blocked me, kept under "BlackListMe". */
    public static void getBlackListMe() {
        post("getBlackListMe", response -> {
            // Same rule as getMyBlackList, under its own key.
            if (!"false".equals(response)) SharedHelper.newInstance().saveArbitraryValue("BlackListMe", response);
        });
    }

    public static void getChatCensorship(OkHttpResponseCallBack callBack) {
        post("getChatCensorship", callBack);
    }

    public static void getAllStatisticsByUid(OkHttpResponseCallBack callBack) {
        post("getAllStatisticsByUid", callBack);
    }

    public static void follow(String uid, OkHttpResponseCallBack callBack) {
        post("follow", callBack, "uid", uid);
    }

    public static void getFollowList(String uid, OkHttpResponseCallBack callBack) {
        post("getFollowList", callBack, "uid", uid);
    }

    public static void sawmenew(String pageindex, OkHttpResponseCallBack callBack) {
        // pageindex is sent as text, and the caller tracks which page comes next.
        post("sawmenew", callBack, "pageindex", pageindex);
    }

    public static void getMatchNum(OkHttpResponseCallBack callBack) {
        post("getMatchNum", callBack);
    }

    public static void getOnlineMatchNum(OkHttpResponseCallBack callBack) {
        post("getOnlineMatchNum", callBack);
    }

    // ===================== friends =====================

    public static void getAddFriend(String type, OkHttpResponseCallBack callBack) {
        post("getAddFriend", callBack, "type", type);
    }

    public static void friendsapplynewnew(String pageindex, OkHttpResponseCallBack callBack) {
        post("friendsapplynewnew", callBack, "pageindex", pageindex);
    }

    public static void agreefriend0(String id, OkHttpResponseCallBack callBack) {
        post("agreefriend0", callBack, "id", id);
    }

    public static void addFriendLeaveWord(String id, String leaveWord, OkHttpResponseCallBack callBack) {
        post("addFriendLeaveWord", callBack, "id", id, "leave_word", leaveWord);
    }

    public static void deleteFriendNumber(String myid, String yourid, OkHttpResponseCallBack callBack) {
        post("deleteFriendNumber", callBack, "myid", myid, "yourid", yourid);
    }

    public static void hadAddFriend(String yourid, String type, OkHttpResponseCallBack callBack) {
        post("hadAddFriend", callBack, "yourid", yourid, "type", type);
    }

    public static void addfriend(String type, String top, String findId, String audio, String audioDuring, String yourid,
                                 String leaveWords, String leaveWordsJson, OkHttpResponseCallBack callBack) {
        // Several argument names map to different field names here (findId to "find_id", audio to
        // "audio_friend", leaveWords to "yourleavewords"). The literals, not the parameter names,
        // decide what the server receives.
        post("addfriend", callBack, "type", type, "top", top, "find_id", findId, "audio_friend", audio,
                "audio_during_friend", audioDuring, "yourid", yourid, "yourleavewords", leaveWords, "leave_words_json", leaveWordsJson);
    }

    public static void createFindFriend(String audio, String audioDuring, String message, OkHttpResponseCallBack callBack) {
        post("createFindFriend", callBack, "audio", audio, "audio_during", audioDuring, "message", message);
    }

    public static void getFindFriend(String pageindex, SearchFilterList searchFilterList, OkHttpResponseCallBack callBack) {
        // Starts with the credentials and pageindex; the filter properties follow.
        Map<String, String> map = fields("pageindex", pageindex);
        // fastjson turns the bean into a JSONObject of its properties. When that yields null, only
        // pageindex and the credentials are sent.
        JSONObject filter = (JSONObject) JSON.toJSON(searchFilterList);
        if (filter != null) {
            // Filter entries are put last, so a property with the same name as an earlier field
            // replaces it. String.valueOf turns a null property into the text "null", unlike
            // fields(), which sends "".
            for (Map.Entry<String, Object> e : filter.entrySet()) map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        send("getFindFriend", map, null, callBack);
    }

    public static void getFindFriendById(String id, OkHttpResponseCallBack callBack) {
        post("getFindFriendById", callBack, "id", id);
    }

    public static void getAddFriendByFindId(String findId, OkHttpResponseCallBack callBack) {
        post("getAddFriendByFindId", callBack, "find_id", findId);
    }

    public static void getMyPublishedFriend(String pageindex, String uid, OkHttpResponseCallBack callBack) {
        post("getMyPublishedFriend", callBack, "pageindex", pageindex, "uid", uid);
    }

    public static void cancelFindFriend(String id, OkHttpResponseCallBack callBack) {
        post("cancelFindFriend", callBack, "id", id);
    }

    public static void deleteFindFriend(String id, OkHttpResponseCallBack callBack) {
        post("deleteFindFriend", callBack, "id", id);
    }

    // ===================== groups =====================

    public static void groupApply(OkHttpResponseCallBack callBack) {
        post("groupApply", callBack);
    }

    public static void getGeneralGroupInfo(String groupId, OkHttpResponseCallBack callBack) {
        post("getGeneralGroupInfo", callBack, "group_id", groupId);
    }

    public static void getGeneralGroupWithMe(OkHttpResponseCallBack callBack) {
        post("getGeneralGroupWithMe", callBack);
    }

    public static void getGeneralGroupWithMeByGroupId(String groupId, OkHttpResponseCallBack callBack) {
        post("getGeneralGroupWithMeByGroupId", callBack, "group_id", groupId);
    }

    public static void getGeneralGroupMembersAll(String groupId, OkHttpResponseCallBack callBack) {
        post("getGeneralGroupMembersAll", callBack, "group_id", groupId);
    }

    public static void joinGeneralGroup(String groupId, String uids, OkHttpResponseCallBack callBack) {
        post("joinGeneralGroup", callBack, "group_id", groupId, "uids", uids);
    }

    public static void setGeneralGroupNotification(String groupId, String notification, OkHttpResponseCallBack callBack) {
        post("setGeneralGroupNotification", callBack, "group_id", groupId, "notification", notification);
    }

    public static void dismissGeneralGroup(String groupId, OkHttpResponseCallBack callBack) {
        post("dismissGeneralGroup", callBack, "group_id", groupId);
    }

    public static void getGroupAdmin(String uid, OkHttpResponseCallBack callBack) {
        post("getGroupAdmin", callBack, "uid", uid);
    }

    public static void exchangeGroup(String uid, String groupUid, OkHttpResponseCallBack callBack) {
        post("exchangeGroup", callBack, "uid", uid, "group_uid", groupUid);
    }

    // ===================== posts and lists =====================

    public static void getDataPostlistLuntan(String type, String platename, String pageindex, OkHttpResponseCallBack callBack) {
        // The 搜索 dialog's filters, as Main4Activity stores them in CommonUtil.
        CommonUtil c = CommonUtil.getInstance();
        // The filter values are read from CommonUtil when the call is made, so a later call sends
        // whatever the filters hold by then.
        post("getDataPostlistLuntan", callBack, "type", type, "platename", platename, "pageindex", pageindex, "filter_search", c.filter_search,
                "filter_region", c.filter_region, "filter_gender", c.filter_gender, "filter_property", c.filter_property);
    }

    public static void luntanStatistic(String type, String id, OkHttpResponseCallBack callBack) {
        post("luntanStatistic", callBack, "type", type, "id", id);
    }

    public static void downloadPost(String id) {
        // No callback, so the reply is discarded.
        post("downloadPost", null, "id", id);
    }

    public static void wealthAndGlamour(String type, String pageindex, String sex, OkHttpResponseCallBack callBack) {
        post("wealthAndGlamour", callBack, "type", type, "pageindex", pageindex, "sex", sex);
    }

    public static void fujin0(String pageindex, String sex, String geohash, OkHttpResponseCallBack callBack) {
        // The geohash is sent as given, and the caller computes it.
        post("fujin0", callBack, "pageindex", pageindex, "sex", sex, "geohash", geohash);
    }

    /**
     * Unlike fujin0, this call also sends the map point's latitude and longitude, read from
     * CommonUtil at call time.
     */
    public static void mapSearch(String pageindex, String sex, String geohash, OkHttpResponseCallBack callBack) {
        // Around the point picked on the map (MapTencentActivity: its first fix or the last tap).
        post("mapSearch", callBack, "pageindex", pageindex, "sex", sex, "geohash", geohash,
                "latitude", CommonUtil.getInstance().latitudeMap, "longitude", CommonUtil.getInstance().longitudeMap);
    }

    public static void recommendLevelOrder(String pageindex, String sex, OkHttpResponseCallBack callBack) {
        post("recommendLevelOrder", callBack, "pageindex", pageindex, "sex", sex);
    }

    public static void vipLevelOrder(String pageindex, String sex, OkHttpResponseCallBack callBack) {
        post("vipLevelOrder", callBack, "pageindex", pageindex, "sex", sex);
    }

    public static void fansLevelOrder(String pageindex, String sex, OkHttpResponseCallBack callBack) {
        post("fansLevelOrder", callBack, "pageindex", pageindex, "sex", sex);
    }

    public static void supervisorLevelOrder(String pageindex, String sex, OkHttpResponseCallBack callBack) {
        post("supervisorLevelOrder", callBack, "pageindex", pageindex, "sex", sex);
    }

    public static void getMoneyListFromRoom(String roomId, String days, String type, OkHttpResponseCallBack callBack) {
        // All three values are sent as the text the caller gives.
        post("getMoneyListFromRoom", callBack, "room_id", roomId, "days", days, "type", type);
    }

    // ===================== plans and supervision =====================

    public static void getDatePlan(String uid, String dateYmd, OkHttpResponseCallBack callBack) {
        post("getDatePlan", callBack, "uid", uid, "date_ymd", dateYmd);
    }

    public static void getPlanById(String id, OkHttpResponseCallBack callBack) {
        post("getPlanById", callBack, "id", id);
    }

    public static void getPlanByUid(String dateYmd, OkHttpResponseCallBack callBack) {
        post("getPlanByUid", callBack, "date_ymd", dateYmd);
    }

    public static void getPlanTypeByUid(OkHttpResponseCallBack callBack) {
        post("getPlanTypeByUid", callBack);
    }

    public static void newPlanType(String type, String state, OkHttpResponseCallBack callBack) {
        post("newPlanType", callBack, "type", type, "state", state);
    }

    public static void drawUpAPlan(String uid, String supervisorId, String type, String title, String dateYmd, String description,
                                   OkHttpResponseCallBack callBack) {
        post("drawUpAPlan", callBack, "uid", uid, "supervisor_id", supervisorId, "type", type, "title", title,
                "date_ymd", dateYmd, "description", description);
    }

    public static void updateAPlan(String id, String type, String title, String dateYmd, String description, List<String> pictures,
                                   OkHttpResponseCallBack callBack) {
        Map<String, List<String>> files = new LinkedHashMap<>();
        files.put("pictures[]", pictures);
        // The only plan call that goes multipart. Local picture paths upload as files and any
        // other entry goes as text under the same "pictures[]" name, so both kinds can mix in one
        // request.
        send("updateAPlan", fields("id", id, "type", type, "title", title, "date_ymd", dateYmd, "description", description), files, callBack);
    }

    public static void completePlanById(String id, String endTime, OkHttpResponseCallBack callBack) {
        post("completePlanById", callBack, "id", id, "end_time", endTime);
    }

    public static void deletePlanById(String id, OkHttpResponseCallBack callBack) {
        post("deletePlanById", callBack, "id", id);
    }

    public static void planEvaluation(String id, String rating, String evaluation, String audio, String audioDuring,
                                      OkHttpResponseCallBack callBack) {
        post("planEvaluation", callBack, "id", id, "rating", rating, "evaluation", evaluation, "audio", audio, "audio_during", audioDuring);
    }

    public static void submitConcentration(String planId, String title, String during, OkHttpResponseCallBack callBack) {
        post("submitConcentration", callBack, "plan_id", planId, "title", title, "during", during);
    }

    public static void getConcentrationByUid(String dateYmd, OkHttpResponseCallBack callBack) {
        post("getConcentrationByUid", callBack, "date_ymd", dateYmd);
    }

    public static void getStudyRoomList(OkHttpResponseCallBack callBack) {
        post("getStudyRoomList", callBack);
    }

    public static void getStudyRoomSeatByRoomId(String roomId, OkHttpResponseCallBack callBack) {
        post("getStudyRoomSeatByRoomId", callBack, "room_id", roomId);
    }

    public static void updateStudyRoomSeatState(String roomId, String seatId, String state) {
        // No callback, so the caller never learns whether the seat state changed.
        post("updateStudyRoomSeatState", null, "room_id", roomId, "seat_id", seatId, "state", state);
    }

    public static void createFindSupervision(String couponId, String audio, String audioDuring, String money, String message,
                                             String dateYmd, OkHttpResponseCallBack callBack) {
        post("createFindSupervision", callBack, "coupon_id", couponId, "audio", audio, "audio_during", audioDuring,
                "money", money, "message", message, "date_ymd", dateYmd);
    }

    public static void getFindSupervision(String pageindex, String order, OkHttpResponseCallBack callBack) {
        post("getFindSupervision", callBack, "pageindex", pageindex, "order", order);
    }

    public static void getFindSupervisionById(String id, OkHttpResponseCallBack callBack) {
        post("getFindSupervisionById", callBack, "id", id);
    }

    public static void getMyPublishedSupervision(String pageindex, String uid, OkHttpResponseCallBack callBack) {
        post("getMyPublishedSupervision", callBack, "pageindex", pageindex, "uid", uid);
    }

    public static void getMyAppliedSupervision(String pageindex, String uid, OkHttpResponseCallBack callBack) {
        post("getMyAppliedSupervision", callBack, "pageindex", pageindex, "uid", uid);
    }

    public static void deleteFindSupervise(String id, OkHttpResponseCallBack callBack) {
        post("deleteFindSupervise", callBack, "id", id);
    }

    public static void cancelSupervision(String id, OkHttpResponseCallBack callBack) {
        post("cancelSupervision", callBack, "id", id);
    }

    public static void hadApplySupervision(String findSupervisionId, OkHttpResponseCallBack callBack) {
        post("hadApplySupervision", callBack, "find_supervision_id", findSupervisionId);
    }

    public static void applySupervision(String findSupervisionId, String message, String audio, String audioDuring,
                                        OkHttpResponseCallBack callBack) {
        post("applySupervision", callBack, "find_supervision_id", findSupervisionId, "message", message, "audio", audio,
                "audio_during", audioDuring);
    }

    public static void pleaseSuperviseMe(String couponId, String uid, String targetId, String audio, String audioDuring, String money,
                                         String message, String dateYmd, OkHttpResponseCallBack callBack) {
        post("pleaseSuperviseMe", callBack, "coupon_id", couponId, "uid", uid, "target_id", targetId, "audio", audio,
                "audio_during", audioDuring, "money", money, "message", message, "date_ymd", dateYmd);
    }

    public static void getSupervisionApplyByFindId(String findSupervisionId, OkHttpResponseCallBack callBack) {
        post("getSupervisionApplyByFindId", callBack, "find_supervision_id", findSupervisionId);
    }

    public static void getSupervisionApplyById(String id, OkHttpResponseCallBack callBack) {
        post("getSupervisionApplyById", callBack, "id", id);
    }

    public static void getMySupervisionOrder(String pageindex, OkHttpResponseCallBack callBack) {
        post("getMySupervisionOrder", callBack, "pageindex", pageindex);
    }

    public static void getSuperviseMeOrder(String pageindex, OkHttpResponseCallBack callBack) {
        post("getSuperviseMeOrder", callBack, "pageindex", pageindex);
    }

    public static void acceptSupervisionApply(String id, OkHttpResponseCallBack callBack) {
        post("acceptSupervisionApply", callBack, "id", id);
    }

    public static void startSupervisionApply(String id, OkHttpResponseCallBack callBack) {
        post("startSupervisionApply", callBack, "id", id);
    }

    public static void finishSupervisionApply(String id, OkHttpResponseCallBack callBack) {
        post("finishSupervisionApply", callBack, "id", id);
    }

    public static void deleteSuperviseApply(String id, OkHttpResponseCallBack callBack) {
        post("deleteSuperviseApply", callBack, "id", id);
    }

    public static void agreeRefundSupervisionApply(String id, OkHttpResponseCallBack callBack) {
        post("agreeRefundSupervisionApply", callBack, "id", id);
    }

    public static void evaluateSupervisionApply(String id, String rating, String evaluation, OkHttpResponseCallBack callBack) {
        post("evaluateSupervisionApply", callBack, "id", id, "rating", rating, "evaluation", evaluation);
    }

    public static void refundSupervisionApply(String type, String id, String reason, List<String> pictures) {
        Map<String, List<String>> files = new LinkedHashMap<>();
        files.put("pictures[]", pictures);
        // A null callback is passed, so the reply is discarded and a failure is only logged.
        send("refundSupervisionApply", fields("type", type, "id", id, "reason", reason), files, null);
    }

    public static void supervisorApply(String wxAccount, String emergencyContact, String currentJob, String graduateSchool, String major,
                                       String advantage, String workExperience, String comprehend, String education, List<String> idPictures,
                                       OkHttpResponseCallBack callBack) {
        Map<String, List<String>> files = new LinkedHashMap<>();
        // education is wrapped as a one-path list. If it is a local file it uploads; any other
        // value goes as text.
        files.put("education", java.util.Collections.singletonList(education));
        // A null idPictures adds no parts, and the text fields still go.
        files.put("id_pictures[]", idPictures);
        send("supervisorApply", fields("wx_account", wxAccount, "emergency_contact", emergencyContact, "current_job", currentJob,
                "graduate_school", graduateSchool, "major", major, "advantage", advantage, "work_experience", workExperience,
                "comprehend", comprehend), files, callBack);
    }

    // ===================== activities and gifts =====================

    public static void createHotActivityList(OkHttpResponseCallBack callBack) {
        post("createHotActivityList", callBack);
    }

    public static void receiveHotActivityList(String id, OkHttpResponseCallBack callBack) {
        post("receiveHotActivityList", callBack, "id", id);
    }

    public static void startBumeng(String num, OkHttpResponseCallBack callBack) {
        post("startBumeng", callBack, "num", num);
    }

    public static void bumengRecord(String pageindex, OkHttpResponseCallBack callBack) {
        post("bumengRecord", callBack, "pageindex", pageindex);
    }

    // ===================== store, wallet, orders =====================

    public static void getStore(String type, OkHttpResponseCallBack callBack) {
        post("getStore", callBack, "type", type);
    }

    public static void getMyGoods(OkHttpResponseCallBack callBack) {
        post("getMyGoods", callBack);
    }

    public static void equipGoods(String id, OkHttpResponseCallBack callBack) {
        post("equipGoods", callBack, "id", id);
    }

    public static void buyStoreGoodsNew(String couponId, String id, String weekOrMonth, OkHttpResponseCallBack callBack) {
        post("buyStoreGoodsNew", callBack, "coupon_id", couponId, "id", id, "week_or_month", weekOrMonth);
    }

    public static void sendStoreGoodsNew(String receiverUid, String id, String weekOrMonth, OkHttpResponseCallBack callBack) {
        post("sendStoreGoodsNew", callBack, "receiver_uid", receiverUid, "id", id, "week_or_month", weekOrMonth);
    }

    public static void getMyCard(OkHttpResponseCallBack callBack) {
        post("getMyCard", callBack);
    }

    public static void buyCard(String couponId, String cardId, OkHttpResponseCallBack callBack) {
        post("buyCard", callBack, "coupon_id", couponId, "card_id", cardId);
    }

    public static void getCouponList(String type, String price, OkHttpResponseCallBack callBack) {
        post("getCouponList", callBack, "type", type, "price", price);
    }

    public static void getBill(int pageindex, OkHttpResponseCallBack callBack) {
        // The int page index becomes its decimal text, so 2 is sent as "2".
        post("getBill", callBack, "pageindex", pageindex);
    }

    public static void withdraw(String account, String name, String money, OkHttpResponseCallBack callBack) {
        // The fields go in the order money, name, account after the credentials, which differs
        // from the parameter order.
        post("withdraw", callBack, "money", money, "name", name, "account", account);
    }

    public static void incomeExchangeMoney(String num, OkHttpResponseCallBack callBack) {
        post("incomeExchangeMoney", callBack, "num", num);
    }

    public static void buyCoinAlipay(String coinId, OkHttpResponseCallBack callBack) {
        post("buyCoinAlipay", callBack, "coin_id", coinId);
    }

    public static void buyCoinWechat(String coinId, OkHttpResponseCallBack callBack) {
        post("buyCoinWechat", callBack, "coin_id", coinId);
    }

    public static void alipayorder(String type, int vipId, String couponId, OkHttpResponseCallBack callBack) {
        // vipId goes through String.valueOf, so an int such as 3 is sent as "3".
        post("alipayorder", callBack, "type", type, "vip_id", vipId, "coupon_id", couponId);
    }

    public static void getUnifiedorder(String type, int vipId, String couponId, OkHttpResponseCallBack callBack) {
        // Same fields as alipayorder; only the action differs.
        post("getUnifiedorder", callBack, "type", type, "vip_id", vipId, "coupon_id", couponId);
    }

    public static void checkOrder(OkHttpResponseCallBack callBack) {
        post("checkOrder", callBack);
    }

    public static void moneyExchangeVip(int vipId, String couponId, OkHttpResponseCallBack callBack) {
        post("moneyExchangeVip", callBack, "vip_id", vipId, "coupon_id", couponId);
    }

    public static void sendVip(String receiverUid, int vipId, OkHttpResponseCallBack callBack) {
        // vipId is sent as decimal text alongside the receiver's uid.
        post("sendVip", callBack, "receiver_uid", receiverUid, "vip_id", vipId);
    }
}
