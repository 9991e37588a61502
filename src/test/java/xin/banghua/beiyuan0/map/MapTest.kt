package xin.banghua.beiyuan0.map

import android.app.Activity
import android.location.Address
import android.location.Geocoder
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.StandInServer
import xin.banghua.beiyuan0.R
import java.util.Locale

/** The device's geocoder, answering the place set here (Robolectric's answers only the Geocoder object a test holds). */
@Implements(Geocoder::class)
class PlaceGeocoder {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places

    companion object { var places = listOf<Address>() }
}

/** Search around the map's point by gender, and the location fix and its upload. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [PlaceGeocoder::class])
class MapTest {
    private lateinit var server: StandInServer
    private var me = 0L
    private val util = CommonUtil.getInstance()
    private val locations get() = JavaSide.app.getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        server = JavaSide.start()
        me = JavaSide.signIn(server, "me")
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 }

    private fun place(province: String, city: String) {
        PlaceGeocoder.places = listOf(Address(Locale.CHINA).apply { adminArea = province; locality = city })
    }

    @Test
    fun localSearchListsUsersAroundTheMapPointByGender() {
        JavaSide.user(server, "Lin", "gender" to "女", "latitude" to "31.30", "longitude" to "121.50")
        JavaSide.user(server, "Wu", "gender" to "男", "latitude" to "31.20", "longitude" to "121.40")
        JavaSide.user(server, "Far", "gender" to "女", "latitude" to "39.90", "longitude" to "116.40")
        util.latitudeMap = "31.23"; util.longitudeMap = "121.47"
        val page = Robolectric.buildActivity(LocalSearchActivity::class.java).setup().get()
        fun names(): List<String> {
            val list = page.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it).v<TextView>(R.id.userNickName).text.toString() }.sorted()
        }
        JavaSide.waitFor { names().size == 2 }
        assertEquals(listOf("Lin", "Wu"), names())
        page.v<View>(R.id.seefemale_btn).performClick()
        JavaSide.waitFor { names().size == 1 }
        assertEquals(listOf("Lin"), names())
    }

    @Test
    fun theLocationFixIsStoredAndUploaded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.23, 121.47))
        place("上海市", "上海市")
        // The Tencent location SDK's native part can't load here: the fix comes from the device (the HMS path).
        assertEquals("上海市-上海市", JavaSide.await { OriginalLocal.getInstance().hwBrand(activity, it) })
        JavaSide.waitFor { server.table("users")[me]!!["city"] == "上海市" }
        assertEquals("31.23", server.table("users")[me]!!["latitude"])
    }

    @Test
    fun aFixWithNoPlaceNameFallsBackToTheRoughLocation() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        server.table("users")[me]!!.putAll(mapOf("province" to "江苏省", "city" to "南京市"))
        util.province = ""; util.city = ""
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(32.06, 118.79))
        PlaceGeocoder.places = emptyList()
        assertEquals("江苏省-南京市", JavaSide.await { OriginalLocal.getInstance().hwBrand(activity, it) })
        JavaSide.waitFor { server.table("errorReports").isNotEmpty() }
        assertEquals("定位成功，地址获取失败（32.06,118.79）", server.table("errorReports").values.first()["error"])
    }
}
