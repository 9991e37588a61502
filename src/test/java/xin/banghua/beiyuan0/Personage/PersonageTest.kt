/*
 * Opens Ann's profile while signed in as me and waits for her nickname. It then taps follow and
 * checks that the follows table holds exactly one row from me, pointing to Ann.
 */
package xin.banghua.beiyuan0.Personage

import android.content.Intent
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import xin.banghua.beiyuan0.R

/** A user's profile: their card from the stand-in, and following them. */
@RunWith(AndroidJUnit4::class)
class PersonageTest {
    @Test
    fun showsTheUserAndFollows() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val ann = JavaSide.user(server, "Ann").first
        val intent = Intent(JavaSide.app, PersonageActivity::class.java).putExtra("userID", "$ann")
        val page = Robolectric.buildActivity(PersonageActivity::class.java, intent).setup().get()
        JavaSide.waitFor { page.findViewById<TextView>(R.id.userNickName)!!.text.toString() == "Ann" }
        page.findViewById<TextView>(R.id.follow_btn)!!.performClick()
        JavaSide.waitFor { ShadowToast.getTextOfLatestToast() == "关注成功" }
        // Filtering by my uid proves a single follow was stored, not one per tap or per reload.
        assertEquals(listOf("$ann"), server.table("follows").values.filter { it["uid"] == "$me" }.map { it["follow_uid"] })
    }
}
