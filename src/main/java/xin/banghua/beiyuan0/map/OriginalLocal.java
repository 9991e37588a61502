/*
 * Gets a one-off device location through one of three providers, stores it in shared app state and
 * preferences, and hands the resulting region text to a callback the caller supplies. startLocate
 * uses the Tencent SDK, which returns province and city directly. hwBrand uses the Huawei fused
 * provider and otherBrand the Google one, and both pass raw coordinates to getAddressFromLocation,
 * which reverse-geocodes them off the UI thread. Several failures upload a report to the
 * UploadError endpoint. A missing Huawei cached fix or a failed geocode falls back to the server's
 * IP-based lookup. The one shared instance keeps the provider clients and the public isShowToast
 * and locationState fields, which later calls read and change.
 */
package xin.banghua.beiyuan0.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.SharedHelper;
import cn.valsarex.base_library.utils.ThreadUtils;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xin.banghua.beiyuan0.MainActivity;

/**
 * Results are not returned from any method; they go into CommonUtil and SharedHelper and reach the
 * caller only through the OkHttpResponseCallBack it passes in.
 */
public class OriginalLocal {
    private static final String TAG = "OriginalLocal";
    /**
     * Reassigned on every startLocate call, built from CommonUtil's global context rather than the
     * Activity passed in.
     */
    TencentLocationManager mLocationManager;
    /**
     * Google fused client, used only by otherBrand.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Huawei fused client, fully qualified because its simple name clashes with the imported
     * Google type; set on each hwBrand call.
     */
    private com.huawei.hms.location.FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Created eagerly and shared by all callers, so every provider callback writes into the same
     * CommonUtil fields and the last one to run wins.
     */
    private static OriginalLocal instance = new OriginalLocal();

    private OriginalLocal() {
    }

    public static OriginalLocal getInstance() {
        return instance;
    }

    /**
     * Requests one fresh Tencent fix with GPS allowed. The listener is bound to the main looper,
     * so onLocationChanged runs on the UI thread. The context parameter is not used.
     */
    public void startLocate(Activity context, final OkHttpResponseCallBack okHttpResponseCallBack) {
        mLocationManager = TencentLocationManager.getInstance(CommonUtil.getInstance().globalContext);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowGPS(true);
        mLocationManager.requestSingleFreshLocation(request, new TencentLocationListener() {

            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                // Error code 0 is taken as a successful fix. Any other code skips storage and
                // uploads s as the failure text, and okHttpResponseCallBack is not called on that
                // path.
                if (i == 0) {
                    // Coordinates are kept as strings made by concatenating with "", e.g. 39.9042
                    // becomes "39.9042", the form the user info setters and saveLocation take.
                    CommonUtil.getInstance().latitude = tencentLocation.getLatitude() + "";
                    CommonUtil.getInstance().longitude = tencentLocation.getLongitude() + "";
                    CommonUtil.getInstance().getUserInfoList().setLatitude(CommonUtil.getInstance().latitude);
                    CommonUtil.getInstance().getUserInfoList().setLongitude(CommonUtil.getInstance().longitude);
                    CommonUtil.getInstance().getUserInfoList().setReal_region(CommonUtil.getInstance().longitude);
                    CommonUtil.getInstance().province = tencentLocation.getProvince();
                    CommonUtil.getInstance().city = tencentLocation.getCity();
                    // The region is "province-city", e.g. province Guangdong and city Shenzhen
                    // give "Guangdong-Shenzhen". The same text is what the callback receives
                    // below.
                    CommonUtil.getInstance().userInfoList.setReal_region(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city);
                    SharedHelper sharedHelper = new SharedHelper(CommonUtil.getInstance().globalContext);
                    String userID = sharedHelper.readUserInfo().get("userID");
                    sharedHelper.saveLocation(CommonUtil.getInstance().latitude + "", CommonUtil.getInstance().longitude + "");
                    // Reloads the home screen only when the foreground activity's title equals the
                    // home title literal. The cast requires that activity to be a MainActivity,
                    // otherwise it throws ClassCastException.
                    if (MyActivityManager.getInstance().getCurrentActivity() != null && MyActivityManager.getInstance().getCurrentActivity().getTitle().equals("首页")) {
                        ((MainActivity) MyActivityManager.getInstance().getCurrentActivity()).reloadDataOnLocation();
                    }
                    // Sends the stored location to the server; the response is ignored.
                    OkHttpInstance.postLocationInfo(response -> {
                    });
                    // Posted through ThreadUtils.runOnUiThread so the caller receives the region
                    // on the UI thread.
                    ThreadUtils.runOnUiThread(() -> {
                        okHttpResponseCallBack.getResponseString(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city);
                    });

                } else {
                    // Every UploadError report in this class carries the same five keys: uid,
                    // brand, platform, app_version and error. Only the error text differs between
                    // failure points.
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                    map.put("brand", CommonUtil.getInstance().phoneBrand);
                    map.put("platform", "android");
                    map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                    map.put("error", "腾讯定位失败（" + s + "）");
                    OkHttpInstance.startHttp(map, "UploadError", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String response) {
                        }
                    });
                }
            }

