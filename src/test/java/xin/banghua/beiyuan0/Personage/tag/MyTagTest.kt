/*
 * Checks that MyTagActivity shows each catalogue tag with the button text for my application, then
 * applies for one. The apply screen is built from the intent the list started, and a picture path
 * is added straight to its selector. After submitting, the list is paused and resumed, and the
 * waits then expect the changed state.
 */
package xin.banghua.beiyuan0.Personage.tag

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.custom_ui.PictureSelectorFrame
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.v
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import xin.banghua.beiyuan0.R
import java.io.File

/** My tags: every tag of the stand-in's catalogue, each with my application's state; applying for one with a picture. */
@RunWith(AndroidJUnit4::class)
class MyTagTest {
    @Test
    fun listsTheCatalogueAndAppliesForATag() {
        val server = JavaSide.start()
        JavaSide.signIn(server, "me")
        val tags = Robolectric.buildActivity(MyTagActivity::class.java).setup()
        val list = tags.get().findViewById<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView)!!.recyclerView
        // Each row as tag:button text, e.g. 健身达人:申请.
        fun rows() = list.apply { measure(0, 0); layout(0, 0, 1080, 5000) }.let { l ->
            (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.tag_tv)!!.text.toString() + ":" +
                l.getChildAt(it).findViewById<TextView>(R.id.tag_btn)!!.text.toString() } }
        JavaSide.waitFor { rows() == listOf("本科+:申请", "健身达人:申请", "摄影爱好者:申请") }

        // Row 1 is 健身达人, the tag that turns to 审核中 below.
        list.getChildAt(1).findViewById<TextView>(R.id.tag_btn)!!.performClick()
        val apply = Robolectric.buildActivity(MyTagApplyActivity::class.java, shadowOf(tags.get()).nextStartedActivity).setup().get()
        apply.v<PictureSelectorFrame>(R.id.pictureSelectorFrame).pictures
            .add(File(JavaSide.app.cacheDir, "card.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path)
        apply.v<TextView>(R.id.tag_btn).performClick()
        JavaSide.waitFor { server.table("tagApplies").isNotEmpty() }
        // Pause and resume run the list's lifecycle again before the waits look for the new state.
        tags.pause().resume()
        val shown = listOf("本科+:申请", "健身达人:审核中", "摄影爱好者:申请")
        JavaSide.waitFor { rows() == shown }
        assertEquals(shown, rows())
    }
}
