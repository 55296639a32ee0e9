/*
 * Plan kinds, each tied to a day count read through getDays; Yearly gives 366.
 */
package com.selsator.livewallpaper.component.pay

enum class PackageType(private val days: Int) {
    Weekly(7),
    Monthly(31),
    Yearly(366),
    Lifetime(9999);

    fun getDays(): Int = days
}
