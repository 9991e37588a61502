package xin.banghua.jd_relationship.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import xin.banghua.base.common.ui.theme.JHTheme

/**
 * 关系模块页面的顶部栏：返回按钮 + 标题
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun XinTopAppBar(
    title: String,
    onBack: () -> Unit
) {
    TopAppBar(
        title = {
            Text(
                text = title,
                color = JHTheme.Colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        },
        navigationIcon = { NavigationIconContent(onBack)() },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = JHTheme.Colors.topBarBackground
        )
    )
}
