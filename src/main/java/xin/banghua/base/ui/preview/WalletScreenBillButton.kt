/*
 * Stateless composable showing a text button with a fixed bill label that calls onBillClick when
 * tapped.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * 账单按钮组件
 * @param onBillClick 点击时执行的回调函数
 */
@Composable
internal fun RowScope.WalletScreenBillButton(onBillClick: () -> Unit) {
    // Being a RowScope extension, this can only be called from inside a row's content.
    TextButton(onClick = onBillClick) {
        Text("账单")
    }
}
