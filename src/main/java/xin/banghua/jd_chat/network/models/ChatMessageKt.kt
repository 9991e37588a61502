@file:JvmName("ChatMessageKt")

package xin.banghua.jd_chat.network.models

// æ¯”è¾ƒæ¶ˆæ¯ä¼˜å…ˆä½¿ç”¨åºå·ï¼Œæ— åºåˆ—æ—¶ä½¿ç”¨æ—¶é—´æˆ³
fun Iterable<ChatMessage>.sortedBySeqThenTime(): List<ChatMessage> {
    // Messages with a positive sequence come first, ordered by it; the rest follow, ordered by
    // timestamp.
    return sortedWith(Comparator { a, b ->
        val aSeq = (a.sequence != null && a.sequence!! > 0)
        val bSeq = (b.sequence != null && b.sequence!! > 0)
        if (aSeq && bSeq) {
            val seqDiff = (a.sequence ?: 0).compareTo(b.sequence ?: 0)
            if (seqDiff != 0) seqDiff else a.timestamp.compareTo(b.timestamp)
        } else if (aSeq != bSeq) {
            if (aSeq) -1 else 1
        } else {
            a.timestamp.compareTo(b.timestamp)
        }
    })
}
