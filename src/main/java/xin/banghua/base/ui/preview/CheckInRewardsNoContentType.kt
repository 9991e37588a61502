/*
 * A content-type function that returns null for every reward.
 */
package xin.banghua.base.ui.preview

private object CheckInRewardsNoContentType : (Reward) -> Any? {

    override fun invoke(item: Reward): Any? {
        return null
    }
}
