/*
 * Singleton that takes one fresh device location fix through the Tencent location SDK and spreads
 * it across the app. startLocate requests a single fix with GPS allowed. On success the listener
 * writes latitude, longitude, province and city into the shared CommonUtil state and the user info
 * record, and saves the coordinates through SharedHelper. It then uploads them to the
 * UpdatelocationTencent endpoint and hands "province-city" to the caller's callback on the UI
 * thread. On failure it only reports the SDK's reason to the UploadError endpoint, and the
 * caller's callback is never invoked.
 */
package cn.valsarex.base_library;

import android.os.Looper;
import android.util.Log;

import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.SharedHelper;
import cn.valsarex.base_library.utils.ThreadUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.Map;

public class TencentMapLocation {
    private static final String TAG = "TencentMapLocation";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static TencentMapLocation instance = new TencentMapLocation();


    public boolean isShowToast = false;
    public String locationState = "正常";
    TencentLocationManager mLocationManager;


    private TencentMapLocation() {
    }

    public static TencentMapLocation getInstance() {
        return instance;
    }

    /**
     * Each call fetches the manager again with the app's global context and issues a new single
     * request; the callback fires only after a successful fix.
     */
    public void startLocate(OkHttpResponseCallBack okHttpResponseCallBack) {
        mLocationManager = TencentLocationManager.getInstance(CommonUtil.getInstance().globalContext);
        TencentLocationRequest request = TencentLocationRequest.create();
        // 允许使用GPS定位
        request.setAllowGPS(true);
        // The main looper passed as the last argument makes the listener run on the main thread,
        // so the CommonUtil fields are written there.
        mLocationManager.requestSingleFreshLocation(
                request,
                new TencentLocationListener() {
                    @Override
                    public void onLocationChanged(TencentLocation location, int error, String reason) {
                        if (error == TencentLocation.ERROR_OK) {
                            //定位成功
                            CommonUtil.getInstance().latitude = location.getLatitude() + "";
                            CommonUtil.getInstance().longitude = location.getLongitude() + "";
                            CommonUtil.getInstance().getUserInfoList().setLatitude(CommonUtil.getInstance().latitude);
                            CommonUtil.getInstance().getUserInfoList().setLongitude(CommonUtil.getInstance().longitude);
                            CommonUtil.getInstance().getUserInfoList().setReal_region(CommonUtil.getInstance().longitude);
                            CommonUtil.getInstance().province = location.getProvince();
                            CommonUtil.getInstance().city = location.getCity();
                            // 保存真实地区为  省-市
                            CommonUtil.getInstance().userInfoList.setReal_region(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city);
                            // A new SharedHelper is built for each successful fix and stores the
                            // same coordinate strings held in CommonUtil.
                            SharedHelper sharedHelper = new SharedHelper(CommonUtil.getInstance().globalContext);
                            // 修改本地缓存
                            sharedHelper.saveLocation(CommonUtil.getInstance().latitude + "", CommonUtil.getInstance().longitude + "");
                            Log.d(TAG, "onLocationChanged: 腾讯定位"+location.getCityCode()+"|"+location.getCityPhoneCode()+"|"+location.getName());
                            //上传详细地址信息
                            Map map = new HashMap();
                            map.put("latitude", CommonUtil.getInstance().latitude);
                            map.put("longitude", CommonUtil.getInstance().longitude);
                            map.put("province", CommonUtil.getInstance().province);
                            map.put("city", CommonUtil.getInstance().city);
                            map.put("cityPhoneCode", location.getCityPhoneCode());

                            // The server response is ignored, and the caller's callback below does
                            // not wait for this upload.
                            OkHttpInstance.startHttp(map, "UpdatelocationTencent", result -> {

                            });

                            // The text matches the real region saved above; a null province or
                            // city shows up as "null" through Java string concatenation.
                            ThreadUtils.runOnUiThread(() -> okHttpResponseCallBack.getResponseString(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city));
                        } else {
                            // 定位失败，上报错误信息
                            Map map = new HashMap();
                            // The error report names the user, phone brand, platform and app
                            // version, with the SDK's reason text embedded in the message.
                            map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                            map.put("brand", CommonUtil.getInstance().phoneBrand);
                            map.put("platform", "android");
                            map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                            map.put("error", "腾讯定位失败（" + reason + "）");
                            OkHttpInstance.startHttp(map, "UploadError", result -> {

                            });
                        }
                    }

                    // Status changes from the SDK are ignored; only the final fix of this single
                    // request is used.
                    @Override
                    public void onStatusUpdate(String s, int i, String s1) {

                    }
                },
                Looper.getMainLooper());
    }
}
