/*
 * Gson-mapped sound entry with an id, a display name and a URL, whose defaults fill fields absent
 * from the JSON.
 */
package com.selsator.livewallpaper.plugin.clickablewp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Sound(
    @SerializedName("sound_id") val soundId: String = "muyu01",
    @SerializedName("sound_name") var soundName: String = "木鱼01",
    @SerializedName("sound_url") var soundUrl: String = "https://media.example/mobile/3d/audio/muyu01.wav"
)
