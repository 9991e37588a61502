/*
 * Adapts a one-argument accept callback into a no-argument action that passes the bound request's
 * id.
 */
package xin.banghua.jd_relationship.ui

import xin.banghua.jd_relationship.model.FriendRequestItem

private class AcceptRequestAction(
    private val onAccept: Function1<Long, Unit>,
    private val request: FriendRequestItem,
) : Function0<Unit> {
    override operator fun invoke() {
        onAccept(request.id)
    }
}
