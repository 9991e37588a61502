/*
 * Seeds two match records for the signed-in user on the server and checks that MatchRecord's list
 * loads exactly those two rows.
 */
package xin.banghua.beiyuan0.match

import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.R

/** The match record: the users I was matched with, from the stand-in's stored records. */
@RunWith(AndroidJUnit4::class)
class MatchRecordTest {
    @Test
    fun showsMyMatchedUsers() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val a = JavaSide.user(server, "Alice").first
        val b = JavaSide.user(server, "Bob").first
        // Each record takes a new id from server.nextId and pairs the user with one matched user
        // and a time.
        server.table("matchRecords")[server.nextId()] = mutableMapOf("uid" to "$me", "match_uid" to "$a", "time" to "1")
        server.table("matchRecords")[server.nextId()] = mutableMapOf("uid" to "$me", "match_uid" to "$b", "time" to "2")
        val activity = Robolectric.buildActivity(MatchRecord::class.java).setup().get()
        val list = activity.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!
        // The adapter fills only after the server answers, so its count is polled before it is
        // asserted.
        JavaSide.waitFor { list.recyclerView.adapter!!.itemCount == 2 }
        assertEquals(2, list.recyclerView.adapter!!.itemCount)
    }
}
