/*
 * Enumerates ad load and show outcomes, each paired with a fixed integer code: Success is 0 and
 * the failure codes run from 10000 to 10008.
 */
package com.selsator.livewallpaper.adsdk.model

enum class AdErrorCode(val errorCode: Int) {
    Success(0),
    LoadFailed(10000),
    LoadFailedByInvalidateParam(10001),
    ShowFailed(10002),
    LoadFailedBySDKUnknownError(10003),
    ShowFailFrequencyLimit(10004),
    BuildBannerAdFailed(10005),
    AvoidVip(10006),
    LoadFailedByAlreadyExist(10007),
    SdkKeyInvalidate(10008),
    ;

    companion object {
        const val ERROR_MSG_limit_by_rand_percent = "limit by rand percent"
    }
}
