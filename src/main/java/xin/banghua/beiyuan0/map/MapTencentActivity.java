/*
 * Shows a Tencent map in which the user picks a point, either by tapping the map or from the first
 * successful device location fix. Either way the coordinates are written as strings into the
 * shared CommonUtil instance for other screens to read. onCreate wires the views, a city picker
 * popup and the map, and the map's location layer drives a Tencent location listener through a
 * custom LocationSource. The lifecycle methods pass every activity callback on to the MapView, and
 * teardown in deactivate or onDestroy unregisters the location listener.
 */
package xin.banghua.beiyuan0.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import cn.valsarex.base_library.utils.CityPickerPopupCustom;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.CityPickerListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

public class MapTencentActivity extends AppCompatActivity{
    private MapView mMapView;
    private static final String TAG = "MapActivity";

    /**
     * Starts true and is cleared after the first good location fix, so the map centres on the user
     * only once; later fixes are ignored, and map taps never set it back.
     */
    boolean isClickMap = true;
    private ImageView iv_back;
    private SearchView searchView;
    private TextView tv_poi;
    private TextView search_local;
    private Button city_selector;
    private CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);


        mMapView = (MapView) findViewById(R.id.map);
        search_local = (TextView) findViewById(R.id.search_local);
        city_selector = findViewById(R.id.city_selector);

        tv_poi = findViewById(R.id.tv_poi);
        searchView = findViewById(R.id.search_view);
        iv_back =findViewById(R.id.iv_back);
        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        pullLoadMoreRecyclerView.setLinearLayout();


        StatusBarUtils.with(MapTencentActivity.this).init();

        // Back icon behaves like the system back button.
        iv_back.setOnClickListener(view -> onBackPressed());
        //添加城市
        CityPickerPopupCustom popup = new CityPickerPopupCustom(this);
        // On confirm only the city name is written onto the button text; the province and area are
        // only logged, and a change without confirm only logs.
        popup.setCityPickerListener(
                new CityPickerListener() {
                    @Override
                    public void onCityConfirm(String province, String city, String area, View v) {
                        Log.e("tag", province + " - " + city + " - " + area);
                        city_selector.setText(city);
                    }
                    @Override
                    public void onCityChange(String province, String city, String area) {
                        Log.e("tag", province + " - " + city + " - " + area);
                    }

                    @Override
                    public void onCancel() {}
                });
        // The one popup created above is reused on every click, not built again each time.
        city_selector.setOnClickListener(view -> {
            new XPopup.Builder(MapTencentActivity.this)
                    .asCustom(popup)
                    .show();
        });
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap writes the same shared fields as the location fix, so whichever
                    // happened last wins.
                    CommonUtil.getInstance().latitudeMap = String.valueOf(latLng.latitude);
                    CommonUtil.getInstance().longitudeMap = String.valueOf(latLng.longitude);
                    // Removing the previous marker keeps at most one tapped marker on the map.
                    if (marker != null) {
                        marker.remove();
                    }
                    // Reuses the camera's current target object and overwrites its coordinates,
                    // then moves the camera there without animation and drops a marker on the
                    // tapped point.
                    LatLng ll = aMap.getCameraPosition().target;
                    ll.latitude = latLng.latitude;
                    ll.longitude = latLng.longitude;
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                    marker = aMap.addMarker(new MarkerOptions(ll));
                }
            });


            aMap.getUiSettings().setMyLocationButtonEnabled(true);

            aMap.getUiSettings().setScaleViewEnabled(true);

            //使用定位图层
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
            aMap.setMyLocationStyle(myLocationStyle);
            locationManager = TencentLocationManager.getInstance(this);
            locationRequest = TencentLocationRequest.create();
            // Asks for a location update every 3000 ms while updates are registered.
            locationRequest.setInterval(3000);

            //创建定位 监听器（侦听器）
            tencentLocationListener = new TencentLocationListener() {
                @Override
                public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                    // Only the first fix that arrives with ERROR_OK is used; fixes with any other
                    // error code leave isClickMap true, so a later good fix can still centre the
                    // map.
                    if (isClickMap && error == TencentLocation.ERROR_OK){
                        isClickMap = false;
                        //拿到地址信息
                        CommonUtil.getInstance().latitudeMap = String.valueOf(tencentLocation.getLatitude());
                        CommonUtil.getInstance().longitudeMap = String.valueOf(tencentLocation.getLongitude());

                        //使地图中心偏移到用户当前位置
                        LatLng ll = aMap.getCameraPosition().target;
                        ll.latitude = tencentLocation.getLatitude();
                        ll.longitude = tencentLocation.getLongitude();
                        aMap.moveCamera(CameraUpdateFactory.newLatLng(ll));

                        mMapView = (MapView) findViewById(R.id.map);
                        pullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);

                        iv_back =findViewById(R.id.iv_back);
                        searchView = findViewById(R.id.search_view);
                        tv_poi = findViewById(R.id.tv_poi);
                        search_local = (TextView) findViewById(R.id.search_local);

                        city_selector = findViewById(R.id.city_selector);
                    }

                }
                @Override
                public void onStatusUpdate(String s, int i, String s1) {

                }
            };

            //创建定位 监听器（接口）
            locationChangedListener = new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {

                }
            };


            //设置定位源
            aMap.setLocationSource(new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    locationChangedListener = onLocationChangedListener;

                    //注册定位事件
                    int error = locationManager.requestLocationUpdates(locationRequest, tencentLocationListener, Looper.myLooper());

                    // The return code picks a toast: codes 1, 2 and 3 each show their own message,
                    // and every other value, success included, shows nothing.
                    switch (error) {
                        case 1:

                            Toast.makeText(MapTencentActivity.this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(MapTencentActivity.this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(MapTencentActivity.this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void deactivate() {
                    // Any failure while unregistering is swallowed so teardown always reaches the
                    // lines that clear the fields.
                    if (locationManager != null) {
                        try {
                            locationManager.removeUpdates(tencentLocationListener);
                        } catch (Throwable e) {
                        }
                    }
                    // Clearing the manager here makes the null check in onDestroy skip its own
                    // unregister.
                    locationManager = null;
                    locationRequest = null;
                    locationChangedListener = null;
                }
            });
            //启用定位图层
            aMap.setMyLocationEnabled(true);
            //设置定位图层的点击事件
            aMap.setMyLocationClickListener(new TencentMap.OnMyLocationClickListener() {
                @Override
                public boolean onMyLocationClicked(LatLng latLng) {
                    // Tapping the built-in location dot only logs and shows a toast.
                    Log.d(TAG, "onMyLocationClicked: fgh");
                    Toast.makeText(MapTencentActivity.this, "内置定位标点击回调", Toast.LENGTH_SHORT).show();

                    return true;
                }
            });

        }
        /**
         * 跳转到本地搜索界面
         */
        search_local.setOnClickListener(view -> startActivity(new Intent(MapTencentActivity.this, LocalSearchActivity.class)));
    }
        //地图控制器对象
        TencentMap aMap;
        //定位位置标记
        Marker marker;
        /**
         * Reverse-geocodes with the Chinese locale, asking for at most one address, and returns
         * the locality of the first result. An empty result list returns the empty string,
         * whatever getLocality gives is returned as it is, and an IOException is printed and also
         * gives the empty string.
         */
        private String getCityName(double latitude, double longitude) {
            String cityName = "";
            List<Address> addList;
            Geocoder ge = new Geocoder(this, Locale.CHINA);
            try {
                addList = ge.getFromLocation(latitude, longitude, 1);
                return addList.size() > 0 ? addList.get(0).getLocality() : cityName;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }

        //创建定位管理器：腾讯
        TencentLocationManager locationManager;
        //定位请求
        TencentLocationRequest locationRequest;
        //侦听器：腾讯
        TencentLocationListener tencentLocationListener;
        //定位 监听器（接口）
        LocationSource.OnLocationChangedListener locationChangedListener;

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The guard skips this block when deactivate already cleared the manager; otherwise it
            // unregisters the listener, swallowing any failure, and clears the same three fields.
            if (locationManager != null) {
                try {
                    locationManager.removeUpdates(tencentLocationListener);
                } catch (Throwable e) {
                }
                locationManager = null;
                locationRequest = null;
                locationChangedListener = null;
            }
            //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
            mMapView.onDestroy();
        }

        @Override
        protected void onResume() {

            // The MapView needs each activity lifecycle callback passed on to it; here the map
            // resumes its drawing after the activity resumes.
            super.onResume();
            //在activity执行onResume时执行mMapView.onResume() ，重新绘制加载地图

            mMapView.onResume();
        }

        @Override
        protected void onPause() {
            // Map drawing pauses together with the activity.
            super.onPause();
            //在activity执行onPause时执行mMapView.onPause () ，暂停地图的绘制
            mMapView.onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Forwards the stop to the map view after the activity stops.
            mMapView.onStop();
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Forwards the start to the map view after the activity starts.
            mMapView.onStart();
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            // Only the superclass state is saved; the picked point lives in CommonUtil, not in the
            // bundle.
            super.onSaveInstanceState(outState);
        }


}
