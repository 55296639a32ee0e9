/*
 * Lists the string keys that widget configuration data maps use, grouped by widget kind in the
 * banner comments. Each constant carries its key text, and toString returns that text. Code such
 * as BlueskyWidgetLocalConfig can therefore pass a constant wherever a map key string is expected.
 * It is the key text, not the constant name, that is used for lookups there.
 */
package com.selsator.livewallpaper.component.widget.data

/**
 * 组件配置使用到的各个 key 的枚举值
 */
enum class WidgetConfigKey(private val value: String) {
    /**
     ************************************* 目标 ************************************************
     */
    TARGET_STEP_COUNT("targetStepCount"), // 步数目标
    TARGET_CALORIES("targetCalories"), // 卡路里目标
    DAY_OF_HOURS("dayOfHours"),

    /**
     ************************************* 幻灯片 ************************************************
     */
    IMAGES("images"), // 幻灯片

    /**
     ************************************* My Self ************************************************
     */
    TITLE_DESC("titleDesc"), // 自定义二级文字

    /**
     ************************************* 长文本 ************************************************
     */
    TEXT("text"), // 长文本内容

    /**
     ******************************************** 待办事项列表 ***************************************************
     */
    TODO_LIST("todo"), // 待办事项列表

    /**
     ******************************************** 转盘 ***************************************************
     */
    TURNPLATE("turnplate"), // 转盘的配置

    /**
     ******************************************** 通用拉取间隔配置 ***************************************************
     */
    INTERVAL("interval"), // 拉取间隔

    /**
     ******************************************** 通用照片配置 ***************************************************
     */
    PHOTO_ITEM_LIST("photoItemList"), // 照片列表

    /**
     ******************************************* 电量 ***************************************************
     */
    TEXT_SIZE("textSize"), // 字体大小设置
    TEXT_POSITION_V_OFFSET("textPositionVOffset"), // 首行文字 V 轴偏移量设置
    TEXT_POSITION_H_OFFSET("textPositionHOffset"), // 首行文字 H 轴偏移量设置

    /**
     ******************************************* 生日和纪念日 *******************************************************
     */
    TARGET_TIME_STAMP("targetTimeStamp"), // 目标时间
    REPEAT_TYPE("repeatType"), // 是否重复

    /**
     ******************************************* Deskmate *******************************************************
     */
    BACKGROUND_COLOR("backgroundColor"), // 背景颜色
    BACKGROUND_IMAGE("backgroundImage"), // 背景图片

    /**
     ******************************************* Simple Widget *******************************************************
     */
    TEXT_COLOR("textColor"), // 字体颜色
    FONT_FAMILY_PATH("fontFamilyPath"), // 字体路径

    /** 外框配置 */
    BORDER_IMAGE("borderImage"),

    /** 字体显示配置 */
    FONT_SHOW("fontshow"),

    /**
     ************************************* Uno 卡片 ************************************************
     */
    DEFAULT_SELECT("defaultSelect"),
    /**
     * The semicolon ends the constant list so that the toString override can follow.
     */
    ITEMS("items");




    override fun toString(): String {
        return value
    }
}
