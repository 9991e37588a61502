/*
 * Draws one row of a lazy list of favorite cards. It reads the item at the index as a
 * KnowledgeCard, reuses or rebuilds a remove callback bound to that card, and passes both to
 * FavoriteCardItem. The changed bit flags decide whether the row can be skipped. Group start and
 * end calls must stay paired.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class FavoriteCardsItemContent(
    private val items: List<Any?>,
    private val onRemoveFavorite: (Int) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        receiver: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        @Suppress("NAME_SHADOWING") var changed = changed
        // Bits 0x6 hold the receiver's state: when the caller left them zero, ask the composer and
        // store 0x4 for changed or 0x2 for unchanged.
        if (changed and 0x6 == 0) {
            changed =
                changed or if (composer.changed(receiver)) 0x4 else 0x2
        }
        if (changed and 0x30 == 0) {
            changed = changed or
                    if (composer.changed(index)) 0x20 else 0x10
        }
        // Skip only when the masked bits equal 0x92. For example, changed 0 with both arguments
        // unchanged becomes 0x12, and 0x12 and 0x93 gives 0x12, so the row is redrawn unless the
        // caller also set 0x80.
        if (changed and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321, changed, -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        
        // Throws if index is outside items or the item is not a KnowledgeCard.
        val card = items[index] as KnowledgeCard
        composer.startReplaceGroup(-1878349758)
        sourceInformation(composer, "C*506@16238L29,504@16156L129:KnowledgeCardScreen.kt#a2xcmg")
        // 记住移除回调，仅在回调或卡片变化时重建
        composer.startReplaceGroup(770694589)
        sourceInformation(composer, "CC(remember):KnowledgeCardScreen.kt#9igjgp")
        val invalid = composer.changed(onRemoveFavorite) or composer.changed(card)
        var remembered = composer.rememberedValue()
        // The callback is rebuilt on first use or when the callback or card changed, so a click
        // never reports a stale card id.
        if (invalid || remembered === Composer.Empty) {
            remembered = FavoriteCardsSectionRemoveAction(
                onRemoveFavorite,
                card
            )
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onRemoveClick = remembered as () -> Unit
        composer.endReplaceGroup()
        FavoriteCardItem(
            card = card,
            onRemoveClick = onRemoveClick
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
