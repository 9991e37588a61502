/*
 * One transaction entry; amount and time are kept as display strings.
 */
package xin.banghua.base.ui.preview

data class TransactionRecord(val title: String, val amount: String, val isIncome: Boolean, val time: String)
