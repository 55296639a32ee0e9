package app.stats;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VideoStats {
    public static final VideoStats instance = new VideoStats();

    /**
     * @param action                 动作类型
     * @param prepareCostTime        拉流耗时
     * @param playCostTime           正常播放耗时
     * @param totalCostTime          总播放耗时
     * @param videoUrl               地址
     * @param errorCode              错误码
     * @param retryCount             重试次数
     * @param isSoftcode             是否是软解
     * @param extra                  附加信息
     */
    public static final void report(
        final int action,
        final Integer prepareCostTime,
        final Integer playCostTime,
        final Integer totalCostTime,
        final String videoUrl,
        final Integer errorCode,
        final Integer retryCount,
        final Integer isSoftcode,
        final String extra) {
        // The parameter map is built but not handed on anywhere.
        MapsKt.hashMapOf(
            TuplesKt.to("action", Integer.valueOf(action)),
            TuplesKt.to("prepare_cost_time", Integer.valueOf(prepareCostTime != null ? prepareCostTime.intValue() : 0)),
            TuplesKt.to("play_cost_time", Integer.valueOf(playCostTime != null ? playCostTime.intValue() : 0)),
            TuplesKt.to("total_cost_time", Integer.valueOf(totalCostTime != null ? totalCostTime.intValue() : 0)),
            TuplesKt.to("video_url", videoUrl != null ? videoUrl : ""),
            TuplesKt.to("error_code", errorCode != null ? errorCode : ""),
            TuplesKt.to("retry_cnt", retryCount != null ? retryCount : ""),
            TuplesKt.to("is_softcode", isSoftcode != null ? isSoftcode.intValue() : 0),
            TuplesKt.to("extra", extra != null ? extra : ""));
    }

    /**
     * Replaces the arguments flagged in defaultsMask with their defaults, then reports.
     *
     * @param prepareCostTime        拉流耗时
     * @param playCostTime           正常播放耗时
     * @param totalCostTime          总播放耗时
     * @param videoUrl               地址
     */
    public static void reportWithDefaults(
        final int action,
        Integer prepareCostTime,
        Integer playCostTime,
        Integer totalCostTime,
        String videoUrl,
        Integer errorCode,
        Integer retryCount,
        Integer isSoftcode,
        String extra,
        int defaultsMask,
        Object marker) {
        // Bit 1 is never tested, so action has no default. Bits 2 to 256 map in order to
        // prepareCostTime through extra; a set bit overrides any value passed in that slot.
        if ((defaultsMask & 2) != 0) {
            prepareCostTime = 0;
        }
        if ((defaultsMask & 4) != 0) {
            playCostTime = 0;
        }
        if ((defaultsMask & 8) != 0) {
            totalCostTime = 0;
        }
        if ((defaultsMask & 16) != 0) {
            videoUrl = "";
        }
        if ((defaultsMask & 32) != 0) {
            // A masked errorCode becomes 0, while a null one reaches report as null and is
            // recorded as "" under error_code; retryCount behaves the same way.
            errorCode = 0;
        }
        if ((defaultsMask & 64) != 0) {
            retryCount = 0;
        }
        if ((defaultsMask & 128) != 0) {
            isSoftcode = 0;
        }
        if ((defaultsMask & 256) != 0) {
            extra = "";
        }
        // Any null left after the mask is replaced inside report: 0 for the cost times and
        // isSoftcode, "" for the other fields.
        report(action, prepareCostTime, playCostTime, totalCostTime, videoUrl, errorCode, retryCount, isSoftcode, extra);
    }
}
