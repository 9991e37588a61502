package xin.banghua.beiyuan0.Main5Branch.sawme

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.R

/** Who saw me: the users whose visits to my profile are stored on the stand-in. */
@RunWith(AndroidJUnit4::class)
class SawMeTest {
    @Test
    fun listsWhoSawMe() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val eve = JavaSide.user(server, "Eve").first
        val bob = JavaSide.user(server, "Bob").first
        server.table("sawRecords")[server.nextId()] = mutableMapOf("uid" to "$eve", "saw_uid" to "$me", "time" to "5")
        server.table("sawRecords")[server.nextId()] = mutableMapOf("uid" to "$me", "saw_uid" to "$bob", "time" to "6")
        val page = Robolectric.buildActivity(SawMeNewActivity::class.java).setup().get()
        fun names(): List<String> {
            val list = page.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userNickName)!!.text.toString() }
        }
        JavaSide.waitFor { names().isNotEmpty() }
        assertEquals(listOf("Eve"), names())
    }
}
