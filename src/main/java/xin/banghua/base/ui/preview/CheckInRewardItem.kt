/*
 * Renders one reward slot in a lazy list. It looks up the reward by index, works out its unlocked
 * and claimed state, and hands both to RewardCard.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class CheckInRewardItem(

    private val items: List<Reward>,
    private val consecutiveDays: Int,
    private val claimedRewards: Set<Int>,
    private val onClaimReward: (Int) -> Unit

) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int

    ) {

        val reward = items[index]
        // Unlocked once the streak meets the requirement: 7 days passes requiredDays 7, but 6 does
        // not.
        val isUnlocked = consecutiveDays >= reward.requiredDays
        val isClaimed = claimedRewards.contains(reward.id)

        // Keyed on the callback and reward so recomposition reuses the same lambda.
        val onClick = remember(onClaimReward, reward) {
            {
                onClaimReward(reward.id)
            }
        }

        RewardCard(
            reward = reward,
            isUnlocked = isUnlocked,
            isClaimed = isClaimed,
            onClick = onClick
        )
    }
}
