package xin.banghua.base.common.ui.components

import androidx.compose.ui.tooling.preview.Preview

/**
 * JH 组件多预览：带背景 + 整机
 */
@Preview(name = "JH", showBackground = true)
@Preview(name = "JH 整机", showSystemUi = true)
annotation class JHPreview
