/*
 * Pairs a nullable type value with the label shown for it.
 */
package xin.banghua.jd_chat.viewmodel

data class TypeFilterOption(
    val typeValue: String?,
    val label: String,
)
