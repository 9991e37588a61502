/*
 * Restores and switches the app's colour palette, saving the chosen palette's enum name in the
 * "theme_prefs" preferences. init first initialises IconManager, then reads the saved name, falls
 * back to WARM when needed, and pushes the mapped colours into JHTheme. applyThemePack switches
 * the launcher icon alias, updates JHTheme and then saves the choice. getCurrentPaletteType reads
 * JHTheme's state, not the preferences.
 */
package xin.banghua.base.common.ui.theme

import android.content.Context
import android.util.Log

/**
 * JH 主题包管理器
 * 负责主题持久化与恢复，以及配色和图标的切换。
 *
 * 使用流程：
 * 1. 调用 [init] 恢复主题
 * 2. 用户选择主题时调用 [applyThemePack] 切换配色和图标
 */
object ThemeManager {

    private const val TAG = "ThemeManager"
    private const val PREFS_NAME = "theme_prefs"
    private const val KEY_PALETTE = "current_palette"

    /** 主题配色映射 */
    private val paletteMap: Map<JHTheme.ThemePalette, JHTheme.JHColors> = mapOf(
        JHTheme.ThemePalette.WARM to JHTheme.warmColors,
        JHTheme.ThemePalette.DARK_ROSE to JHTheme.darkRoseColors,
        JHTheme.ThemePalette.OCEAN to JHTheme.oceanColors,
    )

    /**
     * 恢复上次保存的主题配色。
     */
    fun init(context: Context) {
        IconManager.init(context)

        val saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_PALETTE, JHTheme.ThemePalette.WARM.name)

        // A stored string that matches no ThemePalette constant makes valueOf throw
        // IllegalArgumentException, which falls back to WARM.
        val paletteType = try {
            JHTheme.ThemePalette.valueOf(saved!!)
        } catch (_: IllegalArgumentException) {
            JHTheme.ThemePalette.WARM
        }

        // A palette missing from paletteMap still keeps its own paletteType but is shown with the
        // warm colours.
        val colors = paletteMap[paletteType] ?: JHTheme.warmColors
        JHTheme.setPalette(colors, paletteType)

        Log.i(TAG, "主题已恢复: ${paletteType.displayName}")
    }

    /**
     * 切换主题包：切换图标、JHTheme 配色并持久化。
     */
    fun applyThemePack(context: Context, paletteType: JHTheme.ThemePalette) {
        // A palette missing from paletteMap is ignored entirely: the icon does not switch, the
        // colours do not change and nothing is saved.
        val colors = paletteMap[paletteType] ?: return

        IconManager.switchIcon(context, paletteType.iconAlias)
        JHTheme.setPalette(colors, paletteType)

        // 持久化主题选择
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PALETTE, paletteType.name)
            .apply()

        Log.i(TAG, "主题包已切换: ${paletteType.displayName}（图标 + 颜色）")
    }

    /**
     * 获取当前主题配色类型。
     */
    fun getCurrentPaletteType(): JHTheme.ThemePalette = JHTheme.paletteType
}
