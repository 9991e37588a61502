/*
 * Drives the one-to-one chat page of ChatMainActivity under Robolectric against a TestServer, with
 * ChatPeer users acting on the other side of the conversation. Each test opens the page through
 * openChat and acts on the Compose tree through the send, menu and pick helpers. It then checks
 * the result in three places: on screen, in the server's stored rows (read through stored) and in
 * the frames the peer received (b.frames). The app's main-thread work only advances when the main
 * looper is idled, so every wait goes through waitUntil, which steps the looper 16 ms before each
 * check. signIn must run before any test, because it points Compose at this test's Choreographer
 * and creates b.
 */
package xin.banghua.jd_chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.valsarex.base_library.list.UserInfoList
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ChatPeer
import standin.ChatRoutes
import standin.StandInMediaRecorder
import standin.TestServer
import xin.banghua.base.common.TokenManager
import xin.banghua.beiyuan0.JDCommon
import xin.banghua.beiyuan0.Personage.PersonageActivity
import xin.banghua.jd_chat.network.WebSocketManager
import xin.banghua.jd_chat.network.models.ChatMessage
import xin.banghua.jd_chat.network.models.sortedBySeqThenTime
import xin.banghua.jd_chat.ui.ChatMainActivity

/** The 1:1 chat page, opened as the app opens it (ChatMainActivity.createChatIntent(ctx, 0L, partnerId)), with a second user on the stand-in. */
@RunWith(AndroidJUnit4::class)
class ChatScreenTest {
    /**
     * An empty rule, because each test launches its own activity through ActivityScenario. The
     * rule only supplies the Compose test API and its waitUntil.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * server from TestServer.fresh().
     */
    private val server = TestServer.fresh()
    /**
     * Holds the signed-in user's id once signIn has run. It is read as the target of every peer
     * send and as friendOf.
     */
    private var me = 0L
    /**
     * lateinit because the peer is made friends with me, whose id only exists after sign-in.
     */
    private lateinit var b: ChatPeer

    @Before
    fun signIn() {
        // This must come before any activity launch, since the launched page composes on the
        // shared AndroidUiDispatcher.
        useThisTestsChoreographer()
        // Returns this user's id, which the peer built on the next line needs.
        me = TestServer.signInToChat(context, server, "me")
        b = ChatPeer(server, "小红", friendOf = me)
    }

