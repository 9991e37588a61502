package xin.banghua.base.common.ui.theme

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

/**
 * JH App Icon 动态切换管理器
 * 通过启用/禁用 activity-alias 实现图标热切换
 */
object IconManager {

    private const val TAG = "IconManager"
    private const val PREFS_NAME = "app_icon_prefs"
    private const val KEY_CURRENT_ALIAS = "current_alias"

    /**
     * Empty until init or the first switchIcon runs; setAliasState builds every component name
     * from it.
     */
    private var appPackageName: String = ""

    fun init(context: Context) {
        appPackageName = context.packageName
    }

    /**
     * 切换应用图标。使用 DONT_KILL_APP，不杀死进程。
     * 同时存储当前 alias。
     *
     * @param context 应用上下文
     * @param aliasSimpleName 目标 alias 的简单名称（拼接在包名之后）
     */
    fun switchIcon(context: Context, aliasSimpleName: String) {
        // Fills the package name when init was never called, so alias names do not resolve against
        // an empty package.
        if (appPackageName.isEmpty()) {
            appPackageName = context.packageName
        }

        val pm = context.packageManager

        // Disable all known aliases first
        for (palette in JHTheme.ThemePalette.values()) {
            // Every palette alias is disabled before the target is enabled, so at most one palette
            // alias stays on. Reversing the order would switch the target back off.
            setAliasState(pm, palette.iconAlias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        }

        // Enable the target alias
        setAliasState(pm, aliasSimpleName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED)

        // Store current alias
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_CURRENT_ALIAS, aliasSimpleName)
            .apply()

        Log.i(TAG, "图标已切换至: $aliasSimpleName")
    }

    /**
     * 获取当前图标 alias 名称。
     * 默认为 WARM 配色对应的 alias。
     */
    fun getCurrentAlias(context: Context): String {
        // The default covers a missing key, and the elvis covers the nullable return type.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_CURRENT_ALIAS, JHTheme.ThemePalette.WARM.iconAlias)
            ?: JHTheme.ThemePalette.WARM.iconAlias
    }

    /**
     * 设置 alias 的启用状态。
     */
    private fun setAliasState(pm: PackageManager, aliasName: String, state: Int) {
        try {
            // The alias class is the package name plus "." plus the simple name, e.g. "a.b" and
            // "Ocean" give "a.b.Ocean".
            val component = ComponentName(appPackageName, "$appPackageName.$aliasName")
            pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP)
        } catch (e: Exception) {
            Log.e(TAG, "设置 alias 状态失败: $aliasName", e)
        }
    }
}
