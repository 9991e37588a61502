/*
 * Stand-in backend (see StandInServer, AppActions): the wallet's, VIP's, store's and card shop's actions. A user's
 * balances are fields of "users": income (收益, what others' gifts earned, in yuan), money (乐园币) and score (积分).
 * Nothing here takes or pays real money: a recharge or a VIP bought with money makes an order of "orders" that stays
 * 待支付, so coins, VIP and goods never come from payment. Coins come only from exchanging income (incomeExchangeMoney);
 * coins and score buy VIP, goods and cards, each spending recorded in "bills" (BillActivity's list).
 */
package standin

import okhttp3.mockwebserver.MockResponse

private fun now() = System.currentTimeMillis() / 1000
private fun Any?.num(): Double = this?.toString()?.toDoubleOrNull() ?: 0.0
private fun Double.text(): String = if (this % 1.0 == 0.0) toLong().toString() else "%.2f".format(this)

/** VIP plans by vip_id (VipNewActivity, VIPSendDialog): field, days, price in coins or yuan. */
private val VIP_PLANS = mapOf(4 to Triple("vip", 365, 278.0), 2 to Triple("vip", 180, 148.0), 5 to Triple("vip", 30, 30.0),
    11 to Triple("svip", 365, 1098.0), 12 to Triple("svip", 180, 588.0), 13 to Triple("svip", 30, 128.0))

/** The card shop's tiers by card_id (card/OneFragment…FiveFragment): CardList field, cards, price in coins. */
private val CARD_TIERS = mapOf(1 to Triple("match_card", 15, 30.0), 2 to Triple("match_card", 45, 76.0), 3 to Triple("match_card", 150, 240.0),
    4 to Triple("cp_card", 1, 10.0), 5 to Triple("cp_card", 3, 25.0), 6 to Triple("cp_card", 10, 80.0),
    7 to Triple("top_card", 1, 30.0), 8 to Triple("top_card", 3, 76.0), 9 to Triple("top_card", 10, 240.0),
    10 to Triple("name_card", 1, 10.0), 11 to Triple("name_card", 3, 25.0), 12 to Triple("name_card", 10, 80.0),
    13 to Triple("property_card", 1, 10.0), 14 to Triple("property_card", 3, 25.0), 15 to Triple("property_card", 10, 80.0))

private val CARD_NAMES = mapOf("match_card" to "匹配卡", "cp_card" to "CP绑定卡", "top_card" to "帖子加精卡", "name_card" to "改名卡", "property_card" to "改属性卡")

/** Recharge choices by coin_id (wallet.Chongzhi): yuan to pay. */
private val COIN_PRICES = mapOf("6" to 6.0, "30" to 30.0, "98" to 98.0, "298" to 298.0, "518" to 518.0)

/** The store's goods (getStore): frames and rides for coins, score or tasks (任务: not for sale). */
private val GOODS = listOf(
    listOf("头像框", "星光头像框", "闪烁的星光环绕头像", "乐园币", "30", "98"),
    listOf("头像框", "花环头像框", "用积分换的花环", "积分", "300", "900"),
    listOf("头像框", "认证头像框", "实名认证专属头像框", "任务", "0", "0"),
    listOf("坐骑", "跑车", "进场时开着跑车出场", "乐园币", "60", "198"),
    listOf("坐骑", "单车", "用积分换的单车", "积分", "500", "1500"))

private fun StandInServer.goods(): MutableMap<Long, MutableMap<String, Any?>> = table("goods").also { t ->
    if (t.isEmpty()) GOODS.forEach { (type, name, desc, currency, week, month) ->
        val id = nextId()
        t[id] = mutableMapOf("id" to id.toString(), "goods_id" to id.toString(), "type" to type, "name" to name, "description" to desc,
            "currency" to currency, "price_week" to week, "price_month" to month, "price" to month, "svga" to "goods_$id.svga", "image" to "", "tag" to "")
    }
}