    /**
     * Launches the page with 0L as the second argument and the partner id as the third, defaulting
     * to b. It returns the scenario only once the settings button is composed, and callers close
     * it with use.
     */
    private fun openChat(partner: Long = b.id): ActivityScenario<ChatMainActivity> =
        ActivityScenario.launch<ChatMainActivity>(ChatMainActivity.createChatIntent(context, 0L, partner)).also {
            // The page, not the partner's name: under the test's Compose clock the profile can answer while the top
            // bar is first composed, and that change is then not recomposed (nothing else changes the title).
            waitUntil { compose.onAllNodesWithContentDescription("聊天设置").fetchSemanticsNodes().isNotEmpty() }
        }
    /** Waits, running the main looper (the app's Dispatchers.Main work) between checks. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() }
    /**
     * Uses substring matching, so a text found inside a longer label also ends the wait, as with
     * the quote checks that wrap their text in other characters.
     */
    private fun waitFor(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Re-reads the chatMessages table on every call, so it can be polled inside waitUntil. For
     * example, after c's three sends, stored("TEXT") holds three rows.
     */
    private fun stored(type: String) = server.table("chatMessages").values.filter { it["type"] == type }
    private fun send(text: String) {
        // onNode needs exactly one node with a set-text action, so the page must show a single
        // input field.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("发送").performClick()
    }
    /**
     * Both lookups need exactly one node with that text, so the row text must be unique on screen
     * when the menu is opened.
     */
    private fun menu(row: String, item: String) {
        compose.onNodeWithText(row).performTouchInput { longClick() }
        compose.onNodeWithText(item).performClick()
    }
    /** Taps the attachment button and answers the system picker with a file of that name. */
    private fun pick(scenario: ActivityScenario<ChatMainActivity>, name: String) {
        compose.onNodeWithContentDescription("添加").performClick()
        // Writes 512 bytes counting 0 to 255 twice, wrapped to signed bytes, so the upload has
        // real content. The picker result itself only carries the file's Uri.
        val file = File(context.cacheDir, name).apply { writeBytes(ByteArray(512) { it.toByte() }) }
        // Robolectric records the picker launch instead of showing it.
        scenario.onActivity { a ->
            val activity = shadowOf(a)
            // Replies to that exact recorded intent with RESULT_OK and the file Uri, as if the
            // user had chosen the file.
            activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }
    /**
     * Routes any request whose path starts with /api/upload to answer and every other request to
     * the normal dispatcher. This lets a test make uploads fail, or slow them down, while the rest
     * of the server keeps working.
     */
    private fun uploads(answer: (RecordedRequest) -> MockResponse, normal: Dispatcher) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = if (request.path!!.startsWith("/api/upload")) answer(request) else normal.dispatch(request)
    }

    @Test
    fun textGoesBothWaysThroughTheRelay() {
        // Another chat's later sequences are in the pool: a message sent here still sorts by this chat's own sequence.
        val c = ChatPeer(server, "小明", friendOf = me)
        // These three messages come from c, so they belong to a different chat than the one opened
        // below.
        repeat(3) { c.send(me, "TEXT", "在吗$it") }
        // All three must be stored before the page opens, so their sequences already exist when
        // this chat sends.
        waitUntil { stored("TEXT").size == 3 }
        openChat().use {
            send("你好")
            // The first message of this chat must carry sequence 1, whatever c's chat has reached.
            // It arrives as a JSON number, hence 1.0, with me as the sender's nickname.
            waitUntil { b.frames("TEXT").any { it["content"] == "你好" && it["sequence"] == 1.0 && it["fromUserNickname"] == "me" } }
            b.send(me, "TEXT", "在的")
            waitFor("在的")
            waitFor("你好")
            // Twenty rounds of a 16 ms looper step plus 10 ms of real sleep let the list settle
            // before any positions are read.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(10) }
            // Compares top edges in root coordinates: the message sent first must sit above the
            // reply that came after it.
            val top = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
            assert(top("你好") < top("在的")) { "你好 shows below the reply 在的" }
        }
    }

    @Test
    fun thePoolSortsTheSameWhateverOrderItsMessagesCameIn() {
        // Sequences count per chat, so a pool of several chats has sequence and time disagreeing;
        // a message without a sequence yet (sent, not acknowledged) goes last.
        val x = ChatMessage("x", 1, 2, sequence = 5, timestamp = 1000)
        // x has sequence 5 at time 1000 and y has sequence 50 at time 500, so ordering by sequence
        // puts x before y even though y is older.
        val y = ChatMessage("y", 3, 2, sequence = 50, timestamp = 500)
        // n has no sequence, so it must come last even though its time of 750 falls between the
        // other two.
        val n = ChatMessage("n", 2, 1, timestamp = 750)
        // Sorts three rotations of the same three messages and keeps only their ids.
        val orders = listOf(listOf(x, y, n), listOf(y, n, x), listOf(n, x, y)).map { p -> p.sortedBySeqThenTime().map { it.messageId } }
        // distinct collapses the three lists into one only if every order gave x, y, n.
        assertEquals(listOf(listOf("x", "y", "n")), orders.distinct())
    }

    @Test
    fun typingShowsOnBothSidesAndReadMessagesAreMarked() {
        // Sent before the page opens, so the page finds it as an unread message.
        b.send(me, "TEXT", "早")
        openChat().use {
            waitFor("早")
            waitUntil { b.frames("READ_RECEIPT").isNotEmpty() && stored("TEXT").single()["status"] == "READ" } // opening the chat reads it
            // Typing without sending must already emit a TYPING frame to the peer.
            compose.onNode(hasSetTextAction()).performTextInput("在")
            waitUntil { b.frames("TYPING").isNotEmpty() }
            // The peer's own TYPING frame must make the typing indicator appear.
            b.send(me, "TYPING")
            waitFor("对方正在输入...")
            // Sends the text typed above, and the send on the next line follows immediately.
            compose.onNodeWithContentDescription("发送").performClick()
            send("晚上见") // back to back: the receipt can come before the second one's ACK is merged
            waitUntil { b.frames("TEXT").size == 2 }
            // One receipt from the peer must mark both sent messages as read.
            b.send(me, "READ_RECEIPT")
            // Waits for two 已读 labels, one on each sent message.
            waitUntil { compose.onAllNodesWithText("已读").fetchSemanticsNodes().size == 2 }
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(10) }
            assertEquals(2, compose.onAllNodesWithText("已读").fetchSemanticsNodes().size) // and stays: a status doesn't go back
        }
    }

