/*
 * Draws one card per list index for a lazy list of challenges, marking the card whose id matches
 * the current selection and passing taps to the selection callback.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ActiveChallengesItemContent(
    private val items: List<HabitChallenge>,
    private val selectedChallenge: HabitChallenge?,
    private val onChallengeSelected: (HabitChallenge) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val challenge = items[index]
        // Compares ids, so a null selection leaves every card unselected.
        val isSelected = selectedChallenge?.id == challenge.id
        ChallengeCard(
            challenge = challenge,
            isSelected = isSelected,
            onSelect = { onChallengeSelected(challenge) }
        )
    }
    }
