/*
 * Renders an energy-forest screen whose whole model is one `Forest` value kept in remembered
 * Compose state and seeded from `generateMockForest`. The two handler lambdas, planting and task
 * completion, are the only code that changes that value, and each replaces it with a `copy`. Every
 * child composable is stateless: it receives a slice of the forest plus a callback, and its events
 * flow back up to those lambdas. The tree selection and the plant-dialog flag are separate
 * remembered state in the screen. The dialog reuses the same planting handler as the inline list,
 * so both paths update the forest in the same way.
 */
package xin.banghua.base.ui.preview

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 能量森林屏幕
 * 包含：树木种植、任务系统
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnergyForestScreen(
    onBackClick: () -> Unit = {}
) {
    // 模拟数据
    var forest by remember { mutableStateOf(generateMockForest()) }

    // 状态
    var selectedTree by remember { mutableStateOf<Tree?>(null) }
    // The top bar's add button sets this flag, and both the planting handler and the dialog's
    // dismiss callback clear it. The dialog is composed only while it is true.
    var showPlantDialog by remember { mutableStateOf(false) }

    // 种植树木
    val onPlantTree = { tree: AvailableTree ->
        if (forest.totalEnergy >= tree.energyCost) {
            // The new id is the current tree count plus one, so with the two mock trees the first
            // planted tree gets id 3. The plant date is today's date formatted as year-month-day
            // in the default locale. A new tree always starts with zero growth days and not
            // mature.
            val newTree = Tree(
                id = forest.trees.size + 1,
                species = tree.species,
                emoji = tree.emoji,
                color = tree.color,
                energyCost = tree.energyCost,
                plantDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()),
                growthDays = 0,
                isMature = false
            )
            // One `copy` changes three things together so recomposition sees a consistent forest.
            // It appends the tree, subtracts its cost and removes that species from
            // `availableTrees` by id, so each offer can be planted only once. For example,
            // planting the pine (120) from the starting 250 leaves 130. When energy falls short
            // the whole branch is skipped and nothing changes.
            forest = forest.copy(
                trees = forest.trees + newTree,
                totalEnergy = forest.totalEnergy - tree.energyCost,
                availableTrees = forest.availableTrees.filter { it.id != tree.id }
            )
            // This runs only after a successful plant, and it also runs when planting from the
            // inline list, where the dialog is already closed.
            showPlantDialog = false
        }
    }

    // 完成任务
    val onTaskComplete = { taskId: Int ->
        forest = forest.copy(
            tasks = forest.tasks.map {
                // The map flips only the matching task that is still incomplete and leaves every
                // other task unchanged. The reward on the next line is looked up by id in the
                // pre-update list, and an unknown id adds 0 through the elvis. Starting from 250,
                // completing task 1 (reward 50) gives 300. From this screen the handler is reached
                // only for incomplete tasks, because `TaskItem` disables its click once a task is
                // completed.
                if (it.id == taskId && !it.isCompleted) it.copy(isCompleted = true) else it
            },
            totalEnergy = forest.totalEnergy + (forest.tasks.find { it.id == taskId }?.energyReward ?: 0)
        )
    }

    // Window insets are set to zero, so the content `padding` covers only the top bar. The dark
    // green bar colour is repeated as the title colour on the cards below.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("能量森林", fontSize = 18.sp) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // The back icon simply forwards to `onBackClick`, whose default does
                        // nothing, so the screen has no navigation of its own.
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                actions = {
                    // 添加树木按钮
                    IconButton(onClick = { showPlantDialog = true }) {
                        // The icon is tinted white explicitly against the dark green container.
                        // The colours passed to the top bar set only the container colour.
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "种植树木",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF2D5016)
                )
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF87CEEB).copy(alpha = 0.3f),
                            Color(0xFF90EE90).copy(alpha = 0.2f),
                            Color(0xFF228B22).copy(alpha = 0.3f)
                        )
                    )
                )
        ) {
            // One vertically scrolling column stacks the stats card, the forest, the task list and
            // the available trees, in that order, with 20 dp between them. Each section reads
            // straight from the current `forest`, so any handler update recomposes all four.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // 统计信息卡片
                ForestStatsCard(
                    forest = forest
                )

                // 我的森林
                MyForestDisplay(
                    trees = forest.trees,
                    selectedTree = selectedTree,
                    onTreeSelected = { selectedTree = it }
                )

                // 任务列表
                TaskList(
                    tasks = forest.tasks,
                    onTaskCompleted = onTaskComplete
                )

                // 可种植的树木
                AvailableTrees(
                    trees = forest.availableTrees,
                    totalEnergy = forest.totalEnergy,
                    onPlantTree = onPlantTree
                )

                // Adds space under the last card so it does not sit flush against the bottom edge
                // when scrolled to the end.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // 种植对话框
    if (showPlantDialog) {
        // The dialog is composed outside the `Scaffold` but reads the same `forest` and uses the
        // same `onPlantTree`. Because of that, its energy figure and its affordability checks
        // always match the inline list.
        PlantTreeDialog(
            availableTrees = forest.availableTrees,
            totalEnergy = forest.totalEnergy,
            onPlant = onPlantTree,
            onDismiss = { showPlantDialog = false }
        )
    }
}

