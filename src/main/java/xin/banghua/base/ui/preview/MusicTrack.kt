/*
 * One track row; duration is kept as display text, not a number.
 */
package xin.banghua.base.ui.preview

data class MusicTrack(
    val id: Int,
    val title: String,
    val artist: String,
    val duration: String
)
