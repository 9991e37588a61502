package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * 更新资料请求
 * @param educationLevel 学历层次
 * @param graduationSchool 毕业院校
 * @param major 专业
 * @param occupation 职业
 * @param company 公司/学校
 * @param position 职位
 * @param industry 行业
 * @param province 省
 * @param city 市
 * @param district 区县
 * @param adcode 区域编码
 * @param latitude 纬度
 * @param longitude 经度
 * @param address 详细地址
 * @param birthday 生日
 * @param height 身高
 * @param weight 体重
 * @param zodiacSign 星座
 * @param introduction 简介
 * @param interests 兴趣标签
 * @param socialLinks 社交链接
 * @param profileVisibility 资料可见性
 * @param showAge 是否显示年龄
 * @param showLocation 是否显示位置
 */
data class ProfileRequest(

    @Json(name = "educationLevel")
    val educationLevel: kotlin.String? = null,

    @Json(name = "graduationSchool")
    val graduationSchool: kotlin.String? = null,

    @Json(name = "major")
    val major: kotlin.String? = null,

    @Json(name = "occupation")
    val occupation: kotlin.String? = null,

    @Json(name = "company")
    val company: kotlin.String? = null,

    @Json(name = "position")
    val position: kotlin.String? = null,

    @Json(name = "industry")
    val industry: kotlin.String? = null,

    @Json(name = "province")
    val province: kotlin.String? = null,

    @Json(name = "city")
    val city: kotlin.String? = null,

    @Json(name = "district")
    val district: kotlin.String? = null,

    @Json(name = "adcode")
    val adcode: kotlin.String? = null,

    @Json(name = "latitude")
    val latitude: kotlin.Double? = null,

    @Json(name = "longitude")
    val longitude: kotlin.Double? = null,

    @Json(name = "address")
    val address: kotlin.String? = null,

    @Json(name = "birthday")
    val birthday: java.time.LocalDate? = null,

    @Json(name = "height")
    val height: java.math.BigDecimal? = null,

    @Json(name = "weight")
    val weight: java.math.BigDecimal? = null,

    @Json(name = "zodiacSign")
    val zodiacSign: kotlin.String? = null,

    @Json(name = "introduction")
    val introduction: kotlin.String? = null,

    @Json(name = "interests")
    val interests: kotlin.collections.List<kotlin.String>? = null,

    @Json(name = "socialLinks")
    val socialLinks: kotlin.collections.List<SocialLink>? = null,

    @Json(name = "profileVisibility")
    val profileVisibility: kotlin.Int? = null,

    @Json(name = "showAge")
    val showAge: kotlin.Int? = null,

    @Json(name = "showLocation")
    val showLocation: kotlin.Int? = null
) {

}
