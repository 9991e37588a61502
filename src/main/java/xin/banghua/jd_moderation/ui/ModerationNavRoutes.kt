/*
 * Maps a requested page name to a NavHost start route; any page value, including unknown ones,
 * resolves to MY_REPORTS.
 */
package xin.banghua.jd_moderation.ui

/**
 * Navigation routes for the Moderation module.
 */
object ModerationNavRoutes {
    const val MY_REPORTS = "my_reports"

    const val PAGE_MY_REPORTS = "my_reports"

    fun startDestinationFor(page: String): String = when (page) {
        PAGE_MY_REPORTS -> MY_REPORTS
        else -> MY_REPORTS
    }
}
