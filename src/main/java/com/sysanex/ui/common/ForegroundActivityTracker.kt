/*
 * Records the most recently resumed activity from application lifecycle callbacks, so other code
 * can reach it without holding its own reference. install must run before anything is tracked, and
 * until then both getters return null. The reference is weak, so a tracked activity can still be
 * garbage collected.
 */
package com.sysanex.ui.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the app's top-most visible [Activity].
 */
object ForegroundActivityTracker : Application.ActivityLifecycleCallbacks {

    @Volatile
    private var resumed: WeakReference<Activity>? = null

    fun install(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Returns null once the activity is finishing or destroyed, or after it has paused.
     */
    fun current(): Activity? {
        val activity = resumed?.get()
        return activity?.takeIf { !it.isFinishing && !it.isDestroyed }
    }

    /** Like [current], but still returns the resumed activity once it has called finish(), until it pauses. */
    fun resumedActivity(): Activity? = resumed?.get()?.takeIf { !it.isDestroyed }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check stops a pause from some other activity from clearing the one
        // currently recorded.
        if (resumed?.get() === activity) {
            resumed = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }
}