            // Status updates are ignored; only the single location result is used.
            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        }, Looper.getMainLooper());
    }

    /**
     * Public switch. When true, a Toast tells the user that precise location or city lookup failed
     * and a coarse fallback is being used.
     */
    public boolean isShowToast = false;
    /**
     * Starts at a default literal. Any other value at the time a Huawei fix arrives triggers a
     * report that the fix succeeded despite that state.
     */
    public String locationState = "正常";

    /**
     * Starts a single high-accuracy update request and, alongside it, reads the last known
     * location. Both can succeed, so getAddressFromLocation and the caller's callback may run more
     * than once for one call.
     */
    public void hwBrand(Activity context, final OkHttpResponseCallBack okHttpResponseCallBack) {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Limits the request to one delivered fix.
        mLocationRequest.setNumUpdates(1);
        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // The old state is saved before it is overwritten, so the check below sees the
                // value held when this callback started. Later readers, such as the
                // getLastLocation listener, see "requestLocationUpdates".
                String previousState = locationState;
                locationState = "requestLocationUpdates";
                // A null result uploads an error with the current state, and the caller's callback
                // is not invoked on that path.
                if (locationResult != null) {
                    Log.d(TAG, "onLocationResult: " + locationResult.getLastLocation().getLatitude());
                    double latitude = locationResult.getLastLocation().getLatitude();
                    double longitude = locationResult.getLastLocation().getLongitude();
                    CommonUtil.getInstance().latitude = latitude + "";
                    CommonUtil.getInstance().longitude = longitude + "";
                    CommonUtil.getInstance().getUserInfoList().setLatitude(CommonUtil.getInstance().latitude);
                    CommonUtil.getInstance().getUserInfoList().setLongitude(CommonUtil.getInstance().longitude);
                    // Unlike startLocate, resolving the region, persisting and notifying the
                    // caller are left to getAddressFromLocation, which finishes asynchronously.
                    getAddressFromLocation(context, latitude, longitude, okHttpResponseCallBack);
                    Log.d(TAG, "onSuccess: 0定位信息" + latitude + "｜" + longitude);
                    if (!previousState.equals("正常")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                        map.put("brand", CommonUtil.getInstance().phoneBrand);
                        map.put("platform", "android");
                        map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                        map.put("error", "定位开关失败但是定位成功（" + locationState + "）");
                        OkHttpInstance.startHttp(map, "UploadError", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                            }
                        });
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                    map.put("brand", CommonUtil.getInstance().phoneBrand);
                    map.put("platform", "android");
                    map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                    map.put("error", "定位失败,结果为空（" + locationState + "）");
                    OkHttpInstance.startHttp(map, "UploadError", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String response) {
                        }
                    });
                }
            }
        };
        // These listeners only log whether the request was accepted; the fix itself arrives
        // through mLocationCallback.
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "onSuccess: ");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "onSuccess: ");
                    }
                });
        // Reads the cached fix at the same time as the update request above. The listener is
        // scoped to the Activity passed in.
        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(context, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            CommonUtil.getInstance().latitude = location.getLatitude() + "";
                            CommonUtil.getInstance().longitude = location.getLongitude() + "";
                            CommonUtil.getInstance().getUserInfoList().setLatitude(CommonUtil.getInstance().latitude);
                            CommonUtil.getInstance().getUserInfoList().setLongitude(CommonUtil.getInstance().longitude);
                            getAddressFromLocation(context, latitude, longitude, okHttpResponseCallBack);
                            Log.d(TAG, "onSuccess: 定位信息" + latitude + "｜" + longitude);
                            // Unlike the update callback, this reads locationState directly. If
                            // the update callback ran first, the state is already
                            // "requestLocationUpdates" and a report is uploaded.
                            if (!locationState.equals("正常")) {
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                                map.put("brand", CommonUtil.getInstance().phoneBrand);
                                map.put("platform", "android");
                                map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                                map.put("error", "定位开关失败但是定位成功（" + locationState + "）");
                                OkHttpInstance.startHttp(map, "UploadError", new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String response) {
                                    }
                                });
                            }
                        } else {
                            // With no cached fix, the code falls back to the server's IP-based
                            // lookup with no parameters. The response is parsed as InfoList, and
                            // its message becomes the region for both the user info and the
                            // caller.
                            if (isShowToast) {
                                Toast.makeText(context, "精确定位失败，启用模糊定位", Toast.LENGTH_SHORT).show();
                            }
                            OkHttpInstance.startHttp(null, "UpdatelocationWithIP", new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String response) {
                                    InfoList infoList = JSON.parseObject(response, InfoList.class);
                                    Log.d(TAG, "onSuccess: IP模糊定位" + infoList.getMessage());
                                    CommonUtil.getInstance().userInfoList.setReal_region(infoList.getMessage());
                                    okHttpResponseCallBack.getResponseString(infoList.getMessage());
                                }
                            });

                        }
                    }
                });
        // A separate getLastLocation task, used only for its failure listener. It uploads the
        // current state together with the exception message.
        fusedLocationProviderClient.getLastLocation().addOnFailureListener(context, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", CommonUtil.getInstance().userInfoList.getId());
                map.put("brand", CommonUtil.getInstance().phoneBrand);
                map.put("platform", "android");
                map.put("app_version", CommonUtil.getInstance().VERSION_NAME);
                map.put("error", "定位开关失败但是定位失败（" + locationState + "）(" + e.getMessage() + ")");
                OkHttpInstance.startHttp(map, "UploadError", new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String response) {
                    }
                });
            }
        });

    }

    /**
     * Reads only the last known location and makes no fresh request. When it is null nothing
     * happens and the callback is never called. Unlike the other paths, it does not copy the
     * coordinates into the user info list.
     */
    public void otherBrand(Activity context, final OkHttpResponseCallBack okHttpResponseCallBack) {

        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(context, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            CommonUtil.getInstance().latitude = latitude + "";
                            CommonUtil.getInstance().longitude = longitude + "";
                            getAddressFromLocation(context, latitude, longitude, okHttpResponseCallBack);
                            Log.d(TAG, "onSuccess: 定位信息" + latitude + "｜" + longitude);
                        }
                    }
                });
    }

    /**
     * Resolves coordinates to "province-city", saves the fix and notifies the caller. Geocoder
     * blocks until it answers, so it runs on a background thread and the result is handled on
     * the UI thread.
     */
    private void getAddressFromLocation(Activity context, double latitude, double longitude, OkHttpResponseCallBack back) {
        Geocoder geocoder = new Geocoder(context);
        // A new thread is started for each call. The lambda captures the geocoder and the
        // coordinates.
        new Thread(() -> {
        List<Address> found = null;
        try {
            // Asks for at most one address. An IOException leaves found null, which leads into the
            // fallback branch below.
            found = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied into a final local because the UI lambda can capture only effectively final
        // variables, and found is reassigned inside the try.
        final List<Address> addressList = found;
        ThreadUtils.runOnUiThread(() -> {
        // An empty list, meaning no address is known for these coordinates, takes the same
        // fallback as a failed lookup.
        if (addressList != null && !addressList.isEmpty()) {
            Address address = addressList.get(0);
            // Either part can be null. String concatenation then prints it as "null", e.g.
            // "Guangdong-null".
            String province = address.getAdminArea();
            String city = address.getLocality();
            Log.d(TAG, "Province: " + province + ", City: " + city);
            CommonUtil.getInstance().province = province;
            CommonUtil.getInstance().city = city;
            CommonUtil.getInstance().userInfoList.setReal_region(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city);
            SharedHelper sharedHelper = new SharedHelper(CommonUtil.getInstance().globalContext);
            String userID = sharedHelper.readUserInfo().get("userID");
            // Saves the double arguments. They match the CommonUtil strings, since callers built
            // those strings from the same values.
            sharedHelper.saveLocation(latitude + "", longitude + "");
            if (MyActivityManager.getInstance().getCurrentActivity() != null && MyActivityManager.getInstance().getCurrentActivity().getTitle().equals("首页")) {
                ((MainActivity) MyActivityManager.getInstance().getCurrentActivity()).reloadDataOnLocation();
            }
            OkHttpInstance.postLocationInfo(s -> {
            });
            ThreadUtils.runOnUiThread(() -> {
                back.getResponseString(CommonUtil.getInstance().province + "-" + CommonUtil.getInstance().city);
            });
        } else {
            if (isShowToast) {
                Toast.makeText(context, "城市获取失败，启用模糊定位", Toast.LENGTH_SHORT).show();
            }
            // Unlike hwBrand's fallback, this IP lookup sends the known coordinates as latitude
            // and longitude parameters, read from CommonUtil, where the caller stored them before
            // geocoding.
            Map<String, String> map = new HashMap<>();
            map.put("latitude", CommonUtil.getInstance().latitude);
            map.put("longitude", CommonUtil.getInstance().longitude);
            OkHttpInstance.startHttp(map, "UpdatelocationWithIP", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String response) {
                    InfoList infoList = JSON.parseObject(response, InfoList.class);
                    Log.d(TAG, "onSuccess: IP模糊定位" + infoList.getMessage());
                    CommonUtil.getInstance().userInfoList.setReal_region(infoList.getMessage());
                    back.getResponseString(infoList.getMessage());
                }
            });
            // Separately reports that the address lookup failed, with the coordinates included in
            // the message.
            Map<String, String> map1 = new HashMap<>();
            map1.put("uid", CommonUtil.getInstance().userInfoList.getId());
            map1.put("brand", CommonUtil.getInstance().phoneBrand);
            map1.put("platform", "android");
            map1.put("app_version", CommonUtil.getInstance().VERSION_NAME);
            map1.put("error", "定位成功，地址获取失败（" + CommonUtil.getInstance().latitude + "," + CommonUtil.getInstance().longitude + "）");
            OkHttpInstance.startHttp(map1, "UploadError", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String response) {
                }
            });
            // The location is still posted even though the city is unknown.
            OkHttpInstance.postLocationInfo(s -> {
            });

        }
        });
        }).start();
    }
}