private operator fun <T> List<T>.component6() = this[5]

private fun Req.user() = s.table("users")[my]!!

/** A coupon of mine of that type, unused and in date, that a price reaches ("0" or none: no coupon). */
private fun Req.coupon(type: String, price: Double): MutableMap<String, Any?>? =
    f["coupon_id"]?.toLongOrNull()?.let { s.table("coupons")[it] }?.takeIf {
        it["uid"].toString() == my.toString() && it["type"] == type && it["used"] != true &&
            it["end_time"].num() > now() && it["minimum_price"].num() <= price
    }

/** Spends coins (money) or score of mine: false when the balance is short. The spending goes to the bills. */
private fun Req.spend(field: String, amount: Double, what: String, to: String = my.toString()): Boolean {
    val u = user()
    if (u[field].num() < amount) return false
    u[field] = (u[field].num() - amount).text()
    if (field == "money") add("bills", "user_id" to my.toString(), "receiver" to to, "price" to amount.text(), "bill_description" to what, "time" to now().toString())
    return true
}

/** A money order that nobody pays (the payment SDKs can't be had). */
private fun Req.order(what: String, price: Double) =
    add("orders", "uid" to my.toString(), "what" to what, "price" to price.text(), "state" to "待支付", "time" to now().toString())

/** Lengthens a membership (vip or svip: its end in seconds) of the user by days. */
private fun StandInServer.grantVip(uid: Any?, field: String, days: Int) {
    val u = table("users")[uid.toString().toLong()]!!
    u[field] = (maxOf(u[field].num(), now().toDouble()) + days * 86400L).toLong().toString()
}

/** What a store good costs for the week or the month, in its currency. */
private fun price(g: Map<String, Any?>, weekOrMonth: String?) = (if (weekOrMonth == "week") g["price_week"] else g["price_month"]).num()

/** Gives the good to uid for a week or a month (added to what is left). */
private fun Req.own(uid: String, g: Map<String, Any?>, weekOrMonth: String?) {
    val days = if (weekOrMonth == "week") 7 else 30
    val have = rows("myGoods", "uid" to uid, "goods_id" to g["id"]).firstOrNull()
    val end = maxOf(have?.get("expired_time").num(), now().toDouble()) + days * 86400L
    if (have != null) have["expired_time"] = end.toLong().toString()
    else add("myGoods", "uid" to uid, "goods_id" to g["id"], "expired_time" to end.toLong().toString())
}

/** Pays a good in its currency (coupon 商城券 off coin prices); null when paid, else the refusal. */
private fun Req.payGood(g: Map<String, Any?>, what: String, to: String = my.toString()): String? {
    if (g["currency"] == "任务") return "此商品不可购买"
    val full = price(g, f["week_or_month"])
    val coupon = if (g["currency"] == "乐园币") coupon("商城券", full) else null
    val pay = (full - coupon?.get("price").num()).coerceAtLeast(0.0)
    if (!spend(if (g["currency"] == "积分") "score" else "money", pay, what, to)) return "余额不足！"
    coupon?.set("used", true)
    return null
}

