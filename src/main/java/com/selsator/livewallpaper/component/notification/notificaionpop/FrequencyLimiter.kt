/*
 * Decides whether a pop-up may be shown again, using a minimum interval, a show count per cycle
 * and a cycle length in days, with show times and counts held in a PopStorage built from the
 * context and uid. Callers set the three limits through the setters before asking isFrequencyHit,
 * and call recordShow after each show so the stored counters advance. isFrequencyHit checks the
 * interval first, then whether the cycle has rolled over, then the count.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import com.selsator.livewallpaper.utils.LogUtils
import java.util.Calendar

class FrequencyLimiter(ctx: Context, uid: String){

    companion object {
        private val TAG = LogTags.tag
    }


    private var store: PopStorage = PopStorage(ctx, uid)

    private var intervalSeconds: Int = 0
    private var cycleDays: Int = 0
    private var count: Int = 0


    fun recordShow(){
        // An expired cycle starts a new one at this show, so the count restarts at 1 rather than
        // 0.
        if(isCycleExpired()){
            //如果周期过期了，重置
            store.cycleTime = System.currentTimeMillis()
            store.showCount = 1L
        }else{
            store.showCount = 1 + store.showCount
        }
        //重置展示时间
        store.showTime = System.currentTimeMillis()
    }

    fun setIntervalSeconds(intervalSeconds: Int){
        this.intervalSeconds = intervalSeconds
    }


    fun isCycleExpired(): Boolean{
        val now = Calendar.getInstance()
        val cycleTime = Calendar.getInstance()
        cycleTime.timeInMillis = store.cycleTime
        // A stored cycle start in the future, as after the clock is set back, is pulled to now and
        // treated as not expired.
        if(cycleTime.timeInMillis > now.timeInMillis){
            //防禦
            store.cycleTime = now.timeInMillis
            return false
        }
        // Compares calendar days, not elapsed milliseconds: with cycleDays 1 and a start at 23:59,
        // the cycle expires at the next midnight.
        cycleTime.add(Calendar.DAY_OF_YEAR, this.cycleDays)
        val curYear = now.get(Calendar.YEAR)
        val cycleYear = cycleTime.get(Calendar.YEAR)
        if(curYear < cycleYear){
            return false
        }else if(curYear > cycleYear){
            return true
        }else{
            //只判断天数
            val curDay = now.get(Calendar.DAY_OF_YEAR)
            val cycleDay = cycleTime.get(Calendar.DAY_OF_YEAR)
            if(curDay >= cycleDay){
                return true
            }
        }
        return false
    }

    fun isFrequencyHit(): Boolean{
        // A zero count or zero cycle days refuses the pop-up outright.
        if(count == 0 || cycleDays == 0){
            LogUtils.logInfo(TAG, "Frequency not hit, count == 0 || cycle == 0")
            return false
        }
        //先检查间隔时间
        if(System.currentTimeMillis() - store.showTime < intervalSeconds * 1000){
            LogUtils.logInfo(TAG, "Frequency not hit, cur interval(${(System.currentTimeMillis() - store.showTime)/1000}) < interval(config):$intervalSeconds")
            //看看是不是时间被调整了
            if(store.showTime > System.currentTimeMillis()){
                store.showTime = System.currentTimeMillis()
            }
            return false
        }
        //检查周期
        if(this.isCycleExpired()){
            LogUtils.logInfo(TAG, "Frequency hit, cycleOut")
            return true
        }
        // With count 3, stored counts 0 to 2 pass, so the third recordShow in a cycle blocks any
        // further shows.
        val isHit = store.showCount < count
        LogUtils.logInfo(TAG, "Frequency hit ret:$isHit, curCycle Count:${store.showCount}, count(config):$count")
        return isHit
    }

    fun setCycleDays(cycleDays: Int){
        this.cycleDays = cycleDays
    }

    fun setCount(count: Int){
        this.count = count
    }
}
