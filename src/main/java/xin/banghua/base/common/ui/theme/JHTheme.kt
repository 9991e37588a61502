/*
 * Only the palette colors are observable: current and paletteType are Compose snapshot state, so a
 * composable that reads JHTheme.Colors during composition recomposes when setPalette swaps
 * palettes. The semantic colors and every dimension object are fixed values. Three JHColors
 * instances are declared, one for each ThemePalette entry by name.
 */
package xin.banghua.base.common.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * JH 设计规范：配色、间距、圆角、阴影、尺寸。
 * 配色随主题包切换（[setPalette]），由 [ThemeManager] 调用；读取 [Colors] 的组件会随之重组。
 */
object JHTheme {

    /** 随主题包变化的配色 */
    class JHColors(
        val primary: Color,
        val secondary: Color,
        val accent: Color,
        val background: Color,
        val primaryBackground: Color,
        val secondaryBackground: Color,
        val cardSurface: Color,
        val cardSurfaceVariant: Color,
        val topBarBackground: Color,
        val textPrimary: Color,
        val textSecondary: Color,
        val textDisabled: Color,
        val divider: Color,
        val skeletonBase: Color,
        val skeletonHighlight: Color,
        val onlineDotRing: Color,
    )

    /** 主题包：配色 + 应用图标 alias（IconManager 拼在包名之后） */
    enum class ThemePalette(val displayName: String, val iconAlias: String) {
        WARM("暖阳", "Warm"),
        DARK_ROSE("暗夜玫瑰", "DarkRose"),
        OCEAN("海洋", "Ocean"),
    }

    /**
     * The default palette: current starts as warmColors and paletteType as WARM.
     */
    val warmColors = JHColors(
        primary = Color(0xFFFF8FAB),
        secondary = Color(0xFFFFB5A7),
        accent = Color(0xFFFFB347),
        background = Color(0xFFFFF8F3),
        primaryBackground = Color(0xFFFFF1EB),
        secondaryBackground = Color(0xFFFFE4E1),
        cardSurface = Color(0xFFFFFFFF),
        cardSurfaceVariant = Color(0xFFFFF4EE),
        topBarBackground = Color(0xFFFFF8F3),
        textPrimary = Color(0xFF5D4037),
        textSecondary = Color(0xFF9E8A82),
        textDisabled = Color(0xFFC8BAB4),
        divider = Color(0xFFF0E0D8),
        skeletonBase = Color(0xFFF3E6E0),
        skeletonHighlight = Color(0xFFFFF7F3),
        onlineDotRing = Color(0xFFFFFFFF),
    )

    /**
     * Here onlineDotRing equals cardSurface and skeletonBase equals cardSurfaceVariant, so those
     * roles share one color in this palette.
     */
    val darkRoseColors = JHColors(
        primary = Color(0xFFE57A9A),
        secondary = Color(0xFFB5838D),
        accent = Color(0xFFF2A65A),
        background = Color(0xFF1E1A1D),
        primaryBackground = Color(0xFF2A1F25),
        secondaryBackground = Color(0xFF1A1418),
        cardSurface = Color(0xFF2E2529),
        cardSurfaceVariant = Color(0xFF3A2F34),
        topBarBackground = Color(0xFF241C20),
        textPrimary = Color(0xFFF5E6EA),
        textSecondary = Color(0xFFB8A3AA),
        textDisabled = Color(0xFF6E5F65),
        divider = Color(0xFF43373C),
        skeletonBase = Color(0xFF3A2F34),
        skeletonHighlight = Color(0xFF4A3D43),
        onlineDotRing = Color(0xFF2E2529),
    )

    /**
     * As in warmColors, cardSurface and onlineDotRing are both white, and background equals
     * topBarBackground.
     */
    val oceanColors = JHColors(
        primary = Color(0xFF4FA3E0),
        secondary = Color(0xFF7EC8E3),
        accent = Color(0xFFFFB86B),
        background = Color(0xFFF3F9FD),
        primaryBackground = Color(0xFFEAF5FC),
        secondaryBackground = Color(0xFFD9EEF9),
        cardSurface = Color(0xFFFFFFFF),
        cardSurfaceVariant = Color(0xFFEEF6FB),
        topBarBackground = Color(0xFFF3F9FD),
        textPrimary = Color(0xFF1F3A4D),
        textSecondary = Color(0xFF6B8599),
        textDisabled = Color(0xFFA9BBC8),
        divider = Color(0xFFDCE8F0),
        skeletonBase = Color(0xFFE1ECF4),
        skeletonHighlight = Color(0xFFF4F9FC),
        onlineDotRing = Color(0xFFFFFFFF),
    )

