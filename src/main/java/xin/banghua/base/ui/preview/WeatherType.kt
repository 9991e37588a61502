/*
 * Fixed set of five weather conditions, declared in this order.
 */
package xin.banghua.base.ui.preview

enum class WeatherType {
    SUNNY, CLOUDY, RAINY, STORMY, SNOWY
}
