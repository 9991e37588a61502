/*
 * Per-day interaction counts; totalInteractions is recomputed as their sum on each read.
 */
package xin.banghua.base.ui.preview

data class DailyStat(
    val date: String,
    val likes: Int,
    val comments: Int,
    val shares: Int
) {
    val totalInteractions: Int
        get() = likes + comments + shares
}
