package xin.banghua.beiyuan0.Main5Branch.sawme

import android.content.Intent
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.Personage.PersonageActivity
import xin.banghua.beiyuan0.R

/** Who saw me: the users who opened my profile (PersonageActivity), not those whose profile I opened. */
@RunWith(AndroidJUnit4::class)
class SawMeTest {
    private fun openProfile(id: Long, nickname: String) {
        val intent = Intent(JavaSide.app, PersonageActivity::class.java).putExtra("userID", "$id")
        val page = Robolectric.buildActivity(PersonageActivity::class.java, intent).setup().get()
        // Waits for the nickname so the profile has loaded for that user before the caller
        // switches identity.
        JavaSide.waitFor { page.findViewById<TextView>(R.id.userNickName)!!.text.toString() == nickname }
    }

    @Test
    fun listsWhoSawMe() {
        val server = JavaSide.start()
        val me = JavaSide.user(server, "me")
        val eve = JavaSide.user(server, "Eve")
        val bob = JavaSide.user(server, "Bob").first
        JavaSide.use(eve.first, eve.second)
        openProfile(me.first, "me")
        JavaSide.use(me.first, me.second)
        openProfile(bob, "Bob")
        val page = Robolectric.buildActivity(SawMeNewActivity::class.java).setup().get()
        fun names(): List<String> {
            val list = page.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
            // The 1080 by 5000 px layout makes the list bind its rows under Robolectric.
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userNickName)!!.text.toString() }
        }
        JavaSide.waitFor { names().isNotEmpty() }
        assertEquals(listOf("Eve"), names())
    }
}
