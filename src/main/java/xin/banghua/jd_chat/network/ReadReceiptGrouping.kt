/*
 * Uses each string as its own key, so eachCount() gives the number of times each distinct string
 * occurs.
 */
package xin.banghua.jd_chat.network

class ReadReceiptGrouping(private val source: Iterable<String>) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> =
        source.iterator()

    override fun keyOf(element: String): String = element
}
