/*
 * Immutable task record whose deadline and createDate are plain strings, not date types.
 */
package xin.banghua.base.ui.preview

data class Task(val id: Int, val title: String, val quadrant: TimeQuadrant, val deadline: String, val isCompleted: Boolean, val createDate: String)
