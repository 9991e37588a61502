/*
 * Lays out a weight-loss check-in screen as one scrolling column of sections, passing precomputed
 * calorie figures to the overview and summary and reading streak, meals and exercises from the
 * shared daily record. The add buttons only set the dialog flags owned by the caller, so showing
 * dialogs and changing the record happen elsewhere.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reading todayRecord.value here subscribes this composable, so replacing the record recomposes
 * all three record-driven sections at once.
 */
@Composable
internal fun WeightLossCheckInContent(
    totalCaloriesIn: Int,
    totalCaloriesOut: Int,
    netCalories: Int,
    calorieGoal: Int,
    progress: Float,
    todayRecord: MutableState<DailyRecord>,
    showAddMealDialog: MutableState<Boolean>,
    showAddExerciseDialog: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // Padding is applied before verticalScroll, so the caller's insets stay fixed while the
    // sections scroll inside them; rememberScrollState keeps the position across recompositions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 今日热量概览
        CalorieOverview(
            totalCaloriesIn = totalCaloriesIn,
            totalCaloriesOut = totalCaloriesOut,
            netCalories = netCalories,
            calorieGoal = calorieGoal,
            progress = progress
        )

        // 连续打卡统计
        StreakStats(streakDays = todayRecord.value.streakDays)

        // 今日饮食
        MealSection(
            meals = todayRecord.value.meals,
            onAddMeal = { showAddMealDialog.value = true }
        )

        // 今日运动
        ExerciseSection(
            exercises = todayRecord.value.exercises,
            onAddExercise = { showAddExerciseDialog.value = true }
        )

        // 今日总结
        DailySummary(
            netCalories = netCalories,
            calorieGoal = calorieGoal
        )

        // Trailing blank space lets the summary scroll up past the bottom edge.
        Spacer(modifier = Modifier.height(100.dp))
    }
}
