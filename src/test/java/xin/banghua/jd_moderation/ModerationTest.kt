package xin.banghua.jd_moderation

import android.content.Context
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
    @get:Rule val compose = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TestServer.fresh()

    @Test
    fun reportSheetSubmitsTheChosenReasonAndRefusesWithoutOne() {
        TestServer.signIn(context, server, "reporter")
        val (target, _) = server.createUser("target")
        compose.setContent {
            val vm = remember { ReportViewModel().apply { initialize(context) } }
            ReportSheet(
                targetName = "用户",
                onSubmit = { reason, desc, images -> vm.submitReport("USER", target, reason, desc, images) },
                onDismiss = {},
                isSubmitting = vm.isSubmitting,
                submitResult = vm.submitResult,
                errorMessage = vm.errorMessage
            )
        }
        compose.onNodeWithText("提交举报").assertIsNotEnabled()
        compose.onNodeWithText("骚扰辱骂").performClick()
        compose.onNodeWithText("补充描述（选填）").performTextInput("半夜一直发消息")
        compose.onNodeWithText("提交举报").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("举报已提交，我们会尽快处理")).fetchSemanticsNodes().isNotEmpty() }
        val stored = server.table("reports").values.single()
        assertEquals("HARASSMENT", stored["reason"])
        assertEquals(target, stored["targetId"])
        assertEquals("半夜一直发消息", stored["description"])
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
        val server = TestServer.fresh()
        TestServer.signIn(context, server, "reporter")
        val (target, _) = server.createUser("spammer")
        runBlocking {
            assertTrue(ModerationApiService(context).submitReport("USER", target, "SPAM", "广告刷屏").isSuccess)
        }
        server.table("reports").values.single()["status"] = "REVIEWED"
        ActivityScenario.launch<ModerationMainActivity>(ModerationMainActivity.createMyReportsIntent(context)).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("用户 · 垃圾广告")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("已处理").assertExists()
            compose.onNodeWithText("广告刷屏").assertExists()
        }
    }
}
