package xin.banghua.beiyuan0.Personage.tag

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import xin.banghua.beiyuan0.R

/** My tags: every tag from the stand-in, each with my application's state. */
@RunWith(AndroidJUnit4::class)
class MyTagTest {
    @Test
    fun listsTagsWithMyApplications() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        server.table("userTags")[server.nextId()] = mutableMapOf("tag" to "本科+", "description" to "学历", "award" to "10")
        server.table("userTags")[server.nextId()] = mutableMapOf("tag" to "健身", "description" to "运动", "award" to "5")
        server.table("tagApplies")[server.nextId()] = mutableMapOf("uid" to "$me", "tag" to "健身", "status" to "审核中")
        val page = Robolectric.buildActivity(MyTagActivity::class.java).setup().get()
        val list = page.findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
        fun rows() = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }.let { l ->
            (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.tag_tv)!!.text.toString() + ":" +
                l.getChildAt(it).findViewById<TextView>(R.id.tag_btn)!!.text.toString() } }
        JavaSide.waitFor { rows() == listOf("本科+:申请", "健身:审核中") }
        assertEquals(listOf("本科+:申请", "健身:审核中"), rows())
    }
}
