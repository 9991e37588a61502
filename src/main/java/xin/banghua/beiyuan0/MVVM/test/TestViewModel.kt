/*
 * Fetches the repository's string on demand and republishes it through read-only LiveData, so
 * observers receive it whenever fetchData runs.
 */
package xin.banghua.beiyuan0.MVVM.test

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// Layer 2: ViewModel
class TestViewModel : ViewModel() {
    private val repository = TestRepository()

    private val _message = MutableLiveData<String>()
    val message: LiveData<String> = _message

    // 触发数据加载并更新 LiveData
    fun fetchData() {
        val data = repository.getData()
        // Assigning value must happen on the main thread, and each call notifies observers again
        // even when the string is unchanged.
        _message.value = data
    }
}