/**
 * 森林统计卡片
 */
@Composable
private fun ForestStatsCard(
    forest: Forest
) {
    // Shows three figures derived from the forest passed in. It holds no state and recomputes them
    // on every recomposition.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.9f)
        ),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The planted count is just the length of `trees`, so it rises by one on each
            // successful plant.
            StatItem(
                icon = "🌳",
                value = forest.trees.size.toString(),
                label = "已种植",
                valueColor = Color(0xFF228B22)
            )
            StatItem(
                icon = "⚡",
                value = forest.totalEnergy.toString(),
                label = "总能量",
                valueColor = Color(0xFFFFD9B7)
            )
            // The carbon figure is derived as 10 kg per tree. The two mock trees give "20kg", and
            // planting one more shows "30kg".
            StatItem(
                icon = "🌍",
                value = "${forest.trees.size * 10}kg",
                label = "减碳量",
                valueColor = Color(0xFFB7D9FF)
            )
        }
    }
}

/**
 * Stacks an emoji, a bold coloured value and a small brown label, centred horizontally with 4 dp
 * gaps. All three stats in the card share this layout.
 */
@Composable
private fun StatItem(
    icon: String,
    value: String,
    label: String,
    valueColor: Color
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = icon, fontSize = 24.sp)
        Text(
            text = value,
            color = valueColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = label,
            color = Color(0xFF8C6D62),
            fontSize = 11.sp
        )
    }
}

/**
 * 我的森林显示
 */
@Composable
private fun MyForestDisplay(
    trees: List<Tree>,
    selectedTree: Tree?,
    onTreeSelected: (Tree) -> Unit
) {
    // Shows either the empty-state message or a horizontal row of trees. When the row is shown and
    // a tree is selected, a detail card for that tree appears under it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.9f)
        ),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "🌲 我的森林",
                color = Color(0xFF2D5016),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            // With no trees there is nothing to select, so the detail card is never shown in this
            // branch even if a selection is held.
            if (trees.isEmpty()) {
                // 空状态
                EmptyForestView()
            } else {
                // 树木展示
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Items are addressed by index into `trees`. A tree is highlighted when it
                    // equals the `selectedTree` remembered in the screen, and a tap reports that
                    // tree back upward.
                    items(trees.size) { index ->
                        TreeItem(
                            tree = trees[index],
                            isSelected = selectedTree == trees[index],
                            onClick = { onTreeSelected(trees[index]) }
                        )
                    }
                }

                // 选中状态显示
                if (selectedTree != null) {
                    // The selection is never cleared by the screen, so after a tap some tree's
                    // details stay visible.
                    TreeDetailCard(tree = selectedTree)
                }
            }
        }
    }
}

/**
 * 树木项目
 */
