/*
 * Stateless sections of the check-in screen: calorie totals with a progress bar, the streak count,
 * meal and exercise sections under headers with an add button, and a verdict against the calorie
 * goal. Every figure arrives already computed. These functions only format the figures, and the
 * add buttons just forward taps.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Sections of the weight-loss check-in screen that WeightLossCheckInContent calls.

@Composable
internal fun CalorieOverview(
    totalCaloriesIn: Int,
    totalCaloriesOut: Int,
    netCalories: Int,
    calorieGoal: Int,
    progress: Float
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text("摄入 $totalCaloriesIn · 消耗 $totalCaloriesOut 千卡", color = Color(0xFF8C6D62))
        Text("净摄入 $netCalories / $calorieGoal 千卡", color = Color(0xFFB09B92))
        // LinearProgressIndicator treats progress as a fraction from 0 to 1, so 0.5f fills half
        // the bar. The lambda is read when the bar draws.
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
    }
}

@Composable
internal fun StreakStats(streakDays: Int) {
    Text("🔥 连续打卡 $streakDays 天", modifier = Modifier.padding(horizontal = 16.dp), color = Color(0xFF8C6D62))
}

@Composable
internal fun MealSection(meals: List<Meal>, onAddMeal: () -> Unit) {
    SectionHeader("今日饮食", onAddMeal)
    // One text line per meal, in list order. An empty list leaves only the header.
    meals.forEach { meal ->
        Text(
            "${meal.type.emoji} ${meal.type.modeName} ${meal.foodName} ${meal.calories} 千卡",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color(0xFFB09B92)
        )
    }
}

@Composable
internal fun ExerciseSection(exercises: List<Exercise>, onAddExercise: () -> Unit) {
    SectionHeader("今日运动", onAddExercise)
    // Only the number of exercises is shown, for example "3 项" for three entries. The entries
    // themselves are not listed.
    Text("${exercises.size} 项", modifier = Modifier.padding(horizontal = 16.dp), color = Color(0xFFB09B92))
}

@Composable
internal fun DailySummary(netCalories: Int, calorieGoal: Int) {
    Text(
        if (netCalories <= calorieGoal) "今日热量达标" else "今日热量超出 ${netCalories - calorieGoal} 千卡",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color(0xFF8C6D62)
    )
}

@Composable
private fun SectionHeader(title: String, onAdd: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = Color(0xFF8C6D62))
        TextButton(onClick = onAdd) { Text("添加") }
    }
}
