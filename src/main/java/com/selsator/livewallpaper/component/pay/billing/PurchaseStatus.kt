/*
 * Lists the outcome codes given to purchase listeners; the billing API reports failures with the
 * Err values, chosen by the stage that failed. @Keep stops the shrinker from removing or renaming
 * the constants.
 */
package com.selsator.livewallpaper.component.pay.billing

import androidx.annotation.Keep

/**
 * Purchase result status code
 */
@Keep
enum class PurchaseStatus {
    Succeed,
    Failed,
    SucceedPurchase,
    SucceedRestore,
    ErrAlreadyOwned,
    ErrUserCancel,
    ErrInvalidArgs,
    ErrInvalidConnect,
    ErrConnectFail,
    ErrConnectDisconnected,
    ErrPreorder,
    ErrQueryProductDetail,
    ErrProductNotFound,
    ErrQueryPurchaseDetail,
    ErrLaunchPurchaseFlow,
    ErrPurchasing,
    ErrAcknowledgePurchase,
    ErrConsumePurchase,
    ErrVerifyPurchase,
}
