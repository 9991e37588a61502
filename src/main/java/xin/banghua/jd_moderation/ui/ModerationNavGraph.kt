/*
 * Hosts the moderation pages in a nested NavHost whose start route is derived from the page
 * argument, with one back handler shared by the system back gesture and the screen's back button.
 * The my-reports route builds its ReportViewModel, initializes it with the context, loads reports,
 * and wires the view model's state and paging calls into MyReportsScreen.
 */
package xin.banghua.jd_moderation.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import xin.banghua.jd_moderation.viewmodel.ReportViewModel

/**
 * Navigation host for the moderation pages.
 */
@Composable
fun ModerationNavGraph(
    controller: NavHostController = rememberNavController(),
    page: String = ModerationNavRoutes.PAGE_MY_REPORTS,
    onBack: () -> Unit = {},
) {
    val startDestination = remember(page) { ModerationNavRoutes.startDestinationFor(page) }
    // Pop the inner back stack first; leave the graph only when it is empty.
    val handleBack = remember(controller, onBack) {
        {
            // A null previous entry means the start page is on top, so control leaves the graph
            // through onBack; a failed pop falls through the same way.
            if (controller.previousBackStackEntry == null || !controller.popBackStack()) {
                onBack()
            }
        }
    }

    BackHandler(onBack = handleBack)

    NavHost(
        navController = controller,
        startDestination = startDestination,
    ) {
        composable(ModerationNavRoutes.MY_REPORTS) {
            val viewModel = remember { ReportViewModel() }
            val context = LocalContext.current
            // Keyed on Unit, so initialize runs before loadMyReports and both run only when this
            // destination enters composition.
            LaunchedEffect(Unit) {
                viewModel.initialize(context)
                viewModel.loadMyReports()
            }

            MyReportsScreen(
                reports = viewModel.reports,
                isLoading = viewModel.isLoading,
                hasMore = viewModel.hasMore,
                onBack = handleBack,
                onLoadMore = { viewModel.loadMore() },
                onRefresh = { viewModel.loadMyReports() },
            )
        }
    }
}