internal val WALLET_ACTIONS: Map<String, Req.() -> MockResponse> = mapOf(
    // ---- wallet: bill, withdraw, exchange, recharge (unpaid) ----
    // My spendings and what others spent on me, latest first, 10 a page; the other side as userInfoList.
    "getBill" to {
        val mine = s.table("bills").values.filter { it["user_id"] == my.toString() || it["receiver"] == my.toString() }
            .sortedByDescending { it["id"] as Long }.drop(((f["pageindex"]?.toIntOrNull() ?: 1) - 1) * 10).take(10)
        if (mine.isEmpty()) no else json(mine.map { b ->
            val other = if (b["user_id"] == my.toString()) b["receiver"] else b["user_id"]
            b - "id" - "receiver" + ("userInfoList" to s.userInfo(other))
        })
    },
    // Withdrawal of income to an Alipay account (fields as WalletNewActivity sends them): only for verified users; it
    // waits for a transfer that the stand-in never makes (state 待打款), the income held back meanwhile.
    "withdraw" to {
        val amount = f["money"]?.toDoubleOrNull()
        when {
            user()["rp_verify_time"].num() == 0.0 -> text("请完成实名认证后再试")
            f["account"].isNullOrBlank() || f["name"].isNullOrBlank() -> text("请填写支付宝账号和姓名")
            amount == null || amount <= 0 -> text("请输入正确的提现金额")
            amount > user()["income"].num() -> text("对不起，您的余额不足哦！")
            else -> {
                user()["income"] = (user()["income"].num() - amount).text()
                add("withdrawals", "uid" to my.toString(), "account" to f["account"], "name" to f["name"], "money" to amount.text(),
                    "state" to "待打款", "time" to now().toString())
                text("提现申请已提交，请等待到账")
            }
        }
    },
    // Income to coins, 1 yuan = 1 coin, plus 5% (the dialog's "奖励5%").
    "incomeExchangeMoney" to {
        val n = f["num"]?.toDoubleOrNull()
        when {
            n == null || n <= 0 -> info(400, "请输入正确的兑换数量")
            n > user()["income"].num() -> info(400, "收益余额不足")
            else -> {
                val u = user()
                u["income"] = (u["income"].num() - n).text()
                u["money"] = (u["money"].num() + n * 1.05).text()
                info(200, "兑换成功，获得${(n * 1.05).text()}乐园币")
            }
        }
    },
    "buyCoinWechat" to {
        val price = COIN_PRICES[f["coin_id"]] ?: return@to text("false")
        val o = order("充值${f["coin_id"]}乐园币", price)
        json(mapOf("appid" to "YOUR_WX_APP_ID", "mch_id" to "0", "prepay_id" to "prepay-${o["id"]}", "nonce_str" to "${o["id"]}",
            "timeStamp" to now().toString(), "sign" to ""))
    },
    "buyCoinAlipay" to {
        val price = COIN_PRICES[f["coin_id"]] ?: return@to text("false")
        text("out_trade_no=${order("充值${f["coin_id"]}乐园币", price)["id"]}&total_amount=${price.text()}")
    },
    // The latest order's state: never paid here.
    "checkOrder" to { text(rows("orders", "uid" to my).maxByOrNull { it["id"] as Long }?.get("state")?.toString() ?: "false") },

    // ---- VIP: by money (an unpaid order), by coins, as a gift ----
    "getUnifiedorder" to {
        val plan = VIP_PLANS[f["vip_id"]?.toIntOrNull()] ?: return@to text("false")
        val pay = (plan.third - coupon("会员券", plan.third)?.get("price").num()).coerceAtLeast(0.0)
        val o = order("${plan.first} ${plan.second}天", pay)
        json(mapOf("appid" to "YOUR_WX_APP_ID", "mch_id" to "0", "prepay_id" to "prepay-${o["id"]}", "nonce_str" to "${o["id"]}",
            "timeStamp" to now().toString(), "sign" to ""))
    },
    "alipayorder" to {
        val plan = VIP_PLANS[f["vip_id"]?.toIntOrNull()] ?: return@to text("false")
        val pay = (plan.third - coupon("会员券", plan.third)?.get("price").num()).coerceAtLeast(0.0)
        text("out_trade_no=${order("${plan.first} ${plan.second}天", pay)["id"]}&total_amount=${pay.text()}")
    },
    "moneyExchangeVip" to {
        val plan = VIP_PLANS[f["vip_id"]?.toIntOrNull()] ?: return@to text("会员类型不存在")
        val coupon = coupon("会员券", plan.third)
        if (!spend("money", (plan.third - coupon?.get("price").num()).coerceAtLeast(0.0), "兑换${plan.first.uppercase()}${plan.second}天")) text("乐园币余额不足")
        else { coupon?.set("used", true); s.grantVip(my, plan.first, plan.second); text("兑换成功") }
    },
    "sendVip" to {
        val plan = VIP_PLANS[f["vip_id"]?.toIntOrNull()] ?: return@to text("会员类型不存在")
        val to = f["receiver_uid"]
        when {
            s.userInfo(to) == null -> text("用户不存在")
            to == my.toString() -> text("不能赠送给自己")
            !spend("money", plan.third, "赠送${plan.first.uppercase()}${plan.second}天", to!!) -> text("乐园币余额不足")
            else -> { s.grantVip(to, plan.first, plan.second); text("赠送成功") }
        }
    },
    // Only memberships paid with money can be refunded, and none is paid here.
    "RefundSvipAndVip" to { text("没有可退款的会员订单") },

    // ---- store: frames and rides ----
    "getStore" to { s.goods().values.filter { it["type"] == f["type"] }.ifEmpty { null }?.let { json(it) } ?: no },
    // My goods not yet expired, as the store lists them, with when each runs out.
    "getMyGoods" to {
        val mine = rows("myGoods", "uid" to my).filter { it["expired_time"].num() > now() }
            .mapNotNull { m -> s.goods()[m["goods_id"].toString().toLong()]?.plus("expired_time" to m["expired_time"]) }
        if (mine.isEmpty()) no else json(mine)
    },
    "buyStoreGoodsNew" to {
        val g = f["id"]?.toLongOrNull()?.let { s.goods()[it] } ?: return@to text("商品不存在")
        payGood(g, "购买${g["name"]}")?.let { text(it) } ?: run { own(my.toString(), g, f["week_or_month"]); text("购买成功！") }
    },
    "sendStoreGoodsNew" to {
        val g = f["id"]?.toLongOrNull()?.let { s.goods()[it] } ?: return@to text("商品不存在")
        val to = f["receiver_uid"]
        if (s.userInfo(to) == null || to == my.toString()) text("用户不存在")
        else payGood(g, "赠送${g["name"]}", to!!)?.let { text(it) } ?: run { own(to, g, f["week_or_month"]); text("赠送成功！") }
    },
    // Wears a good I own (a 任务 frame only when verified); "-1" takes the frame off, "-2" the ride.
    "equipGoods" to {
        val u = user()
        when (f["id"]) {
            "-1" -> { u["portraitframe"] = ""; info(200, "已卸下") }
            "-2" -> { u["vehicle"] = ""; info(200, "已卸下") }
            else -> {
                val g = f["id"]?.toLongOrNull()?.let { s.goods()[it] }
                val owned = g != null && (rows("myGoods", "uid" to my, "goods_id" to g["id"]).any { it["expired_time"].num() > now() } ||
                    g["currency"] == "任务" && u["rp_verify_time"].num() > 0)
                if (!owned) info(400, "尚未拥有该商品")
                else { u[if (g!!["type"] == "头像框") "portraitframe" else "vehicle"] = g["svga"]; info(200, "装备成功") }
            }
        }
    },

    // ---- card shop: coins (匹配券 off match cards) for cards; the answer is my cards (CardList), "false" when short ----
    "buyCard" to {
        val tier = CARD_TIERS[f["card_id"]?.toIntOrNull()] ?: return@to no
        val coupon = if (tier.first == "match_card") coupon("匹配券", tier.third) else null
        if (!spend("money", (tier.third - coupon?.get("price").num()).coerceAtLeast(0.0), "购买${tier.second}张${CARD_NAMES[tier.first]}")) no
        else {
            coupon?.set("used", true)
            val cards = rows("cards", "uid" to my).firstOrNull() ?: add("cards", "uid" to my.toString())
            cards[tier.first] = (cards[tier.first].num() + tier.second).text()
            json(cards - "uid" + ("id" to cards["id"].toString()))
        }
    },
)
