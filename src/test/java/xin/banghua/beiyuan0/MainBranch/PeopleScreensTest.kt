/*
 * Three independent screen tests: swipe and undo on the card stack, the couple space handing off
 * to the relationship module, and the up arrow on the two search screens. Only the couple space
 * test starts a server and signs in, because CPActivity passes the signed-in id on.
 */
package xin.banghua.beiyuan0.MainBranch

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.v
import com.wenchao.cardstack.CardStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.cp.CPActivity
import xin.banghua.jd_relationship.ui.RelationshipMainActivity

/** The swipe-card screen, the couple space and the search screens. */
@RunWith(AndroidJUnit4::class)
class PeopleScreensTest {
    @Test
    fun swipingTheTopCardAwayShowsTheNextAndUndoBringsItBack() {
        val page = Robolectric.buildActivity(SwipeCardActivity::class.java).setup().get()
        val stack = page.v<CardStack>(R.id.container)
        // The top card is the CardStack's last child.
        fun top() = stack.getChildAt(stack.childCount - 1).v<TextView>(R.id.content).text.toString()
        assertEquals("test1", top())
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t, so the stack reads them as one gesture.
        fun touch(action: Int, x: Float) = stack.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Dragging from x = 10 to the stack's full width pulls the card right, and while it moves
        // the like image is partly transparent.
        touch(MotionEvent.ACTION_MOVE, stack.width.toFloat())
        assertTrue(page.v<ImageView>(R.id.like_img).alpha < 1f)
        touch(MotionEvent.ACTION_UP, stack.width.toFloat())
        assertEquals("test2", top())
        // After release the next card is on top and the like image is fully opaque again.
        assertEquals(1f, page.v<ImageView>(R.id.like_img).alpha)
        // Here action_settings works as undo, bringing test1 back on top.
        page.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        assertEquals("test1", top())
    }

    @Test
    fun coupleSpaceOpensMyRelations() {
        val server = JavaSide.start()
        val me = JavaSide.signIn(server, "me")
        val cp = Robolectric.buildActivity(CPActivity::class.java).setup().get()
        val next = shadowOf(cp).nextStartedActivity
        assertEquals(RelationshipMainActivity.PAGE_HOME, next.getStringExtra(RelationshipMainActivity.KEY_PAGE))
        // The -1 default makes a missing extra fail to match the signed-in id.
        assertEquals(me, next.getLongExtra(RelationshipMainActivity.KEY_CURRENT_USER_ID, -1))
        // CPActivity finishes itself once it has started the relationship page.
        assertTrue(cp.isFinishing)
    }

    @Test
    fun searchAndItsResultsGoBackByTheUpArrow() {
        for ((cls, title) in listOf(SousuoActivity::class.java to "搜索", SousuoResultActivity::class.java to "搜索结果")) {
            val page = Robolectric.buildActivity(cls).setup().get()
            assertEquals(title, page.supportActionBar!!.title)
            // android.R.id.home is the up arrow, and each page must finish on it.
            page.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertTrue(page.isFinishing)
        }
    }
}
