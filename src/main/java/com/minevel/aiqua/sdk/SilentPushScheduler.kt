/*
 * Implements SilentPushHandler by packing the silent-push events string into the extras of a
 * JobScheduler job that runs SilentPushEventJobService once any network is available. Failures are
 * only logged, and callers get no result.
 */
package com.minevel.aiqua.sdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.minevel.common.MinevelLogger
import java.util.concurrent.TimeUnit

class SilentPushScheduler(private val context: Context) : SilentPushHandler {
    /**
     * The initial backoff is 30000 ms, doubled on each reschedule under the exponential policy.
     */
    private val backoffDelay = TimeUnit.SECONDS.toMillis(30)

    override fun scheduleSilentEvents(data: String?) {
        // Only the exact text [] counts as an empty array here.
        if (data.isNullOrEmpty() || data == "[]") {
            MinevelLogger.Loggers.e("There are no events in data, skip it")
            return
        }

        try {
            val jobScheduler: JobScheduler? =
                context.getSystemService("jobscheduler") as? JobScheduler
            if (jobScheduler != null) {
                val bundle = PersistableBundle()
                bundle.putString("events", data)
                val jobService = ComponentName(
                    context,
                    SilentPushEventJobService::class.java
                )
                // The job id is fixed, so scheduling again replaces any pending job with the same
                // id and only the latest events string is kept.
                val builder = JobInfo.Builder(73635610, jobService)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .setBackoffCriteria(backoffDelay, JobInfo.BACKOFF_POLICY_EXPONENTIAL)

                if (jobScheduler.schedule(builder.build()) != JobScheduler.RESULT_SUCCESS) {
                    MinevelLogger.Loggers.e("Job scheduling failed")
                } else {
                    MinevelLogger.Loggers.d("Job scheduled successfully")
                }
            } else {
                MinevelLogger.Loggers.e("Job scheduling failed (no scheduler)")
            }
        } catch (exception: Exception) {
            MinevelLogger.Loggers.e(
                exception,
                "Failed to init JobScheduler or schedule the job"
            )
        }
    }
}
