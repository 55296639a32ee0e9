/*
 * Runs lambdas on the Android main thread or on background coroutine scopes. Main-thread work runs
 * inline when the caller is already on the main thread and is otherwise posted to a Handler on the
 * main looper. Background work goes to a lazily created two-thread pool. Serial work goes to a
 * lazily created single-thread scope, so its tasks run one at a time in submission order.
 * defaultScope and backgroundScope both return the pool, while sequentialScope and serialScope
 * both return the single-thread scope.
 */
package com.selsator.livewallpaper.utils

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * 线程切换工具类
 */
abstract class ThreadUtils {

    /**
     * 线程调度工具实现
     */
    companion object ThreadUtilsDispatcher {

        private var mainThread: Thread = Looper.getMainLooper().thread
        private var mainHandler: Handler = Handler(Looper.getMainLooper())

        // 后台线程池
        private val fixedPoolScope: Lazy<CoroutineScope> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CoroutineScope(
                Executors.newFixedThreadPool(2).asCoroutineDispatcher(),
            )
        }

        // 单线程串行队列
        private val singleThreadScope: Lazy<CoroutineScope> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CoroutineScope(
                Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
            )
        }

        // MARK: - 主线程切换

        /** Starts the background pool ahead of its first use. */
        fun warmUp() {
            // Reading the value forces the pool to be created now.
            fixedPoolScope.value
        }

        /**
         * 确保在主线程上执行
         */
        fun runOnMainThread(action: () -> Unit) {
            // On the main thread the action finishes before this returns; from any other thread it
            // runs later, after this method has returned.
            if (Thread.currentThread() == mainThread) {
                action()
                return
            }
            mainHandler.post {
                action()
            }
        }

        /**
         * 异步在主线程执行（不阻塞当前线程）
         */
        fun postToMainDelayed(
            delayMillis: Long,
            action: () -> Unit,
        ) {
            // Only exceptions thrown while posting are caught and printed; exceptions the action
            // throws when it later runs are not caught here.
            try {
                mainHandler.postDelayed({ action() }, delayMillis)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // MARK: - 后台线程切换

        /**
         * 在后台队列执行耗时操作
         */
        fun launchInBackground(action: () -> Unit) {
            // Up to two actions can run at once, with no ordering between them.
            defaultScope.launch {
                action()
            }
        }

        /**
         * 延迟在后台执行
         * @param delayMillis 延迟时间
         */
        fun launchDelayed(
            delayMillis: Int,
            action: () -> Unit,
        ) {
            defaultScope.launch {
                // A zero or negative delay runs the action immediately; a positive delay suspends
                // the coroutine without holding a pool thread.
                if (delayMillis > 0) {
                    delay(delayMillis.toLong())
                }
                action()
            }
        }

        // MARK: - 串行队列支持

        /**
         * 串行队列执行任务
         * 确保多个任务按顺序执行
         */
        fun launchOnSingleThread(action: () -> Unit) {
            // The single underlying thread makes actions run one after another in the order they
            // were launched.
            singleThreadScopeProvider.launch {
                action()
            }
        }

        // MARK: - 默认调度器

        /**
         * 默认后台调度器
         */
        val backgroundScope: CoroutineScope
            get() {
                return fixedPoolScope.value
            }

        /**
         * 默认调度器
         */
        val defaultScope: CoroutineScope
            get() {
                return backgroundScope
            }

        val sequentialScope: CoroutineScope
            get() {
                return singleThreadScopeProvider
            }

        val serialScope: CoroutineScope
            get() {
                return sequentialScope
            }

        /**
         * 单线程串行调度器
         */
        val singleThreadScopeProvider: CoroutineScope
            get() {
                return singleThreadScope.value
            }
    }
}