@Composable
internal fun TreeItem(
    tree: Tree,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Each tree item owns its own infinite transition, so the items pulse independently. The scale
    // runs from 1 to 1.1 when selected, or to 1.05 otherwise, over 2000 ms and then reverses,
    // which makes a full cycle take about 4 seconds.
    val infiniteTransition = rememberInfiniteTransition(label = "tree")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (isSelected) 1.1f else 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // The whole 100 dp column is clickable, so a tap on the species name also selects the tree.
    Column(
        modifier = Modifier
            .width(100.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // `scale` comes before `clip` and `background`, so the circular radial tint and the emoji
        // grow and shrink together. The tint fades from the tree colour at 30% alpha to
        // transparent at the edge.
        Box(
            modifier = Modifier
                .size(80.dp)
                .scale(scale)
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            tree.color.copy(alpha = 0.3f),
                            Color.Transparent
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = tree.emoji,
                fontSize = 40.sp
            )
        }

        Text(
            text = tree.species,
            color = Color(0xFF2D5016),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 树木详情卡片
 */
@Composable
private fun TreeDetailCard(
    tree: Tree
) {
    // The card background is the tree's own colour at 10% alpha, so each species gets a different
    // tint.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = tree.color.copy(alpha = 0.1f)
        ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = tree.species,
                    color = Color(0xFF2D5016),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The status label depends only on `isMature` and is drawn in the tree's colour.
                Text(
                    text = if (tree.isMature) "🌟 成熟" else "🌱 成长中",
                    color = tree.color,
                    fontSize = 12.sp
                )
            }
            Text(
                text = "种植日期: ${tree.plantDate}",
                color = Color(0xFF8C6D62),
                fontSize = 12.sp
            )
            // Shows the stored `growthDays` as is. No code here advances it, so a newly planted
            // tree stays at 0.
            Text(
                text = "已生长: ${tree.growthDays} 天",
                color = Color(0xFF8C6D62),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * 空森林视图
 */
@Composable
private fun EmptyForestView() {
    // The hint text tells the user that completing tasks earns energy for planting.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "🌱", fontSize = 48.sp)
        Text("还没有树木", color = Color(0xFF8C6D62), fontSize = 14.sp)
        Text("完成任务获取能量，开始种树吧！", color = Color(0xFF8C6D62), fontSize = 12.sp)
    }
}

/**
 * 任务列表
 */
@Composable
private fun TaskList(
    tasks: List<EcoTask>,
    onTaskCompleted: (Int) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.9f)
        ),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "✅ 环保任务",
                color = Color(0xFF2D5016),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            // A plain `forEach` keeps every task inside the outer scrolling column. A vertical
            // lazy list could not be nested in `verticalScroll` without a bounded height. Each
            // item gets its own lambda that reports its task's id.
            tasks.forEach { task ->
                TaskItem(
                    task = task,
                    onComplete = { onTaskCompleted(task.id) }
                )
            }
        }
    }
}

/**
 * 任务项目
 */
@Composable
private fun TaskItem(
    task: EcoTask,
    onComplete: () -> Unit
) {
    // Completed tasks are no longer clickable and switch to a pale pink background. This disabled
    // click is what stops the reward from being added twice through this screen.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !task.isCompleted, onClick = onComplete),
        colors = CardDefaults.cardColors(
            containerColor = if (task.isCompleted) Color(0xFFFEE7E7) else Color.White
        ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // 任务图标
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        if (task.isCompleted) Color(0xFFB09B92) else task.color.copy(alpha = 0.2f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A completed task shows a white check on a grey-brown circle. An open task shows
                // its own icon on its colour at 20% alpha.
                Text(
                    text = if (task.isCompleted) "✓" else task.icon,
                    fontSize = 20.sp,
                    color = if (task.isCompleted) Color.White else Color(0xFF2D5016)
                )
            }

            // 任务信息
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = task.title,
                    color = Color(0xFF2D5016),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    style = if (task.isCompleted) {
                        // The line-through is added to the current `LocalTextStyle` instead of a
                        // new style. The explicit colour, size and weight arguments still override
                        // it.
                        LocalTextStyle.current.copy(
                            textDecoration = TextDecoration.LineThrough
                        )
                    } else LocalTextStyle.current
                )
                // The reward is shown even after completion, so the task list still shows what
                // each task earned.
                Text(
                    text = "+${task.energyReward} 能量",
                    color = Color(0xFFFFD9B7),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * 可种植树木列表
 */
@Composable
private fun AvailableTrees(
    trees: List<AvailableTree>,
    totalEnergy: Int,
    onPlantTree: (AvailableTree) -> Unit
) {
    // Renders the offers that have not been planted yet. Successful plants remove entries from the
    // list this card receives.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.9f)
        ),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "🌳 可种植树木",
                color = Color(0xFF2D5016),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Affordability is worked out per card from the shared total. At 250, all four
                // offers qualify. After planting the pine, 130 remains, so only the bamboo (80) is
                // still affordable.
                items(trees.size) { index ->
                    AvailableTreeCard(
                        tree = trees[index],
                        canAfford = totalEnergy >= trees[index].energyCost,
                        index = index,
                        onClick = { onPlantTree(trees[index]) }
                    )
                }
            }
        }
    }
}

