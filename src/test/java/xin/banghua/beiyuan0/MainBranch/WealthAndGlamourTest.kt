/*
 * Checks the 身边 tab of MainActivity with locations and all_money stored on the user rows. The
 * first list shows users near my stored coordinates, and tab 3 swaps it for the wealth ranking.
 * Far is kept out of the first list but appears in the ranking.
 */
package xin.banghua.beiyuan0.MainBranch

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.MainActivity
import xin.banghua.beiyuan0.R

/** The 身边 tab: users nearby by my stored location, and the wealth ranking, from users on the stand-in. */
@RunWith(AndroidJUnit4::class)
class WealthAndGlamourTest {
    @Test
    fun nearbyThenWealthRanking() {
        val server = JavaSide.start()
        JavaSide.signIn(server, "me", "latitude" to "31.23", "longitude" to "121.47")
        JavaSide.user(server, "Near", "gender" to "女", "latitude" to "31.30", "longitude" to "121.50", "all_money" to "5")
        JavaSide.user(server, "Far", "gender" to "男", "latitude" to "39.90", "longitude" to "116.40", "all_money" to "50")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun names(): List<String> {
            val list = main.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userNickName)!!.text.toString() }
        }
        JavaSide.waitFor { names().isNotEmpty() }
        assertEquals(listOf("Near"), names())
        // Tab 3 turns the same list into the wealth ranking.
        main.findViewById<TabLayout>(R.id.tabs)!!.let { it.selectTab(it.getTabAt(3)) }
        JavaSide.waitFor { names().size == 2 }
        // Far (50) is above Near (5), so the ranking puts the highest all_money first.
        assertEquals(listOf("Far", "Near"), names())
    }
}
