/*
 * Closes a Closeable that may be null and swallows any Exception from close, so cleanup code needs
 * no try block.
 */
package com.selsator.livewallpaper.utils

import java.io.Closeable

/**
 * 存放Io相关方法
 */
abstract class IoUtils {

    companion object {
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (_: Exception) {
                }
            }
        }
    }
}