/**
 * 可种植树木卡片
 */
@Composable
internal fun AvailableTreeCard(
    tree: AvailableTree,
    canAfford: Boolean,
    index: Int,
    onClick: () -> Unit
) {
    // The card is clickable only when the tree is affordable, so an unaffordable offer never
    // reaches the planting handler. Colour and elevation also drop to show the disabled state.
    Card(
        modifier = Modifier
            .width(120.dp)
            .height(150.dp)
            .clickable(enabled = canAfford, onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = if (canAfford) tree.color.copy(alpha = 0.2f) else Color(0xFFFEE7E7)
        ),
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(if (canAfford) 4.dp else 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            Text(
                text = tree.emoji,
                fontSize = 36.sp
            )

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = tree.species,
                    color = Color(0xFF2D5016),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The cost turns grey-brown when the tree cannot be afforded, in step with the
                // badge below.
                Text(
                    text = "⚡ ${tree.energyCost}",
                    color = if (canAfford) Color(0xFFFFD9B7) else Color(0xFFB09B92),
                    fontSize = 12.sp
                )
            }

            // The badge reads "种植" on the tree's colour when the tree is affordable, and "能量不足" on
            // a pale background otherwise.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = if (canAfford) tree.color else Color(0xFFE9D9D5)
            ) {
                Text(
                    text = if (canAfford) "种植" else "能量不足",
                    color = if (canAfford) Color.White else Color(0xFFE8F5E9),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
    }
}

/**
 * 种植对话框
 */
@Composable
private fun PlantTreeDialog(
    availableTrees: List<AvailableTree>,
    totalEnergy: Int,
    onPlant: (AvailableTree) -> Unit,
    onDismiss: () -> Unit
) {
    // Shows the same offer cards as the inline list, headed by the current energy. The only button
    // is a cancel that dismisses the dialog. Tapping outside the dialog dismisses it too.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("选择要种植的树木", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    "当前能量: ⚡ $totalEnergy",
                    color = Color(0xFF8C6D62),
                    fontSize = 14.sp
                )

                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A tap plants the tree and then calls `onDismiss`. On a successful plant the
                    // handler has already cleared the flag, so this second clear changes nothing.
                    // Unaffordable cards are disabled, so neither call runs for them.
                    items(availableTrees.size) { index ->
                        AvailableTreeCard(
                            tree = availableTrees[index],
                            canAfford = totalEnergy >= availableTrees[index].energyCost,
                            index = index,
                            onClick = {
                                onPlant(availableTrees[index])
                                onDismiss()
                            }
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2D5016))
            ) {
                // The confirm slot carries the cancel label and only dismisses the dialog.
                // Confirming happens by tapping a tree card.
                Text("取消")
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White
    )
}

/**
 * 生成模拟森林数据
 */
private fun generateMockForest(): Forest {
    // The starting state has two trees (one mature), four tasks with task 2 already completed,
    // four offers from 80 to 200 energy, and 250 energy. At that total, every offer is affordable
    // at first.
    return Forest(
        trees = listOf(
            Tree(1, "橡树", "🌳", Color(0xFF228B22), 100, "2024-01-10", 30, true),
            Tree(2, "樱花树", "🌸", Color(0xFFFFC3D2), 150, "2024-01-15", 25, false)
        ),
        tasks = listOf(
            EcoTask(1, "步行代替开车", "🚶", Color(0xFFB7D9FF), 50, false),
            EcoTask(2, "垃圾分类", "♻️", Color(0xFFB09B92), 30, true),
            EcoTask(3, "节约用水", "💧", Color(0xFFB7D9FF), 40, false),
            EcoTask(4, "使用环保袋", "🛍️", Color(0xFFFFD9B7), 20, false)
        ),
        availableTrees = listOf(
            AvailableTree(1, "松树", "🌲", Color(0xFF2D5016), 120),
            AvailableTree(2, "枫树", "🍁", Color(0xFFFF6B6B), 180),
            AvailableTree(3, "竹子", "🎋", Color(0xFF90EE90), 80),
            AvailableTree(4, "棕榈树", "🌴", Color(0xFFFFD9B7), 200)
        ),
        totalEnergy = 250
    )
}