    @Test
    fun picturesVideosAndFilesGoUpAndOutAsTheirType() {
        // The file extension decides the stored type: .png becomes IMAGE, .mp4 becomes VIDEO and
        // .pdf becomes FILE. Each wait finishes before the next pick, so every picker result
        // answers its own launch.
        openChat().use { scenario ->
            pick(scenario, "photo.png")
            waitUntil { stored("IMAGE").isNotEmpty() }
            pick(scenario, "clip.mp4")
            waitUntil { stored("VIDEO").isNotEmpty() }
            pick(scenario, "notes.pdf")
            waitUntil { stored("FILE").isNotEmpty() }
            // A FILE bubble shows the file name.
            waitFor("notes.pdf")
            // Each message holds a single attachment whose url lies under the server's files/chat/
            // path. This means the URL returned by the upload is what gets sent, not the local
            // file Uri.
            for (type in listOf("IMAGE", "VIDEO", "FILE")) {
                @Suppress("UNCHECKED_CAST")
                val url = (stored(type).single()["attachments"] as List<Map<String, Any?>>).single()["url"] as String
                assert(url.startsWith(server.baseUrl + "files/chat/")) { url }
            }
            // The peer must receive one frame of each of the three types.
            waitUntil { listOf("IMAGE", "VIDEO", "FILE").all { b.frames(it).isNotEmpty() } }
        }
    }

