/*
 * Records activities in push order in one shared list, with no lock, and finishes them all at
 * once, from the newest end, or by class-name match. finishAll and finishTop also drop what they
 * finish. finishByName and finishExcept drop only entries that are already finishing, so the
 * others stay listed until remove is called for them.
 */
package app.common.util

import android.app.Activity

/**
 * Activity 栈管理
 */
object ActivityStack {

    var activities: MutableList<Activity> = ArrayList()

    fun push(activity: Activity){
        activities.add(activity)
    }


    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }

    fun getActivityList(): MutableList<Activity> {
        return activities
    }

    /**
     * Each pass finishes and drops the newest entry, and passes on an empty list do nothing, so a
     * count of 5 on a two-entry list finishes both.
     */
    fun finishTop(maxFinishLoop: Int) {
        for (i in 1..maxFinishLoop) {
            if (activities.size > 0) {
                activities[activities.size - 1].finish()
                activities.removeAt(activities.size - 1)
            }
        }
    }

    fun finishByName(className: String) {
        var activity: Activity
        val it = activities.iterator()
        while (it.hasNext()) {
            activity = it.next()
            if (activity.javaClass.name == className) {
                if (activity.isFinishing) {
                    it.remove()
                } else {
                    activity.finish()
                }
            }
        }
    }

    fun finishExcept(className: String) {
        var activity: Activity
        val it = activities.iterator()
        while (it.hasNext()) {
            activity = it.next()
            if (activity.javaClass.name != className) {
                if (activity.isFinishing) {
                    it.remove()
                } else {
                    activity.finish()
                }
            }
        }
    }

    fun remove(activity: Activity){
        activities.remove(activity)
    }

}
