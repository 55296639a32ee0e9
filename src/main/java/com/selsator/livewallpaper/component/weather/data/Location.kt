/*
 * Holds one location record that Gson parses from JSON with capitalized keys, as the
 * @SerializedName names show. It nests objects for region, country, administrative area, time zone
 * and coordinates, plus a list of supplemental administrative areas.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Location(
    var language:String,//语言

    @SerializedName("Key")
    var key:String,//城市key号
    @SerializedName("Type")
    var type:String,//地区类型
    @SerializedName("Rank")
    var rank:Int,
    @SerializedName("LocalizedName")
    var localizedName:String,//本地化名称
    @SerializedName("EnglishName")
    var englishName:String,//英文名

    @SerializedName("PrimaryPostalCode")//邮政编码
    var primaryPostalCode:String, //邮证编码
    @SerializedName("Region")//地区
    var region: Region,//区域
    @SerializedName("Country")//国家地区
    var country: Country,//国家
    @SerializedName("AdministrativeArea")//行政区域
    var administrativeArea:AdministrativeArea,//地区
    @SerializedName("TimeZone")//所在城市的时区
    var timeZone: TimeZone,//时区
    @SerializedName("GeoPosition")//经纬度坐标
    var geoPosition: GeoPosition,//经纬度坐标

    @SerializedName("IsAlias")//是否别名
    var isAlias:Boolean,//是否别名

    @SerializedName("SupplementalAdminAreas")//行政区域
    var supplementalAdminAreas: List<SupplementalAdminAreas>):Serializable//所在国家地区的行政区域
