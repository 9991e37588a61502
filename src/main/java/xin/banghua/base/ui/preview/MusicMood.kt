/*
 * Fixed set of five moods, each pairing a display name and emoji with one color and a suggested
 * song title and artist; the entries hold data only and have no behavior.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

enum class MusicMood(
    val moodName: String,
    val emoji: String,
    val color: Color,
    val songTitle: String,
    val artist: String
) {
    HAPPY("开心", "😊", Color(0xFFFFC3D2), "阳光彩虹小白马", "大张伟"),
    CALM("平静", "😌", Color(0xFFB7D9FF), "平凡之路", "朴树"),
    EXCITED("兴奋", "🤩", Color(0xFFFFD9B7), "Uptown Funk", "Bruno Mars"),
    SAD("难过", "😢", Color(0xFFB09B92), "晴天", "周杰伦"),
    ROMANTIC("浪漫", "💕", Color(0xFFFFA8C1), "告白气球", "周杰伦")
}
