/*
 * Five weather moods, each a fixed bundle of display text, a list of suggestions, three colors and
 * a matching WeatherType. The constants pass their arguments by position, so each entry must
 * follow the constructor order: name, icon, title, description, quote, suggestions, then the
 * primary, secondary and accent colors, and finally the type.
 */
package xin.banghua.base.ui.preview

import androidx.compose.ui.graphics.Color

/**
 * 天气类型
 */
enum class MoodWeatherType(
    val modeName: String,
    val weatherIcon: String,
    val title: String,
    val description: String,
    val quote: String,
    val suggestions: List<String>,
    val primaryColor: Color,
    val secondaryColor: Color,
    val accentColor: Color,
    val type: WeatherType
) {
    /**
     * The first five arguments are all Strings, so swapping two of them still compiles and only
     * shows up as wrong text on screen; every entry here lists exactly four suggestions.
     */
    SUNNY(
        "晴朗", "☀️", "阳光明媚",
        "今天的心情像阳光一样灿烂，充满正能量和活力",
        "每一天都是新的开始，让阳光照亮你的心房",
        listOf("适合外出活动，享受美好时光", "与朋友聚会，分享快乐", "制定新计划，充满动力", "保持积极心态，感染他人"),
        Color(0xFFFFD700), Color(0xFFFFE066), Color(0xFFFFF5CC),
        WeatherType.SUNNY
    ),
    CLOUDY(
        "多云", "⛅", "云淡风轻",
        "心情平静如水，有些思考，有些沉淀",
        "云层背后总有阳光，暂时的阴霾终将散去",
        listOf("适合独处思考，整理思绪", "阅读一本好书", "听轻音乐放松", "写日记记录想法"),
        Color(0xFFB0C4DE), Color(0xFFC5D5E5), Color(0xFFDAE5F0),
        WeatherType.CLOUDY
    ),
    RAINY(
        "雨天", "🌧️", "细雨绵绵",
        "有些忧伤，有些感伤，但也是一种美丽",
        "雨后的彩虹更加绚烂，经历风雨才能见彩虹",
        listOf("允许自己感受情绪", "看一部治愈系电影", "喝杯热茶温暖身心", "给信任的人打电话聊聊"),
        Color(0xFF6B8EAE), Color(0xFF7FA3C3), Color(0xFF93B8D8),
        WeatherType.RAINY
    ),
    STORMY(
        "暴风雨", "⛈️", "风雨交加",
        "情绪波动较大，需要释放和调节",
        "风暴过后，天空会更加清澈明亮",
        listOf("做运动释放压力", "深呼吸练习平静心情", "暂时远离压力源", "寻求专业帮助如有需要"),
        Color(0xFF4A5568), Color(0xFF5A6578), Color(0xFF6A7588),
        WeatherType.STORMY
    ),
    SNOWY(
        "雪天", "❄️", "雪花飘飘",
        "内心纯净宁静，享受独处的时光",
        "每一片雪花都是独一无二的，你也是",
        listOf("享受安静的独处时光", "泡个热水澡放松", "做些手工或创作", "欣赏雪景或冬日美景"),
        Color(0xFFE8F4F8), Color(0xFFF0F8FB), Color(0xFFF8FCFD),
        WeatherType.SNOWY
    )
}
