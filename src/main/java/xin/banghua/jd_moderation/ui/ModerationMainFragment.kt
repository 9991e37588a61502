/*
 * Shows the same moderation Compose screens inside a fragment. The factory stores the page in the
 * arguments bundle, onCreateView reads it back and returns a ComposeView hosting
 * ModerationNavGraph, and the graph's back action pops the parent fragment manager's back stack.
 */
package xin.banghua.jd_moderation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

/**
 * 审核举报模块的主 Fragment。
 */
class ModerationMainFragment : Fragment() {

    companion object {
        const val KEY_PAGE = "page"
        const val PAGE_MY_REPORTS = "my_reports"

        /**
         * 创建 Fragment 并指定初始页面
         */
        @JvmStatic
        fun createMyReportsFragment(): ModerationMainFragment {
            return ModerationMainFragment().apply {
                // Unlike constructor parameters, arguments survive fragment recreation, so the
                // page travels in this bundle.
                arguments = Bundle().apply {
                    putString(KEY_PAGE, PAGE_MY_REPORTS)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Null arguments or a missing key default to the my-reports page.
        val page = arguments?.getString(KEY_PAGE) ?: PAGE_MY_REPORTS

        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        ModerationNavGraph(
                            page = page,
                            onBack = {
                                parentFragmentManager.popBackStack()
                            }
                        )
                    }
                }
            }
        }
    }
}
