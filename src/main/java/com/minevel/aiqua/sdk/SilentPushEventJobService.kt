/*
 * Runs the job scheduled for a silent push. It reads the events JSON array from the job extras,
 * turns the update_inapps and update_geofences events into two flags, waits 5 to 10 seconds off
 * the main thread and asks AppConfig to refresh those features. onStartJob always returns true, so
 * the work must end with an explicit jobFinished call, and the paths below pass needsReschedule
 * false. A per-instance counter stops starting work after three starts.
 */
package com.minevel.aiqua.sdk

import android.app.job.JobParameters
import android.app.job.JobService
import com.minevel.aiqua.geofence.GeofenceManager
import com.minevel.aiqua.sdk.location.AndroidLocationChecker
import com.minevel.common.MinevelLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException

class SilentPushEventJobService : JobService() {
    private val geofenceEventName: String = "update_geofences"
    private val inAppEventName: String = "update_inapps"

    private var retryCount: Int = 0
    private val maxRetries = 3

    private suspend fun delayFetch() {
        // Random value on top of a fixed 5000 ms before fetching
        val fetchDelay = Random.nextLong(0L, 5000L) + 5000L
        MinevelLogger.Loggers.d("Delay fetching for ${fetchDelay}ms")

        if (fetchDelay > 0L) {
            delay(fetchDelay)
        }
    }

    private fun startJob(jobParameters: JobParameters?) {
        MinevelLogger.Loggers.d("Silent push event handler: Job starts")
        val bundle = jobParameters?.extras
        val eventsJsonString = bundle?.getString("events")

        when {
            bundle != null && eventsJsonString != null -> {
                MinevelLogger.Loggers.d("Events from the silent push: $eventsJsonString")

                try {
                    val eventsArray = JSONArray(eventsJsonString)
                    val eventsMap = HashMap<String, Int>()

                    for (i in 0 until eventsArray.length()) {
                        // getJSONObject and getString throw JSONException for a non-object entry
                        // or a missing event key, which ends the job through the catch below.
                        // Unknown event names are ignored, and repeats only set the same flag
                        // again.
                        when (eventsArray.getJSONObject(i).getString("event")) {
                            geofenceEventName -> eventsMap["geofencing"] = 1
                            inAppEventName -> eventsMap["inapp"] = 1
                        }
                    }

                    val appConfig: AppConfig? = AppConfig.getInstance(applicationContext)
                    val istGeofenceActive: Boolean =
                        GeofenceManager(this, AndroidLocationChecker(this))
                            .isActive()

                    val inappEnable: Boolean = eventsMap["inapp"] == 1
                    // For example, events [{"event":"update_geofences"}] with geofencing inactive
                    // give inappEnable false and geofencingEnable false, yet updateEvents is still
                    // called.
                    val geofencingEnable: Boolean = eventsMap["geofencing"] == 1 && istGeofenceActive

                    CoroutineScope(Dispatchers.IO).launch {
                        delayFetch()
                        // A null AppConfig skips the update, but the job is still finished.
                        appConfig?.updateEvents(inappEnable, geofencingEnable, null)
                        jobFinished(jobParameters, false)
                    }
                } catch (e: JSONException) {
                    MinevelLogger.Loggers.e(e, "Failed to get events from json")
                    jobFinished(jobParameters, false)
                } catch (e: Exception) {
                    MinevelLogger.Loggers.e(e, "An Exception occurred when running the job")
                    jobFinished(jobParameters, false)
                }
            }

            else -> {
                MinevelLogger.Loggers.d("Invalid silent push payload, finish the job")
                jobFinished(jobParameters, false)
            }
        }
    }

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        when {
            retryCount >= maxRetries -> {
                MinevelLogger.Loggers.e("Max retries reached, finish the job")
                jobFinished(jobParameters, false)
            }

            else -> {
                retryCount++
                startJob(jobParameters)
            }
        }
        return true
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        MinevelLogger.Loggers.d("Job stopped")
        // Returning true asks the scheduler to run the job again under its backoff criteria.
        return true
    }

    companion object
}