    @Test
    fun theirPicturesVideosFilesStickersAndPlacesShow() {
        openChat().use {
            // Attachments go as lists of maps with a url and a mimeType. The FILE below also
            // carries fileName and size, and the LOCATION carries a nested location map.
            b.send(me, "IMAGE", "", "attachments" to listOf(mapOf("url" to server.baseUrl + "files/chat/images/1_a.png", "mimeType" to "image/png")))
            b.send(me, "VIDEO", "", "attachments" to listOf(mapOf("url" to server.baseUrl + "files/chat/videos/2_b.mp4", "mimeType" to "video/mp4")))
            b.send(me, "FILE", "合同.pdf", "attachments" to listOf(mapOf("url" to server.baseUrl + "files/chat/files/3_c.pdf", "fileName" to "合同.pdf", "size" to 2048)))
            b.send(me, "STICKER", "😊")
            b.send(me, "LOCATION", "人民广场", "location" to mapOf("latitude" to 31.23, "longitude" to 121.47, "name" to "人民广场", "address" to "上海市黄浦区"))
            // The location bubble shows the address from the nested map.
            waitFor("上海市黄浦区")
            waitFor("合同.pdf")
            waitFor("😊")
            // Scrolls to each media node by content description, since rows scrolled out of view
            // may not be composed and so cannot be found.
            for (media in listOf("图片", "播放")) compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription(media))
            compose.onNodeWithContentDescription("图片").performTouchInput { longClick() }
            compose.onNodeWithText("引用").assertExists() // a picture's row menu
        }
    }

    @Test
    fun aStickerFromThePanel() {
        openChat().use {
            // Opens the sticker panel.
            compose.onNodeWithContentDescription("表情").performClick()
            waitFor("👍")
            compose.onNodeWithText("👍").performClick()
            // singleOrNull yields null for zero rows or for several, so a sticker sent twice keeps
            // the wait going until it times out.
            waitUntil { stored("STICKER").singleOrNull()?.get("content") == "👍" && b.frames("STICKER").isNotEmpty() }
        }
    }

    @Test
    @Config(shadows = [StandInMediaRecorder::class])
    fun aRecordedVoiceMessageGetsItsTranscriptWrittenBack() {
        // Grants the microphone permission up front, so recording starts without a permission
        // request.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openChat().use {
            compose.onNodeWithContentDescription("切换语音").performClick()
            // Holds a press at the button's center, and 1.2 s of real time passes before the
            // release.
            compose.onNodeWithText("按住 说话").performTouchInput { down(center) }
            Thread.sleep(1200)
            // While held, the button's label changes, so the release is sent to the node carrying
            // the new text.
            compose.onNodeWithText("松开 发送", substring = true).performTouchInput { up() }
            waitUntil { stored("VOICE").isNotEmpty() && b.frames("VOICE").isNotEmpty() }
            Thread.sleep(500) // the transcription service answers a while after the upload
            // Writes the transcript back to the single stored VOICE message, found by its
            // messageId.
            ChatRoutes.transcribe(server, stored("VOICE").single()["messageId"] as String, "今晚八点见")
            waitFor("今晚八点见")
        }
    }

    @Test
    fun aFailedUploadShowsOnItsBubbleAndIsRetriedFromIt() {
        // Kept so the finally block restores the normal routes even if an assertion fails.
        val normal = server.web.dispatcher
        try {
            // Every upload answers 503, so the picture's bubble ends up in the failed state.
            server.web.dispatcher = uploads({ MockResponse().setResponseCode(503) }, normal)
            openChat().use { scenario ->
                pick(scenario, "photo.png")
                waitFor("发送失败，点击重试")
                // The retry uses the normal routes, with headers held back 1 s. That keeps the
                // upload in progress long enough to be seen.
                server.web.dispatcher = uploads({ normal.dispatch(it).setHeadersDelay(1, TimeUnit.SECONDS) }, normal)
                compose.onNodeWithText("发送失败，点击重试").performClick()
                // An indeterminate progress bar marks a bubble while it uploads. It is searched in
                // the unmerged tree so that a bar merged into its bubble is still found.
                val uploading = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
                waitUntil { compose.onAllNodes(uploading, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
                // The wait ends once the IMAGE is stored and the progress bar is gone.
                waitUntil { stored("IMAGE").isNotEmpty() && compose.onAllNodes(uploading, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
                // Exactly one picture shows: the retry reuses the failed bubble rather than adding
                // a second one.
                assertEquals(1, compose.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().size)
                compose.onNodeWithText("发送失败，点击重试").assertDoesNotExist()
            }
        } finally {
            server.web.dispatcher = normal
        }
    }

    @Test
    fun quoteTheirMessageInAReplyThenRecallIt() {
        // send returns the message's id. It is kept to check the reply's quote and to recall the
        // message later.
        val theirs = b.send(me, "TEXT", "晚上吃什么")
        openChat().use {
            waitFor("晚上吃什么")
            menu("晚上吃什么", "引用")
            waitFor("：晚上吃什么") // the quote draft above the input
            send("火锅")
            @Suppress("UNCHECKED_CAST")
            waitUntil { (stored("TEXT").firstOrNull { it["content"] == "火锅" }?.get("quote") as? Map<String, Any?>)?.get("messageId") == theirs }
            waitFor("：晚上吃什么」") // the quote shown on the reply
            menu("火锅", "撤回")
            // The menu item and the confirm button share the text 撤回, so this second tap confirms
            // the recall.
            compose.onNodeWithText("撤回").performClick()
            waitFor("你撤回了一条消息")
            // The server marks the reply RECALLED and the peer receives a RECALL_MESSAGE frame.
            waitUntil { stored("TEXT").single { it["content"] == "火锅" }["status"] == "RECALLED" && b.frames("RECALL_MESSAGE").isNotEmpty() }
            // The peer recalls its own message, passing that message's id as the content.
            b.send(me, "RECALL_MESSAGE", theirs)
            waitFor("对方撤回了一条消息")
        }
    }

    @Test
    fun anOffensiveMessageIsReviewedAndItsSenderMutedUntilPardoned() {
        openChat().use {
            // The first offensive text brings up a prompt, and choosing 不介意 sends feedback.
            b.send(me, "TEXT", "滚开")
            waitFor("不介意")
            compose.onNodeWithText("不介意").performClick()
            waitFor("已反馈")
            b.send(me, "TEXT", "你个傻瓜")
            // The second text is quoted in the prompt.
            waitFor("「你个傻瓜」可能冒犯了你")
            compose.onNodeWithText("被冒犯了").performClick()
            waitFor("原谅对方")
            // Two reviews are stored in order: the first not offended, the second offended.
            waitUntil { server.table("chatReviews").values.map { it["offended"] } == listOf(false, true) }
            b.send(me, "TEXT", "对不起")
            // Once the peer is marked as offending, its next text is acknowledged with status
            // REJECTED.
            waitUntil { b.frames("ACK").any { it["status"] == "REJECTED" } }
            compose.onNodeWithText("原谅对方").performClick()
            waitFor("已原谅")
            // Pardoning sends the peer a SYSTEM frame with exactly this text.
            waitUntil { b.frames("SYSTEM").any { it["content"] == "对方原谅了你，可以继续发消息了" } }
            b.send(me, "TEXT", "谢谢原谅")
            // After the pardon, the peer's texts show again.
            waitFor("谢谢原谅")
        }
    }

    @Test
    fun aMessageFromSomeoneElseIsNotifiedWhileThisChatIsOpen() {
        // Built without friendOf, and it is not this page's partner.
        val c = ChatPeer(server, "阿明")
        openChat().use {
            c.send(me, "TEXT", "有空吗")
            // The notification manager is reached through WebSocketManager.appContext, which must
            // already be set at this point.
            val notifications = shadowOf(WebSocketManager.appContext!!.getSystemService(NotificationManager::class.java))
            waitUntil { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "有空吗" } }
            // The message is notified but does not appear on this chat's page.
            compose.onNodeWithText("有空吗").assertDoesNotExist()
        }
    }

    /** /app/personage comes from the app's group table (ARouter$$Group$$app). */
    @Test
    fun theSettingsButtonOpensThePartnersProfileThroughTheAppsHandler() {
        // Sets the static mContext field of _ARouter by reflection, so its routes can be resolved
        // in this test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, context)
        // Initialises JDCommon with this user's id, nickname and stored token, which the settings
        // handler uses.
        JDCommon.init(context, UserInfoList().apply { id = "$me"; nickname = "me"; user_token = runBlocking { TokenManager.getInstance(context).getToken() } })
        try {
            openChat().use {
                compose.onNodeWithContentDescription("聊天设置").performClick()
                // The profile is started from the application context, so it is found on the
                // Application's shadow.
                waitUntil { shadowOf(context as Application).peekNextStartedActivity() != null }
                val profile = shadowOf(context as Application).nextStartedActivity
                assertEquals(PersonageActivity::class.java.name, profile.component?.className)
                // The partner's id is passed as a string extra named userID.
                assertEquals("${b.id}", profile.getStringExtra("userID"))
            }
        } finally {
            // Clears the static handler so that whatever it holds after this test does not reach
            // later tests.
            ChatMainActivity.viewProfileHandler = null
        }
    }
}
