/*
 * Holds one launch function that takes a String and returns nothing.
 */
package xin.banghua.base.common.ui.components

class ImagePickerResult(
    val launch: (String) -> Unit
)
