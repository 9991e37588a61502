/*
 * Drives the wallet, VIP, store, coupon and card screens under Robolectric and checks both what
 * they show and what the server's tables hold afterwards. Each test first calls start, which
 * starts a StandInServer and signs in a user whose id is kept in me. user() then reads that row,
 * so it needs start to have run. Screens are reached as a user reaches them: fromMe builds
 * Main5Activity and clicks an entry, and open checks and builds whatever activity that click
 * started. The dialog helpers act on the latest dialog Robolectric recorded, so each must follow
 * the click that shows it.
 */
package xin.banghua.beiyuan0.Main5Branch

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.JavaSide
import cn.valsarex.base_library.utils.CommonUtil
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView
import cn.valsarex.base_library.v
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import xin.banghua.beiyuan0.Main5Activity
import xin.banghua.beiyuan0.Main5Branch.wallet.StoreNewActivity
import xin.banghua.beiyuan0.R
import xin.banghua.beiyuan0.card.CardActivity
import xin.banghua.beiyuan0.card.MyPropsActivity
import xin.banghua.beiyuan0.me.StoreActivity

/** The wallet, VIP, store and card shop, from the 我的 tab, against the stand-in (nothing is ever paid). */
@RunWith(AndroidJUnit4::class)
class WalletTest {
    private lateinit var server: StandInServer
    /**
     * Id of the signed-in user, set by start; user() uses it as its default key.
     */
    private var me = 0L

    /**
     * Signs in "me" with extra fields on the user row, e.g. "money" to "100" gives the 100 coins
     * the card tests spend.
     */
    private fun start(vararg fields: Pair<String, Any?>) {
        server = JavaSide.start()
        me = JavaSide.signIn(server, "me", *fields)
    }

    /**
     * The user's row as a mutable map; !! fails the test if the id is absent, and tests also write
     * into it, as the VIP test puts money back to 30.
     */
    private fun user(id: Long = me) = server.table("users")[id]!!

