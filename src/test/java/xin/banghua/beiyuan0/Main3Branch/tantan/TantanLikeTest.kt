/*
 * Seeds a super-like from Ann to Me, opens the likes page and expects Ann in its list. It then
 * presses the like-back control and expects a second userLikes row, from Me, of type 喜欢. rows()
 * measures and lays out the RecyclerView by hand on each call, so rows loaded after an earlier
 * pass also appear.
 */
package xin.banghua.beiyuan0.Main3Branch.tantan

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.R

/** Likes: who likes me, from the stand-in, and liking them back. */
@RunWith(AndroidJUnit4::class)
class TantanLikeTest {
    @Test
    fun whoLikesMeAndLikeBack() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val ann = JavaSide.user(server, "Ann").first
        // The stored type differs from the expected like-back type, so the assertion below cannot
        // pass on the seeded row.
        server.table("userLikes")[server.nextId()] = mutableMapOf("uid" to "$ann", "uid2" to "$me", "type" to "超级喜欢", "time" to "7")
        val page = Robolectric.buildActivity(TantanLikeActivity::class.java).setup().get()
        val list = page.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
        // measure(0, 0) passes UNSPECIFIED specs, and a 1080 by 5000 layout gives room for the
        // children to be created.
        fun rows() = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        JavaSide.waitFor { rows().isNotEmpty() }
        assertEquals("Ann", rows()[0].findViewById<TextView>(R.id.userNickName)!!.text.toString())
        rows()[0].findViewById<TextView>(R.id.custom_tv1)!!.performClick()
        // Two rows: the seeded one plus the like-back.
        JavaSide.waitFor { server.table("userLikes").size == 2 }
        // single fails unless exactly one row comes from Me.
        assertEquals("喜欢", server.table("userLikes").values.single { it["uid"] == "$me" }["type"])
    }
}
