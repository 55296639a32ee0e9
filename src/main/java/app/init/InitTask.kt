/*
 * Declares a start-up step: the work goes in init, and initialize by default just calls it.
 */
package app.init

import android.app.Application

/**
 * One process's start-up step; the application calls initialize.
 */
interface InitTask {
    fun init(application: Application)

    fun initialize(application: Application) = init(application)
}
