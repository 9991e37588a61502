/*
 * Hosts the moderation Compose screens in a full-screen activity. A caller builds the launch
 * intent with the page key, onCreate reads that key and passes the page to ModerationNavGraph, and
 * the graph's back action finishes the activity.
 */
package xin.banghua.jd_moderation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

/**
 * 审核举报模块的主 Activity 入口。
 */
class ModerationMainActivity : ComponentActivity() {

    companion object {
        const val KEY_PAGE = "page"
        const val PAGE_MY_REPORTS = "my_reports"

        /**
         * 创建启动"我的举报"页面的 Intent
         */
        @JvmStatic
        fun createMyReportsIntent(context: Context): Intent {
            return Intent(context, ModerationMainActivity::class.java).apply {
                putExtra(KEY_PAGE, PAGE_MY_REPORTS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra, as when the activity is started without createMyReportsIntent, defaults
        // to the my-reports page, so the factory and the default currently pick the same screen.
        val page = intent.getStringExtra(KEY_PAGE) ?: PAGE_MY_REPORTS

        setContent {
            MaterialTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    ModerationNavGraph(
                        page = page,
                        onBack = { finish() }
                    )
                }
            }
        }
    }
}
