package xin.banghua.base.ui.preview

/**
 * 森林数据类：已种的树、环保任务、可种的树种和当前能量。
 */
data class Forest(
    val trees: List<Tree>,
    val tasks: List<EcoTask>,
    val availableTrees: List<AvailableTree>,
    val totalEnergy: Int
)