    /**
     * Snapshot state behind every Colors getter. A read inside composition subscribes the caller,
     * and a write from setPalette triggers recomposition of those readers.
     */
    private var current by mutableStateOf(warmColors)

    /** 当前主题包类型 */
    var paletteType by mutableStateOf(ThemePalette.WARM)
        /**
         * Only setPalette can change the type, so the type is always written together with the
         * colors.
         */
        private set

    /**
     * Nothing ties the colors to the type, so callers must pass a matching pair, such as
     * darkRoseColors with DARK_ROSE.
     */
    fun setPalette(colors: JHColors, type: ThemePalette) {
        current = colors
        paletteType = type
    }

    /**
     * These are getters, not stored values, so each access reads the current palette; a color
     * copied into a field keeps the palette that was active at the time.
     */
    object Colors {
        val primary get() = current.primary
        val secondary get() = current.secondary
        val accent get() = current.accent
        val background get() = current.background
        val primaryBackground get() = current.primaryBackground
        val secondaryBackground get() = current.secondaryBackground
        val cardSurface get() = current.cardSurface
        val cardSurfaceVariant get() = current.cardSurfaceVariant
        val topBarBackground get() = current.topBarBackground
        val textPrimary get() = current.textPrimary
        val textSecondary get() = current.textSecondary
        val textDisabled get() = current.textDisabled
        val divider get() = current.divider
        val skeletonBase get() = current.skeletonBase
        val skeletonHighlight get() = current.skeletonHighlight
        val onlineDotRing get() = current.onlineDotRing

        // 以下语义色不随主题包变化
        val textOnPrimary = Color.White
        val danger = Color(0xFFFF5A5F)
        val success = Color(0xFF4CAF50)
        val warning = Color(0xFFFFA726)
        val info = Color(0xFF42A5F5)
        val onlineDot = Color(0xFF4CD964)
        val genderMale = Color(0xFF64B5F6)
        val genderFemale = Color(0xFFF48FB1)
        val genderDefault = Color(0xFFB0BEC5)
        val roleZhu = Color(0xFFFF8A65)
        val roleBei = Color(0xFF9575CD)
        val roleShuang = Color(0xFF4DB6AC)
        val roleDefault = Color(0xFFB0BEC5)
    }

    /**
     * The spacing scale in dp: xs 4, sm 8, md 12, lg 16, xl 20, xl2 24, xl3 32.
     */
    object Spacing {
        val xs = 4.dp
        val sm = 8.dp
        val md = 12.dp
        val lg = 16.dp
        val xl = 20.dp
        val xl2 = 24.dp
        val xl3 = 32.dp
    }

    /**
     * Corner radii: CardContainer uses lg (16 dp), the confirm dialog card uses xl (24 dp) and its
     * confirm button uses md (12 dp).
     */
    object Radius {
        val sm = 8.dp
        val md = 12.dp
        val lg = 16.dp
        val xl = 24.dp
    }

    /**
     * Shadow depths; CardContainer uses md, which is 4 dp.
     */
    object Elevation {
        val md = 4.dp
        val lg = 8.dp
    }

    /**
     * Avatar sizes; md (44 dp) is UserAvatar's default size, which gives it a 22 sp default font.
     */
    object Avatar {
        val md = 44.dp
        val lg = 64.dp
        val borderWidth = 2.dp
        val onlineDotSize = 14.dp
        val onlineDotRing = 2.dp
    }

    object BorderWidth {
        val thin = 1.dp
    }

    object Stats {
        val cardHeight = 88.dp
        val dividerWidth = 1.dp
        val dividerHeight = 32.dp
    }

    /**
     * Built from Radius.sm when the object is first initialized, so its corners are 8 dp.
     */
    object Shapes {
        val sm = RoundedCornerShape(Radius.sm)
    }

    /**
     * 14 sp text on a 20 sp line; no color or weight is set, so those come from where the style is
     * used.
     */
    object Typography {
        val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    }
}
