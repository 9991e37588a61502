package xin.banghua.base.common.ui.components

/** Visual variant for CountBadge. */
enum class CountBadgeVariant {
    /**
     * Shows the count, capped at "99+".
     */
    Number,
    /**
     * Shows only a pulsing dot.
     */
    Dot,
}
