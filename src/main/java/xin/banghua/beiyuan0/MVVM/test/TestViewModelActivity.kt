/*
 * Shows a screen where tapping a button asks the view model to load text, and an observer copies
 * each emitted message into a text view.
 */
package xin.banghua.beiyuan0.MVVM.test

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import xin.banghua.beiyuan0.R

// Layer 1: View
class TestViewModelActivity : AppCompatActivity() {

    // 通过 by viewModels() 获取 ViewModel 实例，它会自动处理生命周期
    private val viewModel: TestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_view_model)

        val textView = requireViewById<TextView>(R.id.textView)
        // Unlike requireViewById above, a missing button yields null, and the safe call then skips
        // wiring the click handler.
        val button = findViewById<Button>(R.id.button)
        button?.setOnClickListener { viewModel.fetchData() }

        // View 监听 ViewModel 中的 LiveData
        viewModel.message.observe(this) { message ->
            // 当数据更新时，View 更新 UI
            textView.text = message
        }
    }
}
