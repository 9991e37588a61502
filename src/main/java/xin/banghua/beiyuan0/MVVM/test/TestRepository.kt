/*
 * Returns a fixed greeting string synchronously, with no I/O or state.
 */
package xin.banghua.beiyuan0.MVVM.test

// Layer 3: Repository
class TestRepository {
    fun getData(): String {
        // 模拟获取数据
        return "Hello, MVVM!"
    }
}
