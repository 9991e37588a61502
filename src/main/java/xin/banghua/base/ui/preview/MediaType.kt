/*
 * The two media kinds an item can have: image or video.
 */
package xin.banghua.base.ui.preview

/**
 * 媒体类型
 */
enum class MediaType {
    IMAGE,
    VIDEO
}
