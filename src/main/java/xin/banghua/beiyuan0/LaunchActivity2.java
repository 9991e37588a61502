/*
 * Splash screen that decides where each launch goes. Without a numeric stored user id it opens
 * sign-in. Otherwise it caches the id, drops the chat connection and asks the server for the
 * user's own profile. The profile callback fills the CommonUtil singleton with the parsed user,
 * the VIP flag, the trial flag and friend remarks, and starts several follow-up fetches once the
 * online status is updated. It then reconnects chat through JDCommon and opens ADActivity.
 * CommonUtil and SharedHelper hold the state shared with the rest of the app.
 */
package xin.banghua.beiyuan0;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.AllowList;
import cn.valsarex.base_library.list.CardList;
import cn.valsarex.base_library.list.FollowList;
import cn.valsarex.base_library.list.MatchNumList;
import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.SharedHelper;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xin.banghua.beiyuan0.ParseJSON.ParseJSONObject;
import xin.banghua.beiyuan0.Signin.SigninActivity;
import xin.banghua.beiyuan0.chat.ADActivity;
import xin.banghua.jd_chat.JDChatSdk;

public class LaunchActivity2 extends AppCompatActivity {
    
    private static final String TAG = "LaunchActivity2";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch2);
        Map userInfo = new SharedHelper(getApplicationContext()).readUserInfo();
        // Startup continues only when the stored userID is numeric; otherwise sign-in opens and
        // nothing is fetched.
        if(!CommonUtil.getInstance().isNumeric(SharedHelper.newInstance().readUserInfo().get("userID"))){
                startActivity(new Intent(this, SigninActivity.class));
                finish();
                return;
            }
            Log.d(TAG, "ifSignin: 2启动是否登录" + userInfo.toString());
            // The cast assumes the stored userID is a String, which the numeric check above has
            // just read.
            CommonUtil.getInstance().myID = (String) userInfo.get("userID");
            // The word list is fetched only while empty and split on commas, so "a,b" becomes
            // ["a","b"]. The fetch is asynchronous, so the list can still be empty when later
            // steps run.
            if (CommonUtil.getInstance().chatCensorship.length == 0) {
                OkHttpInstance.getChatCensorship(message -> CommonUtil.getInstance().chatCensorship = message.split(","));
            }
            Log.d(TAG, "ifSignin: 3启动是否登录" + userInfo.toString());
            Log.d(TAG, "ifSignin: 4启动是否登录" + userInfo.toString());

            SharedHelper sharedHelper = new SharedHelper(getApplicationContext());
            sharedHelper.readLocation();
            
            JDChatSdk.disconnect();

            // The reply is a raw string, and two exact values act as signals: the ban message and
            // "false".
            OkHttpInstance.getUserAttributesMe(SharedHelper.newInstance().readUserInfoID(), myInfo -> {
                    Log.d(TAG, "ifSignin: 6启动是否登录" + userInfo.toString());
                    // A ban reply ends the whole app process.
                    if (myInfo.equals("ip已被封禁!")) {
                        App.mApplication.killAppProcess();
                    }
                    // "false" means the server has no valid user for this id. Sign-in opens, and
                    // the return keeps anything from being stored.
                    if (myInfo.equals("false")) {
                        startActivity(new Intent(LaunchActivity2.this, SigninActivity.class));
                        finish();
                        return;
                    }
                    CommonUtil.getInstance().myInfo = myInfo;
                    Log.d(TAG, "handleMessage: 自己信息" + CommonUtil.getInstance().myInfo);
                    // The reply is kept both as raw JSON in myInfo and parsed into a UserInfoList.
                    // Later steps read the parsed copy back from CommonUtil.
                    CommonUtil.getInstance().setUserInfoList(JSON.parseObject(CommonUtil.getInstance().myInfo, UserInfoList.class));
                    SharedHelper.newInstance().saveMultiUid(CommonUtil.getInstance().getUserInfoList());
                    Log.d(TAG, "saveCurrentUserInfo: 1");

                    // An id of "0" skips the online update and every fetch that hangs off it.
                    if (!CommonUtil.getInstance().getUserInfoList().getId().equals("0")) {
                        // The follow-up fetches start only once the online-status call answers,
                        // whatever its content.
                        OkHttpInstance.updateOnlineFirst(new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                                Log.d(TAG, "getResponseString: 更新在线状态");
                                OkHttpInstance.getMyBlackList();
                                OkHttpInstance.getBlackListMe();
                                // This and each fetch below write into CommonUtil only when the
                                // reply is not "false", so any earlier value stays otherwise.
                                OkHttpInstance.getAllow(CommonUtil.getInstance().getUserInfoList().getId(), message -> {
                                        if(!message.equals("false")){
                                            CommonUtil.getInstance().getUserInfoList().setAllowList(JSON.parseObject(message, AllowList.class));
                                        }
                                });
                                OkHttpInstance.getMatchNum(message -> {
                                        if(!message.equals("false")){
                                            CommonUtil.getInstance().matchNumList=JSON.parseObject(message, MatchNumList.class);
                                        }
                                });
                                OkHttpInstance.getMyCard(new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String message) {
                                        if(!message.equals("false")){
                                            CommonUtil.getInstance().cardList = JSON.parseObject(message, CardList.class);
                                        }
                                    }
                                });
                                // The follow list is keyed by the stored userID rather than the id
                                // parsed from the profile.
                                OkHttpInstance.getFollowList((String) userInfo.get("userID"), message -> {
                                        if(!message.equals("false")){
                                            CommonUtil.getInstance().followList = JSON.parseArray(message, FollowList.class);
                                        }
                                });
                            }
                        });
                    }
                    // A user who is either SVIP or VIP is saved as VIP.
                    if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList()) || CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
                        sharedHelper.saveIsVip(true);
                    } else {
                        sharedHelper.saveIsVip(false);
                    }

                    Log.d(TAG, "onResult: 登录结果0");

                    CommonUtil.getInstance().removeVipPortraitFrameOrVehicle();
                    try {
                        if (!myInfo.equals("false")) {
                            ParseJSONObject parseJSONObject = new ParseJSONObject(myInfo);
                            JSONObject j = parseJSONObject.getParseJSON();
                            // A missing svip_try or friendsremark field throws JSONException.
                            // Remark parsing is then skipped, but startup goes on.
                            if (j.getInt("svip_try") == 1) {
                                Log.d(TAG, "svip已试用");
                                SharedHelper.getInstance(LaunchActivity2.this).saveTryChat(1);
                            }
                            // The text "null" and the empty string both mean no remarks, so the
                            // previous remark map is kept.
                            if (!j.getString("friendsremark").equals("null") && !j.getString("friendsremark").equals("")) {
                                HashMap<String, String> friendsRemarkMap = new HashMap<>();
                                // 格式: id:备注;id:备注
                                String[] raw = j.getString("friendsremark").split(";");
                                for (int i = 0; i < raw.length; i++) {
                                    // "12:Tom;34:Ann" gives {"12":"Tom","34":"Ann"}. A part
                                    // without a colon is dropped, and "5:a:b" keeps only "a".
                                    String[] temp = raw[i].split(":");
                                    if (temp.length > 1) {
                                        friendsRemarkMap.put(temp[0], temp[1]);
                                    }
                                }
                                // The whole map is replaced, so remarks left out of this reply
                                // disappear.
                                CommonUtil.getInstance().friendsRemarkMap = friendsRemarkMap;
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error is only printed, and the launch still continues to chat
                        // setup and ADActivity.
                        e.printStackTrace();
                    }

                    // The chat connection dropped above is made again for the reloaded user, and
                    // the splash opens the main tabs.
                    JDCommon.init(LaunchActivity2.this, CommonUtil.getInstance().getUserInfoList());
                    // The launch flag is set after chat is set up and just before the next screen
                    // opens.
                    CommonUtil.getInstance().isLaunch = true;
                    startActivity(new Intent(LaunchActivity2.this, ADActivity.class));
                    // Finishing the splash keeps Back from returning to it.
                    finish();
            });
    }


}
