/*
 * Checks that FollowAndFansActivity, given a user id, lists the users that user follows. Two
 * follow rows are written straight into the table, me → Ann and Bob → me. Only Ann is listed, so
 * Bob, who follows me, is not part of this list.
 */
package xin.banghua.beiyuan0.Personage

import android.content.Intent
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.R

/** Follows and fans of a user, from the stand-in's follows. */
@RunWith(AndroidJUnit4::class)
class FollowAndFansTest {
    @Test
    fun listsWhomTheUserFollows() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val ann = JavaSide.user(server, "Ann").first
        val bob = JavaSide.user(server, "Bob").first
        server.table("follows")[server.nextId()] = mutableMapOf("uid" to "$me", "follow_uid" to "$ann")
        server.table("follows")[server.nextId()] = mutableMapOf("uid" to "$bob", "follow_uid" to "$me")
        // The extra key here is userId, unlike the userID key PersonageActivity reads.
        val intent = Intent(JavaSide.app, FollowAndFansActivity::class.java).putExtra("userId", "$me")
        val page = Robolectric.buildActivity(FollowAndFansActivity::class.java, intent).setup().get()
        fun names(): List<String> {
            val list = page.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userNickName)!!.text.toString() }
        }
        JavaSide.waitFor { names().isNotEmpty() }
        assertEquals(listOf("Ann"), names())
    }
}
