package app.datepicker

import com.selsator.livewallpaper.R

/** Choices of the widget edit pickers, in the order the pickers show them. */
object WidgetPickerData {

    /** Repeat type saved in the config -> its label. */
    fun getRepeatTypeData(): LinkedHashMap<String, Int> = linkedMapOf(
        "not_repeat" to R.string.repeat_type_default,
        "every_day" to R.string.repeat_type_every_day,
        "every_week" to R.string.repeat_type_every_week,
        "every_month" to R.string.repeat_type_every_month,
        "every_year" to R.string.repeat_type_every_year,
    )

    /** Label -> photo change interval in seconds, as the gallery config reads it. */
    fun getIntervalData(): LinkedHashMap<String, Any> = linkedMapOf(
        "30s" to 30.0,
        "1min" to 60.0,
        "5min" to 300.0,
        "30min" to 1800.0,
        "1h" to 3600.0,
    )
}
