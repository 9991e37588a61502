package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 生态任务数据类
 * 用于描述单个环保任务的基本信息与完成状态。
 */
  data class EcoTask(
        val id: Int,
        val title: String,
        val icon: String,
        val color: Color,
        val energyReward: Int,
        val isCompleted: Boolean
      )
