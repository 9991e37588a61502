package xin.banghua.base.common.ui.components

// 多图选择结果类，提供 launch 方法触发图片选择流程
class MultiImagePickerResult(val launch: (currentCount: Int) -> Unit)
