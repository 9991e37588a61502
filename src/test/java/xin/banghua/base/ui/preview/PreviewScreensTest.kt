/*
 * Tests ten Compose preview screens under Robolectric, one test per screen. Each test composes a
 * single screen through the rule, finds nodes by text, content description or semantics matchers,
 * then clicks, types or scrolls and asserts the text the screen shows next. exists returns a
 * Boolean where onNodeWithText would throw, so it can test each of a set of candidate texts. shown
 * keeps a typed string from counting as shown while it still sits in an input field. Screens that
 * take callbacks get lambdas that write a local variable, which the test checks at the end.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The ten preview screens: each renders and does its main action. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so small buttons can be clicked
class PreviewScreensTest {
    /**
     * A new rule instance is made for each test, so every test starts from an empty composition
     * with no state kept from another screen.
     */
    @get:Rule val compose = createComposeRule()

    /**
     * fetchSemanticsNodes returns an empty list instead of failing when nothing matches, so this
     * answers yes or no without stopping the test.
     */
    private fun exists(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Text shown outside any text field, so typed input alone does not count. */
    private fun shown(text: String) = hasText(text) and !hasSetTextAction()

    @Test
    fun bubblePopGamePopsBubblesAndScores() {
        // Composed with default arguments, so the screen runs on its own built-in sample data.
        compose.setContent { BubblePopGameScreen() }
        // The icon buttons carry content descriptions, so excluding nodes that have one leaves the
        // clickable, enabled bubbles.
        val bubble = hasClickAction() and isEnabled() and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
        // The query runs again before each click, so a bubble left disabled by the first pop is
        // not matched a second time; the two ✓ marks asserted below confirm that two different
        // bubbles were popped.
        compose.onAllNodes(bubble).onFirst().performClick()
        compose.onAllNodes(bubble).onFirst().performClick()
        // After two pops the screen is expected to show 6% and a score of 20; both texts must be
        // present, though the test does not say which label each belongs to.
        compose.onNodeWithText("6%").assertExists()
        compose.onNodeWithText("20").assertExists()
        compose.onAllNodesWithText("✓").assertCountEquals(2)
    }

    @Test
    fun conversationDetailSendsAMessage() {
        compose.setContent { ConversationDetailScreen() }
        // onNode requires exactly one node with a set-text action, so the screen must have a
        // single input field.
        compose.onNode(hasSetTextAction()).performTextInput("明天见")
        compose.onNodeWithContentDescription("发送消息").performClick()
        // performScrollToNode fails when no child matches, so this acts as the assertion that the
        // sent text appears in the scrolling list and not only in the field.
        compose.onNode(hasScrollAction()).performScrollToNode(shown("明天见"))
    }

    @Test
    fun creativeInspirationRefreshDrawsANewPrompt() {
        compose.setContent { CreativeInspirationScreen() }
        // Every prompt the refresh button can show; single below fails when none or more than one
        // of them is on screen.
        val titles = listOf("记录今天最开心的事", "如果有时光机", "最近读过的好书", "梦想中的旅行地", "最爱的一道菜", "五年后的自己", "难忘的一次相遇", "今日小确幸")
        val first = titles.single { exists(it) }
        var shown = first
        // Up to 40 refreshes, stopping once a different title appears, so a refresh that draws the
        // same prompt again does not fail the test.
        repeat(40) {
            if (shown == first) {
                compose.onNodeWithContentDescription("刷新灵感").performClick()
                shown = titles.single { exists(it) }
            }
        }
        // Fails only if all 40 refreshes kept the first prompt.
        assertNotEquals(first, shown)
    }

    @Test
    fun dynamicCommentsLikesAndReplies() {
        compose.setContent { DynamicCommentsScreen() }
        compose.onNodeWithText("评论 (3)").assertExists()
        // The like button carries its count in its label: 🤍 23 becomes ❤️ 24 after one tap.
        compose.onNodeWithText("🤍 23").performClick()
        compose.onNodeWithText("❤️ 24").assertExists()
        compose.onAllNodesWithText("💬 回复").onFirst().performClick()
        compose.onNodeWithText("回复 @小明").assertExists()
        // Limiting the match to nodes under a dialog keeps onNode from also matching an input
        // field behind the reply dialog, which would make it fail on two matches.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("一起去")
        compose.onNode(hasText("发送") and hasAnyAncestor(isDialog())).performClick()
        compose.onNode(shown("一起去")).assertExists()
        // The count stays at 3 after the reply, so a reply is expected not to count as a new
        // top-level comment.
        compose.onNodeWithText("评论 (3)").assertExists()
    }

    @Test
    fun dynamicFeedLoadsMore() {
        compose.setContent { DynamicHomeScreen() }
        // The lazy list only composes items near the viewport, so the button and the new post must
        // be scrolled into the tree before they can be found.
        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasText("加载更多"))
        compose.onNodeWithText("加载更多").performClick()
        // This post is expected only after load-more has run, so finding it proves the click added
        // items.
        list.performScrollToNode(hasText("坚持健身第30天，感觉状态越来越好！💪"))
        compose.onNodeWithText("坚持健身第30天，感觉状态越来越好！💪").assertExists()
    }

    @Test
    fun energyForestGainsEnergyAndGrows() {
        compose.setContent { EnergyForestScreen() }
        // Starts at 20kg; after one low-carbon action the figure 300 appears.
        compose.onNodeWithText("20kg").assertExists()
        compose.onNodeWithText("步行代替开车").performScrollTo().performClick()
        compose.onNodeWithText("300").assertExists()
        compose.onNodeWithContentDescription("种植树木").performClick()
        // The tree choice is limited to the dialog, because 松树 may also appear as text on the
        // screen behind it.
        compose.onNode(hasText("松树") and hasAnyAncestor(isDialog())).performClick()
        // The figure drops from 300 to 180, a cost of 120 for 松树, and the total goes from 20kg to
        // 30kg.
        compose.onNodeWithText("180").assertExists()
        compose.onNodeWithText("30kg").assertExists()
    }

    @Test
    fun knowledgeCardFlipsToTheAnswer() {
        compose.setContent { KnowledgeCardScreen() }
        // Progress starts at 0 of 5 studied.
        compose.onNodeWithText("0 / 5").assertExists()
        // The card sits below the fold, so it is scrolled into view before the tap that flips it.
        compose.onNodeWithText("什么是\"锚定效应\"？").performScrollTo().performClick()
        compose.onNodeWithText("💡 答案").assertExists()
        // One flipped card leaves 4 of the 5 still to study.
        compose.onNodeWithText("继续加油，还有 4 张卡片待学习").assertExists()
    }

    @Test
    fun timeCapsuleCreatesACapsule() {
        // The flag is set only by the back callback, which the last step of the test checks.
        var back = false
        compose.setContent { TimeCapsuleScreen(onBackClick = { back = true }) }
        compose.onAllNodesWithText("创建").assertCountEquals(2).onLast().performClick() // the top bar's and the floating create button
        // The dialog holds two fields: index 0 is the title and index 1 the body.
        val fields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        fields[0].performTextInput("给十年后的我")
        fields[1].performTextInput("记得保持热爱")
        compose.onNodeWithText("确定").performClick()
        // shown excludes the dialog's input field, so this finds the new capsule in the list, not
        // the typed title.
        compose.onNode(shown("给十年后的我")).assertExists()
        // Opens the dialog again, this time to check that 取消 closes it without saving.
        compose.onAllNodesWithText("创建").onFirst().performClick()
        compose.onNodeWithText("取消").performClick()
        compose.onNodeWithText("确定").assertDoesNotExist()
        compose.onNodeWithText("返回").performClick()
        assertEquals(true, back)
    }

    @Test
    fun trendingTopicsFiltersAndJoins() {
        compose.setContent { TrendingTopicsScreen() }
        // All 8 topics are counted before filtering, and the 旅行 filter leaves 1.
        compose.onNodeWithText("共 8 个").assertExists()
        compose.onNodeWithText("旅行").performClick()
        compose.onNodeWithText("共 1 个").assertExists()
        // The first 加入 may sit below the fold, hence the scroll; its label is expected to become
        // 已加入.
        compose.onAllNodesWithText("加入").onFirst().performScrollTo().performClick()
        compose.onNodeWithText("已加入").assertExists()
    }

    @Test
    fun userListSearchesAndSendsAMessage() {
        // Set only by the onSendMessage callback, so null at the end means no message was sent.
        var messaged: UserItem? = null
        compose.setContent { UserListScreen(onSendMessage = { messaged = it }) }
        // Typing li must keep 李四 and 赵六 and drop 张三.
        compose.onNode(hasSetTextAction()).performTextInput("li")
        compose.onNodeWithText("张三").assertDoesNotExist()
        compose.onNodeWithText("赵六").assertExists()
        compose.onAllNodesWithText("发消息").onFirst().performClick()
        // The first 发消息 left after filtering belongs to 李四.
        assertEquals("李四", messaged?.name)
    }
}
