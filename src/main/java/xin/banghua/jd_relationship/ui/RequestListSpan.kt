/*
 * Maps an int to a third of itself by integer division, so 7 gives 2 and 2 gives 0.
 */
package xin.banghua.jd_relationship.ui

private object RequestListSpan : Function1<Int, Int> {
    override operator fun invoke(it: Int): Int {
        return it / 3
    }
}