    /** Clicks id on from and opens the activity it starts. */
    private fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>, click: View = from.v(id)): T {
        click.performClick()
        val intent = shadowOf(from).nextStartedActivity
        // Checks that the click started cls before building it, and passes the started intent on
        // so its extras reach the new activity; when a click view is given, as in the coupon test
        // with id 0, id is never looked up.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Builds a new Main5Activity on each call, so every screen is opened from a fresh 我的 page.
     */
    private fun <T : Activity> fromMe(id: Int, cls: Class<T>) = open(Robolectric.buildActivity(Main5Activity::class.java).setup().get(), id, cls)
    /**
     * Only the most recently shown dialog is returned, even if an earlier one is still open.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    /**
     * Presses OK on the latest dialog; the cast fails the test if that dialog is not an androidx
     * AlertDialog.
     */
    private fun confirm() = (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    /**
     * Depth-first search for the first EditText in a view tree, null if there is none; it lets the
     * exchange dialog's field be filled without naming an id.
     */
    private fun View.edit(): EditText? = this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).edit() } }
    /**
     * Measures with 0 (UNSPECIFIED) specs and lays the list out at 1080 by 5000 px so the
     * RecyclerView binds rows under Robolectric, then returns the attached children; rows that
     * would fall below 5000 px are not among them.
     */
    private fun RecyclerView.rows(): List<View> = apply { measure(0, 0); layout(0, 0, 1080, 5000) }.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    @Test
    fun walletExchangesIncomeWithdrawsAndRechargeStaysUnpaid() {
        start("income" to "100", "rp_verify_time" to "1700000000")
        val wallet = fromMe(R.id.wallet_tv, WalletNewActivity::class.java)
        // Waits for the balance to load, so the exchange starts from 100.
        JavaSide.waitFor { wallet.v<TextView>(R.id.tv_yue_value).text == "100" }
        // income to coins, 5% more
        wallet.v<View>(R.id.tv_duihuan_leyuanbi).performClick()
        dialog().window!!.decorView.edit()!!.setText("20")
        confirm()
        // Exchanging 20 income at 5% more gives 20 × 1.05 = 21 coins, and income falls to 100 − 20
        // = 80.
        JavaSide.waitFor { wallet.v<TextView>(R.id.tv_xiaoyuanbi_value).text == "21" }
        assertEquals("兑换成功，获得21乐园币", JavaSide.toast())
        assertEquals("80", wallet.v<TextView>(R.id.tv_yue_value).text)
        // withdraw: more than the income is refused on the phone; the rest waits for a transfer
        wallet.v<View>(R.id.tv_tixian).performClick()
        dialog().apply { type(R.id.alilogonid_et, "me@alipay"); type(R.id.aliname_et, "张三"); type(R.id.transamount_et, "500"); click(R.id.confirm_tv) }
        // 500 exceeds the 80 left, so only a toast is expected; the 30 asserted later, 80 − 50,
        // shows nothing was taken for it.
        assertEquals("对不起，您的余额不足哦！", JavaSide.toast())
        wallet.v<View>(R.id.tv_tixian).performClick()
        dialog().apply { type(R.id.alilogonid_et, "me@alipay"); type(R.id.aliname_et, "张三"); type(R.id.transamount_et, "50"); click(R.id.confirm_tv) }
        JavaSide.waitForToast("提现申请已提交，请等待到账")
        // The 50 leaves income at once (80 − 50 = 30), while the one withdrawal row waits as 待打款.
        assertEquals("30", user()["income"])
        assertEquals("待打款", server.table("withdrawals").values.single()["state"])
        // recharge by WeChat Pay: an order is made, never paid, and no coins come
        wallet.v<View>(R.id.tv_chongzhi).performClick()
        dialog().click(R.id.confirm_layout)
        // Waits for the order to reach the server before pressing OK on the dialog shown then.
        JavaSide.waitFor { server.table("orders").isNotEmpty() }
        confirm()
        // Allows late replies a second; afterwards the order must still be unpaid and the coins
        // still 21 on both the server and the screen.
        JavaSide.settle(1000)
        assertEquals("待支付", server.table("orders").values.single()["state"])
        assertEquals("21", user()["money"])
        assertEquals("21", wallet.v<TextView>(R.id.tv_xiaoyuanbi_value).text)
    }

    @Test
    fun cardShopSellsForCoinsOnlyAndShowsMyCardsAndBill() {
        start("money" to "100")
        val wallet = fromMe(R.id.wallet_tv, WalletNewActivity::class.java)
        val shop = open(wallet, R.id.card_layout, CardActivity::class.java)
        shop.v<View>(R.id.bt_buy).performClick()
        // The default offer costs 30 coins, so 100 becomes 70, and success opens MyPropsActivity.
        dialog().click(R.id.bt_buy_ok)
        JavaSide.waitForToast("购买成功")
        assertEquals(MyPropsActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
        assertEquals("70", user()["money"])
        // 150 cards for 240 coins: too few coins, the shop offers to recharge
        shop.v<View>(R.id.bt_buy).performClick()
        // layout_5 picks the 150-card offer at 240 coins; with 70 the answer is a dialog holding
        // buy_btn rather than a purchase, so money stays 70.
        dialog().apply { click(R.id.layout_5); click(R.id.bt_buy_ok) }
        JavaSide.waitFor { dialog().findViewById<View>(R.id.buy_btn) != null }
        assertEquals("70", user()["money"])
        val props = open(wallet, R.id.tv_daoju, MyPropsActivity::class.java)
        // Only the one completed purchase counts: 15 cards, shown as X15.
        JavaSide.waitFor { props.v<TextView>(R.id.match_card_sum).text == "X15" }
        val bill = open(wallet, R.id.tv_zhangdan, BillActivity::class.java)
        val list = bill.v<CusPullLoadMoreRecyclerView>(R.id.cusPullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { list.rows().isNotEmpty() }
        // Exactly one bill row, for the 30-coin purchase; the refused attempt adds none.
        assertEquals("支出：30  给予：me  项目：购买15张匹配卡", list.rows().single().v<TextView>(R.id.content_tv).text.toString())
    }

    @Test
    fun aSecondTapWhileAPurchaseIsUnansweredBuysNothingMore() {
        start("money" to "100")
        val shop = open(fromMe(R.id.wallet_tv, WalletNewActivity::class.java), R.id.card_layout, CardActivity::class.java)
        // Tab 2 with bt_buy_three picks an offer whose single purchase costs 30 coins, as the
        // final 70 shows.
        shop.v<TabLayout>(R.id.main_tl).getTabAt(2)!!.select()
        JavaSide.settle()
        shop.v<View>(R.id.bt_buy_three).performClick()
        val buy = dialog().findViewById<View>(R.id.bt_buy_ok)!!
        val normal = server.web.dispatcher
        // Holds every reply's headers for one second, so the first purchase is still unanswered
        // when the second tap lands.
        server.web.dispatcher = object : Dispatcher() {  // the server answers a second later
            override fun dispatch(request: RecordedRequest) = normal.dispatch(request).setHeadersDelay(1, TimeUnit.SECONDS)
        }
        repeat(2) {  // two taps as a finger gives them, before the server answers
            // Real DOWN and UP events pass through the button's touch handling as a finger's
            // would, unlike performClick; idling the looper after each pair lets that tap's click
            // run.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) buy.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Restores the normal dispatcher so the waits below are answered at once.
        server.web.dispatcher = normal
        JavaSide.waitForToast("购买成功")
        JavaSide.settle(500)
        // One purchase only: 100 − 30 = 70, where a second would have left 40.
        assertEquals("70", user()["money"])
    }

    @Test
    fun vipByMoneyStaysUnpaidByCoinsWithCoinsAndAsAGift() {
        start("money" to "30")
        val friend = JavaSide.user(server, "friend").first
        val vip = fromMe(R.id.vip_tv, VipNewActivity::class.java)
        // by WeChat Pay: an unpaid order, no VIP
        vip.v<View>(R.id.layout_buy_qian).performClick()
        dialog().click(R.id.layout_buy_qian)
        JavaSide.waitFor { server.table("orders").isNotEmpty() }
        // Paying by WeChat Pay makes a single order priced 30 that is never paid, so the vip field
        // stays unset.
        assertEquals("30", server.table("orders").values.single()["price"])
        assertEquals("待支付", server.table("orders").values.single()["state"])
        assertEquals(null, user()["vip"])
        // by coins: 30 coins for 30 days
        vip.v<View>(R.id.layout_buy_le_bi).performClick()
        dialog().click(R.id.lebi_ok)
        // Buying with coins costs 30 for 30 days, taking money from 30 to 0, and the state text
        // then starts with VIP已开通.
        JavaSide.waitFor { vip.v<TextView>(R.id.tv_vip_state).text.startsWith("VIP已开通") }
        assertEquals("0", user()["money"])
        // a gift of VIP to a friend: refused without coins, given with them
        vip.v<View>(R.id.tv_send_other).performClick()
        dialog().apply { type(R.id.receiver_uid_et, "$friend"); click(R.id.zs1_ok) }
        JavaSide.waitForToast("乐园币余额不足")
        // Coins are written straight into the user row so the second gift attempt can pay.
        user()["money"] = "30"
        vip.v<View>(R.id.tv_send_other).performClick()
        dialog().apply { type(R.id.receiver_uid_et, "$friend"); click(R.id.zs1_ok) }
        JavaSide.waitForToast("赠送成功")
        // The friend's vip field is compared with the current time in seconds, so it must hold an
        // end time in the future.
        assertTrue(user(friend)["vip"].toString().toLong() > System.currentTimeMillis() / 1000)
    }

    @Test
    fun storeBuysEquipsAndGiftsFrames() {
        start("money" to "200")
        val friend = JavaSide.user(server, "friend").first
        val store = fromMe(R.id.store_tv, StoreActivity::class.java)
        val list = store.v<RecyclerView>(R.id.rlv_store)
        // Waits for the store's single item before laying the list out.
        JavaSide.waitFor { list.adapter?.itemCount == 1 }
        val frame = list.rows().single()
        assertEquals("星光头像框", frame.v<TextView>(R.id.tv_title).text)
        frame.v<View>(R.id.rlt_status).performClick()
        dialog().click(R.id.zs1_ok)
        JavaSide.waitFor { frame.v<TextView>(R.id.tv_point).text == "立即装备" }
        // The frame costs 200 − 102 = 98; once bought, the same button reads 立即装备, and clicking it
        // again equips the frame, storing a .svga name in portraitframe.
        assertEquals("102", user()["money"])
        frame.v<View>(R.id.rlt_status).performClick()
        JavaSide.waitFor { user()["portraitframe"].toString().endsWith(".svga") }
        // a month of it for a friend
        frame.v<View>(R.id.tv_mark).performClick()
        dialog().apply { type(R.id.receiver_uid_et, "$friend"); click(R.id.zs1_ok) }
        // The month given to the friend lands in myGoods under the friend's uid and costs another
        // 98: 102 − 98 = 4.
        JavaSide.waitFor { server.table("myGoods").values.any { it["uid"] == "$friend" } }
        assertEquals("4", user()["money"])
    }

    @Test
    fun couponsStoreCardPackAndAdWithoutAd() {
        start()
        // A 会员券 for me with a minimum of 30, ending 86400 seconds (one day) after now, so it is
        // still valid.
        server.table("coupons")[server.nextId()] = mutableMapOf("uid" to "$me", "type" to "会员券", "price" to "5", "minimum_price" to "30",
            "start_time" to "1700000000", "end_time" to "${System.currentTimeMillis() / 1000 + 86400}")
        val coupons = fromMe(R.id.coupon_tv, CouponActivity::class.java)
        val list = coupons.v<CusPullLoadMoreRecyclerView>(R.id.pullLoadMoreRecyclerView).recyclerView
        JavaSide.waitFor { list.rows().isNotEmpty() }
        assertEquals("满30元可用", list.rows().single().v<TextView>(R.id.minimum_price_tv).text)
        // Clicking the coupon's right side must open VipNewActivity; id 0 goes unused because the
        // view is given.
        open(coupons, 0, VipNewActivity::class.java, list.rows().single().v(R.id.coupon_right_layout))
        // the second store's card pack, on its own data
        val store = Robolectric.buildActivity(StoreNewActivity::class.java).setup().get()
        store.v<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        // Tab 2 of StoreNewActivity must show five rows from data of its own, read at once without
        // waiting on the server.
        assertEquals(5, store.v<RecyclerView>(R.id.rlv_store).rows().size)
        // the rewarded video: the ad stand-in has none, so no reward
        val ad = Robolectric.buildActivity(ADnetActivity::class.java).setup().get()
        JavaSide.settle()
        // With no ad shown, the score in CommonUtil's user info stays 0 and the page does not
        // finish.
        assertEquals("0", CommonUtil.getInstance().userInfoList.score)
        assertTrue(!ad.isFinishing)
    }
}
