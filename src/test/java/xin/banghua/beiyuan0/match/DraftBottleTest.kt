/*
 * One user throws a bottle with a message. A second signed-in user then picks it up and sees that
 * message in the pick dialog, and the server's driftBottles row records that second user as uid2.
 */
package xin.banghua.beiyuan0.match

import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.match.DraftBottle.DraftBottleActivity

/** The drift bottle: throwing one with a leave word, and picking up someone else's. */
@RunWith(AndroidJUnit4::class)
class DraftBottleTest {
    @Test
    fun throwAndPickUp() {
        val server = JavaSide.start()
        val ann = JavaSide.user(server, "Ann")
        JavaSide.use(ann.first, ann.second)
        val sea = Robolectric.buildActivity(DraftBottleActivity::class.java).setup().get()
        sea.findViewById<android.view.View>(R.id.drift_bottle_throw_layout)!!.performClick()
        // A fixed 1.5 s settle lets the throw dialog open before it is read as the latest dialog.
        JavaSide.settle(1500)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editText)!!.setText("hello sea")
        dialog.findViewById<TextView>(R.id.confirm_btn)!!.performClick()
        JavaSide.waitFor { server.table("driftBottles").isNotEmpty() }

        // Signing in a new user switches the account the next activity runs as.
        val me = JavaSide.signIn(server, "me")
        val mine = Robolectric.buildActivity(DraftBottleActivity::class.java).setup().get()
        mine.findViewById<android.view.View>(R.id.drift_bottle_pick_layout)!!.performClick()
        // The wait passes only for a dialog that is not the throw dialog and that has the hint
        // view.
        JavaSide.waitFor { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_hint) != null }
        assertEquals("瓶内留言：hello sea", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_hint)!!.text.toString())
        // Picking the bottle writes the picker's id into uid2.
        assertEquals("$me", server.table("driftBottles").values.single()["uid2"])
    }
}
