/*
 * Exercises the map screens and location reporting, with Robolectric's LocationManager shadow
 * feeding fixes and PlaceGeocoder answering with whatever place sets. Before each test, setUp
 * signs in a user and enables GPS. The map point lives in CommonUtil's latitudeMap and
 * longitudeMap strings: the map writes them and LocalSearchActivity reads them. The location tests
 * then wait for the server's users row to show the uploaded city and latitude.
 */
package xin.banghua.beiyuan0.map

import org.robolectric.shadows.ShadowDialog
import com.tencent.tencentmap.mapsdk.maps.MapView
import android.widget.Button
import android.view.ViewGroup
import android.view.MotionEvent
import android.os.SystemClock
import android.Manifest
import android.app.Activity
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PlaceGeocoder
import standin.StandInServer
import xin.banghua.beiyuan0.MainActivity
import xin.banghua.beiyuan0.R
import java.util.Locale

/** The map: pick a point and a city, search around the point by gender, and the location fix and its upload. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [PlaceGeocoder::class])
class MapTest {
    private lateinit var server: StandInServer
    /**
     * The signed-in user's id, which is the key of its row in the users table.
     */
    private var me = 0L
    private val util = CommonUtil.getInstance()
    /**
     * A getter, so each use reaches the LocationManager of JavaSide's current app.
     */
    private val locations get() = JavaSide.app.getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        server = JavaSide.start()
        me = JavaSide.signIn(server, "me")
        // Fixes simulated or set as last known on GPS reach listeners only when the provider is
        // enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 }

    private fun place(province: String, city: String) {
        // Replaces the geocoder's answers with a single Chinese address that names the province
        // and the city.
        PlaceGeocoder.places = listOf(Address(Locale.CHINA).apply { adminArea = province; locality = city })
    }

    /**
     * A depth-first search for the first TextView whose text equals the given text; it returns
     * null when nothing matches.
     */
    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun pickAPointAndACityThenSearchNearby() {
        // Clears the stored point, so the assertions below show that the first fix wrote it.
        util.latitudeMap = ""; util.longitudeMap = ""
        val map = Robolectric.buildActivity(MapTencentActivity::class.java).setup().get()
        // The Tencent location SDK's first fix (its manager is the stand-in fed by the device) centres the map.
        shadowOf(locations).simulateLocation(fix(31.23, 121.47))
        JavaSide.settle()
        // The fix is stored as strings with the digits it was given.
        assertEquals(listOf("31.23", "121.47"), listOf(util.latitudeMap, util.longitudeMap))
        assertEquals(121.47, map.v<MapView>(R.id.map).map.cameraPosition.target.longitude, 1e-9)
        // A tap 100 px right of the centre picks a point east of where the map looks.
        val view = map.v<MapView>(R.id.map)
        val centre = view.map.cameraPosition.target.longitude
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width / 2f + 100, view.height / 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.width / 2f + 100, view.height / 2f, 0))
        // Here 100 px to the right equals +0.01 degrees, so 121.47 + 0.01 gives a picked longitude
        // of 121.48, within 1e-9.
        assertEquals(centre + 0.01, util.longitudeMap.toDouble(), 1e-9)
        map.v<View>(R.id.city_selector).performClick()
        // The city dialog's 确定 is found by text in its window; accepting the default selection
        // shows 北京市.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertEquals("北京市", map.v<Button>(R.id.city_selector).text.toString())
        map.v<View>(R.id.search_local).performClick()
        assertEquals(LocalSearchActivity::class.java.name, shadowOf(map).nextStartedActivity.component!!.className)
    }

    @Test
    fun localSearchListsUsersAroundTheMapPointByGender() {
        JavaSide.user(server, "Lin", "gender" to "女", "latitude" to "31.30", "longitude" to "121.50")
        JavaSide.user(server, "Wu", "gender" to "男", "latitude" to "31.20", "longitude" to "121.40")
        // Lin and Wu are near the map point, one of each gender; Far sits near 39.90, 116.40, and
        // the search must leave her out.
        JavaSide.user(server, "Far", "gender" to "女", "latitude" to "39.90", "longitude" to "116.40")
        util.latitudeMap = "31.23"; util.longitudeMap = "121.47"
        val page = Robolectric.buildActivity(LocalSearchActivity::class.java).setup().get()
        fun names(): List<String> {
            val list = page.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
            // Laying out at 1080x5000 makes the RecyclerView create a child for each loaded row,
            // so childCount counts the users shown.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            // The names are sorted, so the order the server returns them in does not matter.
            return (0 until list.childCount).map { list.getChildAt(it).v<TextView>(R.id.userNickName).text.toString() }.sorted()
        }
        JavaSide.waitFor { names().size == 2 }
        assertEquals(listOf("Lin", "Wu"), names())
        // The female filter drops Wu and leaves Lin.
        page.v<View>(R.id.seefemale_btn).performClick()
        JavaSide.waitFor { names().size == 1 }
        assertEquals(listOf("Lin"), names())
    }

    @Test
    fun theLocationFixIsStoredAndUploaded() {
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.23, 121.47))
        // The fix and the Shanghai answer must be in place before MainActivity starts, because its
        // tab asks for a fix when it opens.
        place("上海市", "上海市")
        shadowOf(JavaSide.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The 身边 tab asks for the fix when it opens. The Tencent location SDK's native part can't load here:
        // the fix comes from the device (the HMS path).
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The upload is checked on the server: the city comes from the geocoder, and the latitude
        // is the fix's own string.
        JavaSide.waitFor { server.table("users")[me]!!["city"] == "上海市" }
        assertEquals("31.23", server.table("users")[me]!!["latitude"])
    }

    @Test
    fun theTencentFixNamesTheCityOfTheNearbyFeed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        place("浙江省", "杭州市")
        // The fix is simulated after startLocate, so a listener is registered to receive it; the
        // callback's answer joins province and city with a dash.
        assertEquals("浙江省-杭州市", JavaSide.await { OriginalLocal.getInstance().startLocate(activity, it); shadowOf(locations).simulateLocation(fix(30.27, 120.15)) })
        JavaSide.waitFor { server.table("users")[me]!!["city"] == "杭州市" }
        assertEquals("30.27", server.table("users")[me]!!["latitude"])
    }

    @Test
    fun aFixWithNoPlaceNameFallsBackToTheRoughLocation() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server's row holds Jiangsu/Nanjing and the local names are cleared, so the answer
        // can only come from the server.
        server.table("users")[me]!!.putAll(mapOf("province" to "江苏省", "city" to "南京市"))
        util.province = ""; util.city = ""
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(32.06, 118.79))
        // With no geocoder address for the fix, hwBrand must fall back.
        PlaceGeocoder.places = emptyList()
        assertEquals("江苏省-南京市", JavaSide.await { OriginalLocal.getInstance().hwBrand(activity, it) })
        JavaSide.waitFor { server.table("errorReports").isNotEmpty() }
        // The failure is reported with the fix's coordinates in the error text.
        assertEquals("定位成功，地址获取失败（32.06,118.79）", server.table("errorReports").values.first()["error"])
    }
}
