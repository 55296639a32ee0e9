/*
 * Gson-mapped voting state for the current user: rank, vote count, whether they voted, and the
 * period.
 */
package com.selsator.livewallpaper.component.common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BlueskyContestInfo(
    @SerializedName("rank_num")
    val rank_num: Int, //当前用户的排名
    @SerializedName("votes")
    val votes: Int,
    @SerializedName("voted")
    val voted: Boolean,
    @SerializedName("period")
    val period: Int,
    @SerializedName("vote_state")
    val vote_state: Int = STATE_NOT_STARTED // 投票状态，1: 可以投票，2: 即将开始 3 本期投票结束
) : Serializable {

    companion object {
        const val STATE_ENABLE = 1
        const val STATE_NOT_STARTED = 2
        const val STATE_OVER = 3
    }

    /**
     * Any vote_state other than 1 or 3, including 2, makes both checks false.
     */
    val isVoteEnable get() = vote_state == STATE_ENABLE
    val isVoteEnd get() = vote_state == STATE_OVER

}
