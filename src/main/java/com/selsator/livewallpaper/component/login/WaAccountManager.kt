/*
 * Keeps the signed-in account's open id, token, refresh token and user id both in memory and in
 * UserPrefs, and each getter falls back to the stored value when nothing is held in memory.
 * checkLogin performs a tourist login when no usable token and open id exist, then schedules a
 * delayed user-info fetch through UserInfoViewModel. After that fetch, registered listeners are
 * told and a VIP change is logged. Event-bus signals drive recovery: an invalid token triggers a
 * token update with the refresh token, and an invalid refresh token triggers a fresh tourist
 * login. Every request goes through sendRequest, which runs a callback on the full result before
 * trimming it.
 */
package com.selsator.livewallpaper.component.login

import androidx.lifecycle.Observer
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.NetRequestException
import com.selsator.livewallpaper.common.net.NetRequestResult
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.utils.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus as LiveDataBus
import app.events.EventLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.storage.UserPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object WaAccountManager {
    /**
     * Holds the fetched user info and VIP state that getUserInfoResponse, isVip and
     * onPurchaseSettled delegate to.
     */
    private val userInfoViewModel = UserInfoViewModel()

    /**
     * Written from coroutine threads and read by the getters, so it is volatile; it stays null
     * until saveUserInfo receives a non-null value.
     */
    @Volatile
    private var userInfo: BlueskyLoginUserInfo? = null
    private val TAG = "WaAccountManager"
    /**
     * VIP value last seen by notifyListeners; it starts false, so a first fetch that reports VIP
     * counts as a change and is logged.
     */
    private var lastVipState = false

    /**
     * Only ever cleared here, by scheduleRefresh or refreshUserInfo, so checkLogin schedules its
     * delayed fetch at most once.
     */
    private var refreshEnabled = true


    /**
     * Guarded by synchronizing on the list itself.
     */
    private val listeners = ArrayList<Listener>()

    /**
     * onChanged cannot suspend, so the token update runs in a coroutine launched from it.
     */
    private object TokenInvalidObserver : Observer<Any> {
        override fun onChanged(it: Any) {
            GlobalScope.launch {
                updateToken()
            }
        }
    }

    /**
     * A rejected refresh token cannot be renewed, so a new tourist login replaces the whole
     * identity.
     */
    private object RefreshTokenInvalidObserver : Observer<Any> {
        override fun onChanged(it: Any) {
            GlobalScope.launch {
                loginAsTourist()
            }
        }
    }

    interface Listener {
        fun onUserInfoChanged()
    }

    /**
     * Runs on first access of the object; both observers stay registered for the life of the
     * process.
     */
    init {
        registerEventHandlers()
    }

    fun addListener(listener: Listener) {
        synchronized(listeners) {
            // Adding the same listener twice keeps a single entry.
            if (listeners.indexOf(listener) == -1) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: Listener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun getUserId(): Long {
        return userInfo?.userId ?: UserPrefs.userId
    }

    fun getUserInfoResponse() = userInfoViewModel.cachedUserInfo

    fun isVip(): Boolean = userInfoViewModel.isUserVip

    fun onPurchaseSettled(lifetime: Boolean) = userInfoViewModel.onPurchaseSettled(lifetime)


    /**
     * Suspends until the fetch ends; unlike refreshUserInfo it neither notifies listeners nor
     * touches refreshEnabled.
     */
    suspend fun awaitUserInfoRefresh() {
        userInfoViewModel.fetchUserInfo()
    }

    private fun registerEventHandlers() {
        val logger = EventLogger

        LiveDataBus.get("blsk_event_token_invalid", Any::class.java)
            .observeForever(TokenInvalidObserver)
        LiveDataBus.get("blsk_event_refresh_token_invalid", Any::class.java)
            .observeForever(RefreshTokenInvalidObserver)
    }


    fun getRefreshToken(): String? {
        return userInfo?.refreshToken ?: UserPrefs.refreshToken
    }


    /**
     * A null argument is ignored; otherwise UserPrefs is written before the in-memory copy is
     * replaced.
     */
    fun saveUserInfo(info: BlueskyLoginUserInfo?) {
        info?.let {
            UserPrefs.apply {
                openId = it.openID
                token = it.token
                refreshToken = it.refreshToken
                userId = it.userId
            }
            userInfo = info
        }
    }

    fun getOpenId(): String? {
        return userInfo?.openID ?: UserPrefs.openId
    }

    fun getToken(): String? {
        return userInfo?.token ?: UserPrefs.token
    }

    fun isValidOpenId(openID: String?): Boolean {
        // Needs more than five characters, so "abcde" is rejected and "abcdef" is accepted.
        return openID != null && openID.length > 5
    }

    fun isValidToken(token: String?): Boolean {
        return token != null && token.length > 5
    }

    fun checkLogin() {
        ThreadUtils.backgroundScope.launch {
            // A login request that fails leaves the refresh below still scheduled.
            if (!isLoggedIn()) {
                loginAsTourist()
            }

            if (refreshEnabled) {
                scheduleRefresh()
            }
        }
    }

    fun isLoggedIn(): Boolean {
        // Both values must pass their checks; a token cleared to an empty string by
        // applyTokenResult therefore makes this false.
        return isValidToken(getToken()) && isValidOpenId(getOpenId())
    }

    private suspend fun scheduleRefresh() {
        // Cleared before launching; the launched job waits 2000 ms, so the caller does not.
        refreshEnabled = false
        ThreadUtils.backgroundScope.launch {
            delay(2000)
            refreshUserInfo()
        }
    }

    fun refreshUserInfo() {
        refreshEnabled = false
        GlobalScope.launch {
            userInfoViewModel.fetchUserInfo()
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        // Callbacks run on a copy outside the lock, so a listener may add or remove listeners
        // without a ConcurrentModificationException.
        val copy = synchronized(listeners) { ArrayList(listeners) }
        for (listener in copy) {
            listener.onUserInfoChanged()
        }

        if (isVip() != lastVipState) {
            lastVipState = isVip()
            EventLogger.logEvent("blsk_event_vip_changed", "")
        }
    }

    /**
     * A null local means "leave as is": success writes the server values, listed error codes write
     * empty strings, and any other error keeps the stored tokens. A success with a null response
     * also changes nothing.
     */
    private fun applyTokenResult(e: NetRequestException?, resp: BlueskyTokenResponse?) {
        var newToken: String? = null
        var newRefreshToken: String? = null

        // A null exception maps to 0 and is handled as success.
        when (e?.errCode ?: 0) {
            0 -> {
                newToken = resp?.token
                newRefreshToken = resp?.refreshToken
            }

            // These error codes clear the stored tokens.
            4001002, 4914004, 5903001, 5903006, 5903007 -> {
                newToken = ""
                newRefreshToken = ""
            }

            else -> {}
        }


        newToken?.let {
            UserPrefs.token = it
            userInfo?.token = it
        }

        newRefreshToken?.let {
            UserPrefs.refreshToken = it
            userInfo?.refreshToken = it
        }
    }

    enum class LoginType(val code: Int) {
        /**
         * The code is sent to the server as login_way.
         */
        Tourist(1)
    }

    suspend fun loginAsTourist(): NetRequestResult {
        return login(LoginType.Tourist, "")
    }

    suspend fun updateToken(): NetRequestResult {
        val params = JSONObject()
        // With Android's JSONObject, a null refresh token removes the key instead of storing null.
        params.put("r_t", getRefreshToken())

        return sendRequest(
            "/blue/user/token_modify",
            null,
            params,
            BlueskyTokenResponse::class.java,
            onFinished = { result ->
                applyTokenResult(result.error, result.response as BlueskyTokenResponse?)

                GlobalScope.launch {
                    // scheduleRefresh suspends, so it is launched from this non-suspending
                    // callback.
                    if (result.isSuccess) {
                        // Schedule get user info for 2 seconds later.
                        scheduleRefresh()
                    }
                }
            })
    }

    private suspend fun login(
        type: LoginType,
        phoneNumber: String,
        verifyCode: String? = null
    ): NetRequestResult {
        val date = Date()
        // Produces a 19-character timestamp in the device's default locale and time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val timeString: String = dateFormat.format(date)

        val params = JSONObject()
        params.put("login_way", type.code)
        params.put("uuid", SystemInfo.getAndroidId(AppUtils.getContext()))

        params.put("time", timeString)

        return sendRequest(
            "/blue/user/login",
            null,
            params,
            BlueskyLoginResponse::class.java,
            onFinished = { result: NetRequestResult ->
                if (result.isSuccess) {
                    // Shadows the field; with a null response, onLoginSuccess receives null,
                    // nothing is saved, but the login event is still logged.
                    var userInfo: BlueskyLoginUserInfo? = null
                    val loginRsp: BlueskyLoginResponse? =
                        result.response as BlueskyLoginResponse?
                    if (loginRsp != null) {
                        userInfo = BlueskyLoginUserInfo(
                            loginRsp.openID, loginRsp.refreshToken,
                            loginRsp.token, loginRsp.newUser, loginRsp.userId
                        )
                    }

                    onLoginSuccess(userInfo)
                }
            })
            .also { result ->
                if (result.isSuccess) {
                    // Schedule refresh.
                    scheduleRefresh()
                }
            }
    }

    fun onLoginSuccess(userInfo: BlueskyLoginUserInfo?) {
        saveUserInfo(userInfo)
        ThreadUtils.backgroundScope.launch {
            EventLogger.logEvent(
                "blsk_wa_event_login"
            )
        }
    }

    private suspend fun <T> sendRequest(
        url: String,
        headers: JSONObject?,
        body: JSONObject?,
        clazz: Class<T>,
        onFinished: ((NetRequestResult) -> Unit)?
    ): NetRequestResult {
        val httpBuilder =
            HttpRequestHandler.factory.create(clazz)
                .buildCommonParams()
                .path(url)
                .body(body)
                .cache(true)


        val httpHandler = httpBuilder.build()
        // Only this request path, the common params and the body differ between calls; the headers
        // argument is not applied.
        val result = httpHandler.get()
        // The callback sees the untrimmed result before it is narrowed below.
        onFinished?.invoke(result)

        // Keep only the part that matches the outcome.
        val success = result.isSuccess
        return NetRequestResult(
            if (success) result.response else null,
            if (!success) result.error else null
        )
    }

}
