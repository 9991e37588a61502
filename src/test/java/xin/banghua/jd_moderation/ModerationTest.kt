/*
 * Tests user reports at three levels. The ReportSheet composable is driven directly with a
 * ReportViewModel and a fake image picker. The API service is called with no UI.
 * ModerationMainActivity lists earlier reports, reached both from its own intent and from a tab of
 * the host app. After each action, the stored rows in the server's tables are read back to check
 * what was submitted.
 */
package xin.banghua.jd_moderation

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import cn.valsarex.base_library.JavaSide
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import xin.banghua.beiyuan0.Main5Activity
import xin.banghua.beiyuan0.R
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.app.ActivityOptionsCompat
import java.io.File
import androidx.compose.runtime.remember
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import standin.TestServer
import xin.banghua.jd_moderation.api.ModerationApiService
import xin.banghua.jd_moderation.ui.ModerationMainActivity
import xin.banghua.jd_moderation.ui.ReportSheet
import xin.banghua.jd_moderation.viewmodel.ReportViewModel

@RunWith(AndroidJUnit4::class)
class ModerationTest {
    /**
     * This rule hosts setContent in its own activity; the second class uses the empty rule because
     * ActivityScenario launches its activity.
     */
    @get:Rule val compose = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets a fresh server, so the reports table starts empty.
     */
    private val server = TestServer.fresh()

    @Test
    fun reportSheetSubmitsTheChosenReasonAndRefusesWithoutOne() {
        TestServer.signIn(context, server, "reporter")
        val (target, _) = server.createUser("target")
        // A three-byte file in the cache directory serves as the picked image.
        val photo = Uri.fromFile(File(context.cacheDir, "evidence.png").apply { writeBytes(byteArrayOf(9, 8, 7)) })
        // The system picker answers with one image.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, listOf(photo))
                }
            }
        }
        compose.setContent {
            // remember keeps one view model across recompositions; it is initialized with the
            // context before the sheet uses it.
            val vm = remember { ReportViewModel().apply { initialize(context) } }
            // Overriding LocalActivityResultRegistryOwner makes launchers inside ReportSheet
            // register with the fake registry above.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) { ReportSheet(
                targetName = "用户",
                onSubmit = { reason, desc, images -> vm.submitReport("USER", target, reason, desc, images) },
                onDismiss = {},
                isSubmitting = vm.isSubmitting,
                submitResult = vm.submitResult,
                errorMessage = vm.errorMessage
            ) }
        }
        // Submitting is disabled until a reason is chosen.
        compose.onNodeWithText("提交举报").assertIsNotEnabled()
        compose.onNodeWithText("骚扰辱骂").performClick()
        compose.onNodeWithText("补充描述（选填）").performTextInput("半夜一直发消息")
        // The sheet's lower rows can be off-screen, so each is scrolled into view before the
        // click.
        compose.onNodeWithText("添加图片").performScrollTo().performClick()
        compose.onNodeWithText("提交举报").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("举报已提交，我们会尽快处理")).fetchSemanticsNodes().isNotEmpty() }
        // single() fails on zero or several rows. The label 骚扰辱骂 must be stored as the reason code
        // HARASSMENT.
        val stored = server.table("reports").values.single()
        assertEquals("HARASSMENT", stored["reason"])
        assertEquals(target, stored["targetId"])
        assertEquals("半夜一直发消息", stored["description"])
        val url = (stored["images"] as List<*>).single() as String
        // The image URL must match a stored file whose path has reports as its third '/'-separated
        // part; for "/u/reports/f.png" a leading slash gives an empty first part, then u, then
        // reports.
        assertEquals("reports", server.table("files").values.single { it["url"] == url }["path"].toString().split('/')[2])
    }

    @Test
    fun submitFailsWhenNotSignedIn() = runBlocking {
        val result = ModerationApiService(context).submitReport("USER", 1L, "SPAM")
        assertTrue(result.isFailure)
        assertTrue(server.table("reports").isEmpty())
    }
}

/** The entry activity, started as the app starts it, lists the reports made before. */
@RunWith(AndroidJUnit4::class)
class ModerationMainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun myReportsShowsReportsWithStatus() {
        // This class has no server field, so each test chooses how its server is started.
        val server = TestServer.fresh()
        TestServer.signIn(context, server, "reporter")
        val (target, _) = server.createUser("spammer")
        runBlocking {
            assertTrue(ModerationApiService(context).submitReport("USER", target, "SPAM", "广告刷屏").isSuccess)
        }
        // The row's status is changed on the server directly; the list must show it as 已处理.
        server.table("reports").values.single()["status"] = "REVIEWED"
        ActivityScenario.launch<ModerationMainActivity>(ModerationMainActivity.createMyReportsIntent(context)).use {
            // A row's title joins the target type label and the reason label, here for a USER
            // report with reason SPAM.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("用户 · 垃圾广告")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("已处理").assertExists()
            compose.onNodeWithText("广告刷屏").assertExists()
        }
    }

    @Test
    fun theMeTabOpensMyReports() {
        // This server comes from JavaSide.start rather than TestServer.fresh; sign-in and user
        // creation then work the same way.
        val server = JavaSide.start()
        TestServer.signIn(context, server, "reporter")
        val (target, _) = server.createUser("spammer")
        runBlocking { assertTrue(ModerationApiService(context).submitReport("USER", target, "HARASSMENT").isSuccess) }
        val tab = Robolectric.buildActivity(Main5Activity::class.java).setup().get()
        // Sets up Main5Activity and clicks the TextView under R.id.content whose text is 我的举报.
        // first throws if no such view exists.
        tab.findViewById<ViewGroup>(R.id.content)!!.children.first { (it as? TextView)?.text == "我的举报" }.performClick()
        // The click only records the activity start; that recorded intent is read from
        // JavaSide.app's shadow and launched for real.
        ActivityScenario.launch<ModerationMainActivity>(shadowOf(JavaSide.app).nextStartedActivity).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("用户 · 骚扰辱骂")).fetchSemanticsNodes().isNotEmpty() }
            // A report that nobody has reviewed shows 待审核.
            compose.onNodeWithText("待审核").assertExists()
        }
    }
}
