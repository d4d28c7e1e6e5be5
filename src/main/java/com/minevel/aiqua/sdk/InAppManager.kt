/*
 * Decides which in-app campaign to show when the app reports an event, and shows it as a view over
 * the current activity's content. Campaigns arrive through receiveCampaigns or
 * onReceiveImmediateCampaign and are merged with stored display history in updateCampaigns. They
 * are kept in an ordered map guarded by lock. matchAndDisplay walks that map in order and takes
 * the first eligible campaign; arrangeDisplay, displayCampaignTriggered, displayCampaign and
 * showCampaignView then carry it to the main thread and into a BrightnessDialog container.
 * Container callbacks record displays and persist permanent closes, and after an error they re-run
 * matching past the failed campaign.
 */
package com.minevel.aiqua.sdk

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter
import com.minevel.aiqua.sdk.inapp.ConditionEvaluator
import com.minevel.aiqua.sdk.inapp.InAppTracker
import com.minevel.aiqua.sdk.inapp.model.Badge
import com.minevel.aiqua.sdk.inapp.model.Campaign2
import com.minevel.aiqua.sdk.inapp.model.CreativeStudioCampaign
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionEvaluator
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.common.json.toMap
import com.minevel.internal.util.UrlFileCache
import com.quantumgraph.sdk.AiqInbox
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The campaign map is read or replaced only while holding lock; saveCampaignHistory reads it
 * without locking, but every caller already holds lock. Display state (activeCampaign,
 * attachedContainer, displayTimer) is changed in two places: inside matchAndDisplay and in the
 * main-thread callbacks.
 */
class InAppManager(private val context: Context) {

  /**
   * Callback contract for the lifecycle of a shown campaign. onClosed carries an ErrorReason and
   * extra properties when a failure caused the close, and both default to null.
   */
  interface InAppCallback {
    fun onShown()
    fun onDismissed()
    fun onClosed(error: ErrorReason? = null, errorProperties: Map<String, Any>? = null)
    fun onError(throwable: Throwable)
  }

  /**
   * Maps the numeric type field of a Campaign2 to a display kind. ControlGroup campaigns are
   * matched and recorded like the others, but showCampaignView never attaches a view for them.
   */
  enum class CampaignType2(private val typeCode: Int) {
    ControlGroup(0),
    Floating(1),
    Image(2),
    Sized(3),
    Inbox(4),
    Html(5),
    CreativeStudio(6);

    fun getTypeCode(): Int {
      return typeCode
    }

    companion object {
      @JvmStatic
      fun fromTypeCode(type: Int): CampaignType2? {
        for (campaignType in CampaignType2.values()) {
          if (campaignType.getTypeCode() == type) {
            return campaignType
          }
        }
        return null
      }
    }
  }

  /**
   * The reason string is what logError writes under the "reason" key of the qg_inapp_failed event.
   */
  enum class ErrorReason(private val reason: String) {
    INVALID_CAMPAIGN_PAYLOAD("invalid_campaign_payload"),
    INVALID_CAMPAIGN_ICON("invalid_campaign_icon"),
    INVALID_CAMPAIGN_IMAGE("invalid_campaign_image"),
    DISPLAY_CAMPAIGN_EXCEPTION("display_campaign_exception"),
    DISPLAY_CAMPAIGN_ERROR("display_campaign_error"),
    DISPLAY_CAMPAIGN_NO_ACTIVITY("display_campaign_no_activity"),
    SETUP_CAMPAIGN_EXCEPTION("setup_campaign_exception"),
    GIOSG_ERROR_TIMEOUT("giosg_timed_out"),
    MISSING_CSTUDIO_ENDPOINT("missing_cstudio_endpoint");

    fun getReason(): String {
      return reason
    }

    companion object {
      @JvmStatic
      fun fromReason(reason: String?): ErrorReason? {
        for (errorReason in ErrorReason.values()) {
          if (errorReason.getReason() == reason) {
            return errorReason
          }
        }
        return null
      }
    }
  }

  /**
   * Reacts to the activity and foreground changes that ApplicationStateDetector reports; init
   * registers it.
   */
  private inner class InAppStateListener : ApplicationStateDetector.Listener() {

    /**
     * Re-attaches the active campaign to a newly resumed activity, so a campaign stays on screen
     * across activity switches. It returns early when no container holding a campaign is attached,
     * or when the activity's class was paused through pauseActivity.
     */
    override fun onActivityResumed(activity: Activity) {
      val g = attachedContainer
      if (g?.campaign == null) {
        MinevelLogger.Loggers.d("activity resumed (no active campaign): %s", activity)
        return
      }
      if (!isActivityAllowed(activity)) {
        MinevelLogger.Loggers.d("activity resumed (in app paused): %s, %s", activity, g)
        return
      }
      MinevelLogger.Loggers.d("activity resumed: %s, %s", activity, g)
      // Copies the current view's margin, badge and expand state into activeCampaign before the
      // redisplay, so the new container starts in the same state as the old one.
      updateActiveCampaignMargin()
      activity.runOnUiThread {
        // triggeredByCondition is false here, so showCampaignView skips its same-campaign check
        // and rebuilds the view for this activity. The original matched event is passed along so
        // that a later error can re-match it.
        displayCampaign(activity, activeCampaign, false, g.matchedEventName, g.matchedEventParameters)
      }
    }

    override fun onStateChanged(
      oldState: ApplicationStateDetector.State,
      newState: ApplicationStateDetector.State
    ) {
      // Acts only on an actual transition into BACKGROUND; a report whose old and new states are
      // the same is ignored.
      if (ApplicationStateDetector.State.BACKGROUND == newState && oldState != newState) {
        if (campaignRepo.shouldSendFirstExitPush) {
          // The flag is cleared before the message is checked, so the push is attempted at most
          // once, and an empty message also uses up that one attempt.
          campaignRepo.shouldSendFirstExitPush = false
          val message = campaignRepo.firstExitPushMessage
          if (message.isEmpty()) {
            return
          }
          MinevelLogger.Loggers.d("first exit push: %s", message)
          // The message is handed to NotificationJobIntentService as a work intent with action
          // "QG" and a "message" extra.
          val service = android.content.Intent(context, NotificationJobIntentService::class.java)
          service.action = "QG"
          val bundle = android.os.Bundle()
          bundle.putString("message", message)
          service.putExtras(bundle)
          NotificationJobIntentService.enqueueWork(context, service)
        }
      }
    }
  }

  /**
   * Waits out the campaign's display delay and then hands the matched campaign to
   * displayCampaignTriggered; the one-second tick does nothing. Only arrangeDisplay creates and
   * starts this timer.
   */
  private class DelayedDisplayTimer(
    duration: Long,
    private val manager: InAppManager,
    private val inAppContent: Campaign2,
    private val eventName: String,
    private val parameters: JSONObject?
  ) : CountDownTimer(duration, 1000L) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
      manager.displayCampaignTriggered(inAppContent, eventName, parameters)
    }
  }

  /**
   * Supplies the logged events that checkPrecondition evaluates.
   */
  private val loggedEventDb = LoggedEventDbAdapter.getInstance(context)
  /**
   * Holds the persisted values read here: the stored campaign history, the first-exit push flag
   * and message, and the Creative Studio endpoint.
   */
  private val campaignRepo = ConfigRepository(context)

  /**
   * Guards campaigns. saveCampaignHistory relies on its callers already holding this lock.
   */
  private val lock = ReentrantLock()
  /**
   * Campaigns keyed by notification id, where insertion order is the priority order
   * matchAndDisplay uses. Null means nothing is loaded or the campaigns were cleared, and in that
   * case matchAndDisplay returns false.
   */
  private var campaigns: LinkedHashMap<Long, Campaign2>? = null
  /**
   * When false, new containers are built but not attached, and displays reported by the container
   * are not counted.
   */
  private var campaignsVisible = true
  /**
   * The pending delayed display. At most one exists, because arrangeDisplay cancels the previous
   * timer and refreshContainer cancels and clears it.
   */
  private var displayTimer: CountDownTimer? = null
  /**
   * The non-control-group campaign picked by the latest match. displayCampaignTriggered shows a
   * normal campaign only if it is still this one, so a newer match supersedes a pending one.
   */
  private var activeCampaign: Campaign2? = null
  /**
   * Set together with activeCampaign on a new match and cleared once the first display is
   * recorded. This makes handleDisplayed count only one display per match, even when the view is
   * re-attached.
   */
  private var activeNotificationId: Long? = null
  /**
   * The last matched control-group campaign. It is cleared once recorded, when a normal campaign
   * is matched, or by refreshContainer.
   */
  private var controlGroupCampaign: Campaign2? = null
  /**
   * The container currently added to an activity's content view, or null when nothing is shown.
   */
  private var attachedContainer: BrightnessDialog? = null

  private val stateListener = InAppStateListener()
  /**
   * Receives display and close events from the attached BrightnessDialog.
   */
  private val containerListener = object : BrightnessDialog.ContainerListener {

    override fun onCampaignDisplayed(notificationId: Long, type: Int) {
      MinevelLogger.Loggers.d(
        "onCampaignDisplayed: %d, visible: %s",
        notificationId,
        campaignsVisible
      )
      // Displays reported while campaigns are hidden are not counted.
      if (campaignsVisible) {
        handleDisplayed(this@InAppManager.context, notificationId, type)
      }
    }

    override fun onCloseCustomInAppPermanently(view: View, notificationId: Long) {
      MinevelLogger.Loggers.d(
        "onCloseCustomInAppPermanently: %s, %s",
        notificationId,
        view
      )
      // Marks the campaign held in the map, not the container's clone, and persists it, so
      // checkCampaignEligible rejects this campaign from then on.
      this@InAppManager.lock.withLock {
        val campaign = this@InAppManager.campaigns?.get(notificationId)
        if (campaign != null) {
          campaign.isClosedPermanently = true
          saveCampaignHistory()
        }
      }
    }

    override fun onClose(
      view: View,
      notificationId: Long,
      error: ErrorReason?,
      errorProperties: Map<String, Any?>?
    ) {
      // A normal close is tracked as closed; a close caused by an error is logged as
      // qg_inapp_failed with its reason and properties.
      if (error == null) {
        InAppTracker.logClosed(view.context, notificationId)
      } else {
        logError(notificationId, error, errorProperties)
      }
      // Only a close from the container that shows this campaign tears down the display state; a
      // close from a stale container is only logged.
      if (attachedContainer != null && attachedContainer!!.campaign != null &&
        notificationId == attachedContainer!!.campaign!!.notificationId
      ) {
        MinevelLogger.Loggers.d(
          "onClose: %s, %s",
          attachedContainer?.campaign?.notificationId,
          error
        )
        // The matched event is read before refreshContainer runs, because refreshContainer
        // destroys and detaches the container.
        val parameterName = attachedContainer?.matchedEventName
        val properties = attachedContainer?.matchedEventParameters
        refreshContainer()
        if (error != null) {
          // After a failure, matching runs again for the same event while skipping this campaign
          // and every campaign before it, so the next eligible campaign can show instead.
          reReportMatch(notificationId, parameterName, properties)
        }
      } else {
        MinevelLogger.Loggers.d(
          "onClose (inactive): %d, %s, %s",
          notificationId,
          attachedContainer?.campaign?.notificationId,
          error
        )
      }
    }
  }

  /**
   * If the app is already in the foreground when this manager is created, the latest activity is
   * handled as though it had just resumed. The listener is then registered for later changes.
   */
  init {
    campaignsVisible = true
    if (ApplicationStateDetector.State.FOREGROUND == ApplicationStateDetector.getInstance().state &&
      ApplicationStateDetector.getInstance().latestActivity != null &&
      ApplicationStateDetector.getInstance().latestActivity!!.get() != null
    ) {
      onActivityVisible(ApplicationStateDetector.getInstance().latestActivity!!.get())
    }
    ApplicationStateDetector.getInstance().addListener(stateListener)
  }

  /**
   * Builds the qg_inapp_failed payload from the notification id, the optional reason string and
   * any extra properties; extra keys named notificationId or reason overwrite those values.
   */
  private fun logError(
    notificationId: Long,
    error: ErrorReason?,
    errorProperties: Map<String, Any?>? = null
  ) {
    val properties = JSONObject().put("notificationId", notificationId)
    if (error != null) {
      properties.put("reason", error.getReason())
    }
    errorProperties?.forEach { (key, value) ->
      properties.put(key, value)
    }
    AppConfig.getInstance(context).logEvent("qg_inapp_failed", properties)
  }

  /**
   * Returns without matching when no event name was recorded. Campaigns redisplayed by
   * setVisibility carry no event name, so their failures stop here.
   */
  private fun reReportMatch(
    notificationId: Long,
    matchedEventName: String?,
    matchedEventParameters: JSONObject?
  ) {
    if (matchedEventName.isNullOrEmpty()) {
      return
    }
    MinevelLogger.Loggers.d(
      "re-match and display: %s, %s, %s",
      notificationId,
      matchedEventName,
      matchedEventParameters
    )
    matchAndDisplay(matchedEventName, matchedEventParameters, notificationId)
  }

  /**
   * The stored text is either a JSON object keyed by notification id or an array of campaign
   * objects, and its first token decides which parser runs. Empty text is treated as an empty
   * array; any other value, or a parse failure, yields an empty map.
   */
  private fun getCampaignsFromHistory(): LinkedHashMap<Long, Campaign2> {
    var jsonString = campaignRepo.campaignHistory
    if (jsonString.isEmpty()) {
      jsonString = "[]"
    }
    try {
      when (JSONTokener(jsonString).nextValue()) {
        is JSONObject -> return parseCampaignObject(JSONObject(jsonString))
        is JSONArray -> return parseCampaignArray(JSONArray(jsonString))
      }
    } catch (e: Throwable) {
      MinevelLogger.Loggers.e(e, "Parse JSONString failed.")
    }
    return LinkedHashMap()
  }

  fun onReceiveImmediateCampaign(json: JSONObject) {
    MinevelLogger.Loggers.d("receive campaign (immediate): %s", json)
    val campaign = Campaign2.fromJSON(json)
    // The icon check and the campaign update run on IO. matchAndDisplay starts on Main only after
    // updateCampaigns has returned, so the new campaign is already in the map when matching runs.
    CoroutineScope(Dispatchers.Main).launch {
      withContext(Dispatchers.IO) {
        // A missing icon is only logged here; displayCampaignTriggered checks the icon again
        // before showing.
        if (UrlFileCache.fetch(context, campaign.iconUrl) == null) {
          logError(campaign.notificationId, ErrorReason.INVALID_CAMPAIGN_ICON, null)
        }
        // The new campaign's id is inserted first, so it leads the iteration order, and the
        // existing campaigns follow in their own order.
        val saved = LinkedHashMap<Long, Campaign2>()
        saved[campaign.notificationId] = campaign
        lock.withLock {
          saved.putAll(this@InAppManager.campaigns.orEmpty())
        }
        updateCampaigns(saved.values.toList())
      }
      // The synthetic event aiq_immediate_campaign with display=immediately is the event that the
      // campaign's when-condition has to match.
      matchAndDisplay(
        "aiq_immediate_campaign",
        JSONObject().put("display", "immediately"),
        null
      )
    }
  }

  /**
   * Setting the map to null makes matchAndDisplay return false and turns saveCampaignHistory into
   * a no-op, so the stored history is left unchanged. The shown view and any pending timer are
   * removed as well.
   */
  fun clearCampaigns() {
    MinevelLogger.Loggers.d("clear campaigns")
    lock.withLock { this.campaigns = null }
    MinevelUtil.runOnMainThread { refreshContainer() }
  }

  /**
   * Filters the payload's inapp campaigns, splits them into inbox records and in-app campaigns,
   * and then replaces both sets. A payload without an inapp object changes nothing.
   */
  fun receiveCampaigns(json: JSONObject) {
    val inApp = json.optJSONObject("inapp")
    if (inApp == null) {
      MinevelLogger.Loggers.d("receive campaigns but invalid payload: %s", json)
      return
    }
    val response = CreativeStudioCampaign.fromJSON(inApp)
    MinevelLogger.Loggers.d("receive campaigns: %d", response.campaigns.size)
    val campaigns = ArrayList<Campaign2>()
    val inboxes = HashMap<String, com.quantumgraph.sdk.AiqInbox>()
    val now = AiquaUtils.currentTimestamp()
    for (item in response.campaigns) {
      try {
        // A notification id of -1 marks a campaign without a usable id.
        if (item.campaign.notificationId == -1L) {
          MinevelLogger.Loggers.d("receive campaign but invalid notification id: %s", item)
          logError(-1L, ErrorReason.INVALID_CAMPAIGN_PAYLOAD, null)
          continue
        }
        val campaign = item.campaign
        // An unknown type code is logged and skipped: run returns null, and the elvis operator
        // then continues the loop.
        val type = CampaignType2.fromTypeCode(campaign.type) ?: run {
          MinevelLogger.Loggers.d("receive campaign but invalid type: %s", campaign)
          null
        } ?: continue
        // Campaigns past their endTime are dropped before any type-specific handling. Campaigns
        // that have not started yet are kept unless they are inbox ones; checkCampaignEligible
        // checks the start time again at match time.
        if (now >= item.campaign.endTime) {
          MinevelLogger.Loggers.d("receive campaign but ended: %s", campaign)
          continue
        }
        if (CampaignType2.Inbox == type) {
          // Inbox campaigns count against AiqInbox's record limit in payload order, and once the
          // limit is reached later inbox campaigns are dropped.
          if (inboxes.size >= com.quantumgraph.sdk.AiqInbox.getRecordLimit()) {
            MinevelLogger.Loggers.d("receive campaign (inbox) but reach limit: %s", campaign)
            continue
          }
          if (now < campaign.startTime) {
            MinevelLogger.Loggers.d("receive campaign (inbox) but not started: %s", campaign)
            continue
          }
          if (now >= campaign.endTime) {
            MinevelLogger.Loggers.d("receive campaign (inbox) but expired: %s", campaign)
            continue
          }
          // Inbox campaigns go only into the inbox map, keyed by their id as a string, and never
          // into the in-app list.
          inboxes[campaign.notificationId.toString()] =
            com.quantumgraph.sdk.AiqInbox.convertToAiqInbox(campaign)
          continue
        }
        if (CampaignType2.CreativeStudio == type) {
          // A Creative Studio campaign is logged and dropped when no endpoint is configured.
          val csEndpoint = campaignRepo.creativeStudioEndpoint
          if (csEndpoint.isNullOrEmpty()) {
            MinevelLogger.Loggers.d("receive cs campaign but no endpoint: %s", campaign)
            logError(item.notificationId, ErrorReason.MISSING_CSTUDIO_ENDPOINT, null)
            continue
          }
        }
        campaigns.add(item.campaign)
      } catch (e: Throwable) {
        MinevelLogger.Loggers.d(e, "process campaign failed: %s", item)
      }
    }
    // Campaigns missing from this payload disappear from the map, because updateCampaigns builds a
    // new map from this list alone.
    updateCampaigns(campaigns)
    com.quantumgraph.sdk.AiqInbox.updateInboxes(context, inboxes)
  }

  /**
   * Passes the activity to the resume handling on the main thread; a null activity is ignored.
   */
  fun onActivityVisible(activity: Activity?) {
    if (activity != null) {
      MinevelUtil.runOnMainThread {
        MinevelLogger.Loggers.d("set current activity: %s", activity)
        stateListener.onActivityResumed(activity)
      }
    }
  }

  /**
   * Appends the current time to the display history, which feeds the max-times, interval and cap
   * checks. It also sets the shown flag that showOnce relies on, then persists the map under lock.
   */
  private fun recordCampaignShown(campaign: Campaign2) {
    MinevelLogger.Loggers.d("update campaign status and count: %d", campaign.notificationId)
    campaign.displayHistory.add(System.currentTimeMillis())
    campaign.isShown = true
    AiquaUtils.recordCampaignDisplayed(context, campaign.notificationId)
    lock.withLock {
      campaigns?.put(campaign.notificationId, campaign)
      saveCampaignHistory()
    }
  }

  /**
   * Copies the attached view's layout state into activeCampaign. It does this only when the
   * attached container shows the active campaign, so the state can be restored on the next
   * display.
   */
  private fun updateActiveCampaignMargin() {
    if (attachedContainer == null) {
      return
    }
    if (activeCampaign == null) {
      return
    }
    val displayCampaign = attachedContainer!!.campaign
    if (displayCampaign == null || displayCampaign.notificationId != activeCampaign!!.notificationId) {
      return
    }
    val topMargin: Int
    val badge: Badge?
    when {
      attachedContainer!!.campaignView != null -> {
        topMargin = attachedContainer!!.campaignView!!.topMargin
        badge = attachedContainer!!.campaignView!!.campaign.badge
      }
      attachedContainer!!.floatingView != null -> {
        topMargin = attachedContainer!!.floatingView!!.topMargin
        badge = attachedContainer!!.floatingView!!.badge.campaign.badge
      }
      attachedContainer!!.badgeView != null -> {
        topMargin = attachedContainer!!.badgeView!!.topMargin
        badge = attachedContainer!!.badgeView!!.badge.campaign.badge
      }
      else -> {
        topMargin = 0
        badge = null
      }
    }
    // activeCampaign is replaced by the container's clone, so the saved layout state travels with
    // the campaign.
    this.activeCampaign = displayCampaign
    activeCampaign?.topMargin = topMargin
    if (badge != null) {
      activeCampaign?.badge = badge
    }
    activeCampaign?.expandStatus = attachedContainer!!.expandStatus
  }

  /**
   * Fetches the campaign's assets on IO, then decides on Main whether the campaign may still be
   * shown.
   */
  private fun displayCampaignTriggered(
    inAppContent: Campaign2,
    eventName: String,
    parameters: JSONObject?
  ) {
    CoroutineScope(Dispatchers.IO).launch {
      val error = booleanArrayOf(false)
      val type = CampaignType2.fromTypeCode(inAppContent.type)
      // Control-group campaigns have no visible content, so no icon is required for them.
      if (type != CampaignType2.ControlGroup &&
        UrlFileCache.fetch(context, inAppContent.iconUrl) == null
      ) {
        MinevelLogger.Loggers.d("display campaign but invalid icon: %s", inAppContent.iconUrl)
        logError(inAppContent.notificationId, ErrorReason.INVALID_CAMPAIGN_ICON, null)
        error[0] = true
      }
      val sizedImage = inAppContent.sizedImage
      val url =
        sizedImage?.content?.background?.image?.url
      if (url != null && UrlFileCache.fetch(context, url) == null) {
        MinevelLogger.Loggers.d("display campaign but invalid image: %s", url)
        logError(inAppContent.notificationId, ErrorReason.INVALID_CAMPAIGN_IMAGE, null)
        error[0] = true
      }
      // If an asset failed and this campaign is still active, matching reruns for the same event
      // past it. Either way the coroutine ends without showing anything.
      if (error[0]) {
        if (activeCampaign != null && activeCampaign!!.notificationId == inAppContent.notificationId) {
          reReportMatch(inAppContent.notificationId, eventName, parameters)
        }
        return@launch
      }
      withContext(Dispatchers.Main) {
        // The checks run in order: an activity must exist, campaigns must be visible, the activity
        // must not be paused, and a normal campaign must still be the active one. Only the first
        // failing check is logged.
        val activity = ApplicationStateDetector.getInstance().latestActivity?.get()
        when {
          activity == null -> {
            MinevelLogger.Loggers.d(
              "match and display but no activity: %s, %s, %s",
              inAppContent,
              eventName,
              parameters
            )
            logError(inAppContent.notificationId, ErrorReason.DISPLAY_CAMPAIGN_NO_ACTIVITY, null)
          }
          !campaignsVisible -> {
            MinevelLogger.Loggers.d(
              "display campaign but campaign visibility is disabled: %d",
              inAppContent.notificationId
            )
          }
          !isActivityAllowed(activity) -> {
            MinevelLogger.Loggers.d(
              "display campaign but campaign not resumed: %s, %d",
              activity,
              inAppContent.notificationId
            )
          }
          // A newer match may have replaced activeCampaign while assets were fetched or the delay
          // ran, and in that case the older campaign is dropped.
          type != CampaignType2.ControlGroup -> {
            if (activeCampaign == null || activeCampaign!!.notificationId != inAppContent.notificationId) {
              MinevelLogger.Loggers.d(
                "display campaign but not active campaign: %s, %d",
                activeCampaign?.notificationId,
                inAppContent.notificationId
              )
            } else {
              displayCampaign(activity, inAppContent, true, eventName, parameters)
            }
          }
          else -> {
            // Control-group campaigns skip the active check, because matchAndDisplay stores them
            // in controlGroupCampaign rather than activeCampaign.
            displayCampaign(activity, inAppContent, true, eventName, parameters)
          }
        }
      }
    }
  }

  /**
   * displayDelay is in seconds, so a delay of 3 becomes a 3000 ms timer; a delay of 0 or less
   * displays at once.
   */
  private fun arrangeDisplay(inAppContent: Campaign2, eventName: String, parameters: JSONObject?) {
    // Only the latest match may be pending, so any earlier timer is cancelled first.
    displayTimer?.cancel()
    val after = inAppContent.displayDelay * 1000L
    MinevelLogger.Loggers.d(
      "arrange display matched campaign: %d, %s, %s, %s",
      after,
      inAppContent,
      eventName,
      parameters
    )
    if (after > 0) {
      displayTimer = DelayedDisplayTimer(after, this, inAppContent, eventName, parameters).start()
    } else {
      displayCampaignTriggered(inAppContent, eventName, parameters)
    }
  }

  /**
   * Returns true when a campaign matched and its display was scheduled. A true result does not
   * mean the campaign will appear, because the display path can still drop it. The whole scan runs
   * while holding lock.
   */
  @JvmOverloads
  fun matchAndDisplay(
    eventName: String,
    parameters: JSONObject?,
    ignoredNotificationId: Long? = null
  ): Boolean {
    lock.withLock {
      val campaigns = this.campaigns
      if (campaigns.isNullOrEmpty()) {
        MinevelLogger.Loggers.d(
          "match and display but no campaigns: %s, %s, %s",
          eventName,
          parameters,
          ignoredNotificationId
        )
        return false
      }
      MinevelLogger.Loggers.d(
        "start match and display: %s, %s, %s",
        eventName,
        parameters,
        ignoredNotificationId
      )
      // Campaigns before the ignored one are skipped; matching resumes after it.
      var ignored = ignoredNotificationId != null && campaigns.containsKey(ignoredNotificationId)
      // Example: with campaigns A, B and C in that order and B ignored, A and B are skipped and
      // checking starts at C. If the ignored id is not in the map, no campaign is skipped.
      for (campaign in campaigns.values) {
        val currentNotificationId = campaign.notificationId
        if (ignoredNotificationId != null && ignoredNotificationId == currentNotificationId) {
          MinevelLogger.Loggers.d(
            "not matched (ignored): %s, %s, %s, %s",
            campaign, eventName, parameters, ignoredNotificationId
          )
          ignored = false
          continue
        }
        if (ignored) {
          MinevelLogger.Loggers.d(
            "not matched (skip): %s, %s, %s, %s",
            campaign, eventName, parameters, ignoredNotificationId
          )
          continue
        }
        if (!checkCampaignEligible(eventName, parameters, campaign)) {
          continue
        }
        val type = CampaignType2.fromTypeCode(campaign.type)
        // A control-group match leaves activeCampaign untouched, so a normal campaign that is
        // already active stays active.
        if (type == CampaignType2.ControlGroup) {
          val isSame = Campaign2.isSame(controlGroupCampaign, campaign)
          if (!isSame) {
            MinevelLogger.Loggers.d(
              "campaign matched (control group): %s, %s, %s, %s",
              campaign, eventName, parameters, ignoredNotificationId
            )
            controlGroupCampaign = campaign
          } else {
            MinevelLogger.Loggers.d(
              "campaign matched (control group, same): %s, %s, %s, %s",
              campaign, eventName, parameters, ignoredNotificationId
            )
          }
        } else {
          // When Campaign2.isSame reports the campaign as already active, activeNotificationId is
          // left as it is, so a display already recorded for this match is not counted again.
          val isSame = Campaign2.isSame(activeCampaign, campaign)
          if (!isSame) {
            MinevelLogger.Loggers.d(
              "campaign matched: %s, %s, %s, %s",
              campaign, eventName, parameters, ignoredNotificationId
            )
            activeCampaign = campaign
            activeNotificationId = campaign.notificationId
            controlGroupCampaign = null
          } else {
            MinevelLogger.Loggers.d(
              "campaign matched (same):%d, %s, %s, %s, %s",
              campaign, eventName, parameters, ignoredNotificationId
            )
          }
        }
        // The display is scheduled on the main thread, and the scan stops at the first eligible
        // campaign.
        MinevelUtil.runOnMainThread {
          arrangeDisplay(campaign, eventName, parameters)
        }
        return true
      }
      MinevelLogger.Loggers.d(
        "finish match and display (not matched): %s, %s, %s",
        eventName,
        parameters,
        ignoredNotificationId
      )
      return false
    }
  }

  /**
   * A null activity or campaign is only logged; otherwise showing moves to the main thread.
   */
  fun displayCampaign(
    activity: Activity?,
    campaign: Campaign2?,
    triggeredByCondition: Boolean,
    matchedEventName: String?,
    matchedEventParameters: JSONObject?
  ) {
    if (campaign == null || activity == null) {
      MinevelLogger.Loggers.d("display campaign but invalid state: %s, %s", activity, campaign)
    } else {
      MinevelUtil.runOnMainThread {
        showCampaignView(
          campaign,
          activity,
          matchedEventName,
          matchedEventParameters,
          triggeredByCondition
        )
      }
    }
  }

  /**
   * Builds and attaches a container for a normal campaign, or records a control-group campaign as
   * shown without any view.
   */
  private fun showCampaignView(
    campaign: Campaign2,
    activity: Activity,
    matchedEventName: String?,
    matchedEventParameters: JSONObject?,
    triggeredByCondition: Boolean
  ) {
    try {
      val currentContainer = this.attachedContainer
      // For condition-triggered displays, a campaign equal to the one already on screen is not
      // shown twice. Redisplays with triggeredByCondition false rebuild the view anyway.
      if (currentContainer?.campaign != null && triggeredByCondition) {
        val sameCampaign = Campaign2.isSame(currentContainer.campaign!!, campaign)
        if (sameCampaign) {
          MinevelLogger.Loggers.d("display campaign but same: %s", currentContainer.campaign)
          return
        }
      }
      val campaignType = CampaignType2.fromTypeCode(campaign.type)
      val type = campaignType ?: run {
        MinevelLogger.Loggers.d("display campaign but invalid type: %s", campaign)
        return
      }
      if (type != CampaignType2.ControlGroup) {
        // The container gets a clone, so changes made on the view side reach the active campaign
        // only through updateActiveCampaignMargin.
        val copy = campaign.clone()
        val container = BrightnessDialog(activity, copy, matchedEventName, matchedEventParameters, containerListener)
        container.triggeredByCondition = triggeredByCondition
        // -1 by -1 is MATCH_PARENT in both directions, so the container covers the whole content
        // area.
        container.layoutParams =
          FrameLayout.LayoutParams(-1, -1)
        // Requests removal of any previously attached container before the new one is attached.
        notifyContainerChanged()
        // While campaigns are hidden the container is built but not attached; setVisibility
        // redisplays activeCampaign once they are shown again.
        if (campaignsVisible) {
          MinevelLogger.Loggers.d("display campaign: %s, %s", activity, copy)
          attachContainer(activity, container)
        } else {
          MinevelLogger.Loggers.d("display campaign but campaign invisible: %s, %s", activity, copy)
        }
      } else {
        MinevelLogger.Loggers.d("display campaign (control group): %s, %s", activity, campaign)
        // A control-group campaign is recorded as shown without any view, so it counts toward its
        // caps just like a real display.
        MinevelUtil.postMainHandler {
          InAppTracker.logEvent(
            context,
            "aiq_cg_received",
            campaign.notificationId,
            CampaignType2.ControlGroup.getTypeCode()
          )
        }
        recordCampaignShown(campaign)
        controlGroupCampaign = null
      }
    } catch (e: Throwable) {
      MinevelLogger.Loggers.e(e, "Exception in displaying campaign [%d].", campaign.notificationId)
      refreshContainer()
      val reason = ErrorReason.fromReason(e.message)
      val errorProperties: Map<String, Any?>? = if (reason == null) {
        AiquaUtils.buildErrorProperties(
          activity,
          Exception("Exception in displaying campaign.", e)
        )?.toMap()
      } else {
        null
      }
      logError(
        campaign.notificationId, reason ?: ErrorReason.DISPLAY_CAMPAIGN_EXCEPTION, errorProperties
      )
      reReportMatch(campaign.notificationId, matchedEventName, matchedEventParameters)
    }
  }

  fun setCampaignVisibility(visible: Boolean) {
    MinevelUtil.runOnMainThread { setVisibility(visible) }
  }

  /**
   * Setting the value it already has does nothing. Hiding keeps activeCampaign and
   * controlGroupCampaign but detaches the container after saving its layout state. Showing again
   * redisplays both on the latest activity, if that activity is allowed.
   */
  private fun setVisibility(visible: Boolean) {
    if (campaignsVisible != visible) {
      campaignsVisible = visible
      MinevelLogger.Loggers.d(
        "set campaign visibility: %b, %s, %s",
        visible,
        controlGroupCampaign,
        activeCampaign
      )
      if (!campaignsVisible) {
        updateActiveCampaignMargin()
        notifyContainerChanged()
        return
      }
      val activityRef = ApplicationStateDetector.getInstance().latestActivity
      val activity = activityRef?.get()
      if (activity != null && isActivityAllowed(activity)) {
        if (controlGroupCampaign != null) {
          displayCampaign(activity, controlGroupCampaign, false, null, null)
        }
        if (activeCampaign != null) {
          displayCampaign(activity, activeCampaign, false, null, null)
        }
      }
    }
  }

  /**
   * An activity class without a canonical name, such as an anonymous class, is never allowed.
   */
  fun isActivityAllowed(activity: Activity): Boolean {
    val canonicalName = activity.javaClass.canonicalName
    return canonicalName != null && !pausedActivities.contains(canonicalName)
  }

  /**
   * attachedContainer is set even when the content view is missing, so later callbacks still see
   * the container.
   */
  private fun attachContainer(activity: Activity, newInAppContainer: BrightnessDialog) {
    attachedContainer = newInAppContainer
    val group = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
    if (group != null) {
      group.addView(attachedContainer)
    } else {
      MinevelLogger.Loggers.d("attach in-app view but not content view: %s", activity)
    }
  }

  /**
   * Returns true when the campaign's time window, show limits, when-condition, interval, caps and
   * precondition all allow a display for this event.
   */
  private fun checkCampaignEligible(
    eventName: String,
    parameters: JSONObject?,
    inAppContent: Campaign2
  ): Boolean {
    // The checks run from the simplest up to the event-log precondition, and any exception counts
    // as not eligible.
    try {
      val startTs = inAppContent.startTime
      val endTs = inAppContent.endTime
      val currentTs = AiquaUtils.currentTimestamp()
      // The window includes both ends: a current timestamp equal to startTime or endTime passes.
      if (startTs > currentTs || endTs < currentTs) {
        MinevelLogger.Loggers.d(
          "not matched (expiry check): %d, %d, %d, %s, %s, %s",
          currentTs,
          startTs,
          endTs,
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      val showOnce = inAppContent.showOnce
      val sawOnce = inAppContent.isShown
      if (showOnce && sawOnce) {
        MinevelLogger.Loggers.d(
          "not matched (show once): %s, %s, %s",
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      if (inAppContent.isClosedPermanently) {
        MinevelLogger.Loggers.d(
          "not matched (close permanently): %s, %s, %s",
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      val max = inAppContent.maxTimes
      val seenAt = inAppContent.displayHistory
      val count = seenAt.size
      // A maxTimes of -1 means unlimited. With maxTimes 3 and three recorded displays, the
      // campaign is rejected.
      if (max != -1 && max <= count) {
        MinevelLogger.Loggers.d(
          "not matched (max times): %d, %d, %s, %s, %s",
          count,
          max,
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      val whenCond = inAppContent.whenCondition
      if (!checkWhenCondition(eventName, whenCond, parameters)) {
        MinevelLogger.Loggers.d(
          "not matched (condition): %s, %s, %s",
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      val dailyCap = inAppContent.dailyCap
      // displayInterval is in minutes, so a value of 5 requires 300000 ms between the last display
      // and now.
      val intervalMs = inAppContent.displayInterval * 60000
      val currentTs2 = System.currentTimeMillis()
      // A campaign that has never been displayed skips the interval and cap checks.
      if (count == 0) {
        if (checkPrecondition(inAppContent)) {
          return true
        }
        MinevelLogger.Loggers.d(
          "not matched (precondition, no history): %s, %s, %s",
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      // Display times are appended in order, so the last entry is the most recent display.
      val lastTime = seenAt[count - 1]
      if (currentTs2 - lastTime < intervalMs) {
        MinevelLogger.Loggers.d(
          "not matched (display interval): %d, %d, %d, %s, %s, %s",
          currentTs2,
          lastTime,
          intervalMs,
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      val totalCap = inAppContent.totalCap
      // A totalCap of 0 disables the daily cap check.
      if (totalCap == 0) {
        if (checkPrecondition(inAppContent)) {
          return true
        }
        MinevelLogger.Loggers.d(
          "not matched (precondition, no total cap): %s, %s, %s",
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      // While the history holds fewer displays than totalCap, the cap has not been reached.
      if (count < totalCap) {
        if (checkPrecondition(inAppContent)) {
          return true
        }
        MinevelLogger.Loggers.d(
          "not matched (precondition, total cap): %d, %d, %s, %s, %s",
          count,
          totalCap,
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      // seenAt[count - totalCap] is the totalCap-th most recent display. With totalCap 2 and
      // dailyCap 1, two displays today put that entry 0 days away, which is below 1, so the
      // campaign is rejected until the next calendar day.
      val committedAt = seenAt[count - totalCap]
      val lastDayIdx =
        daysBetween(committedAt, currentTs2)
      if (lastDayIdx < dailyCap) {
        MinevelLogger.Loggers.d(
          "not matched (daily cap): %d, %d, %d, %s, %s, %s",
          currentTs2,
          committedAt,
          dailyCap,
          inAppContent,
          eventName,
          parameters
        )
        return false
      }
      if (checkPrecondition(inAppContent)) {
        return true
      }
      MinevelLogger.Loggers.d(
        "not matched (precondition): %s, %s, %s",
        inAppContent,
        eventName,
        parameters
      )
      return false
    } catch (e: Throwable) {
      MinevelLogger.Loggers.e(
        e,
        "match and display exception: %s, %s, %s",
        inAppContent,
        eventName,
        parameters
      )
      return false
    }
  }

  /**
   * The event name must match exactly. A blank operator or an empty condition list accepts any
   * parameters. Otherwise parameters are required, and a missing set is tracked as
   * inapp_param_missing. "and" needs every condition to match and "or" needs at least one; any
   * other operator still evaluates the conditions but accepts.
   */
  private fun checkWhenCondition(
    eventName: String,
    whenCond: com.minevel.aiqua.sdk.inapp.model.WhenCondition,
    parameters: JSONObject?
  ): Boolean {
    if (eventName != whenCond.eventName) {
      return false
    }
    val operator = whenCond.operator.lowercase(Locale.ROOT)
    if (operator.isBlank()) {
      return true
    }
    val conditions = whenCond.conditions
    if (conditions.isEmpty()) {
      return true
    }
    if (parameters == null) {
      AppConfig.getInstance(context).trackEvent("inapp_param_missing")
      return false
    }
    val evaluator = ConditionEvaluator()
    var result = false
    for (i in conditions.indices) {
      val match = evaluator.evaluate(conditions[i], parameters)
      when (operator) {
        "and" -> {
          if (!match) {
            return false
          }
          result = true
        }
        "or" -> {
          if (match) {
            result = true
            break
          }
        }
      }
    }
    return when (operator) {
      "and", "or" -> result
      else -> true
    }
  }

  /**
   * No precondition means eligible. Otherwise the events logged within the precondition's time
   * range before now, for example the last hour for a one-hour range, are evaluated against it.
   */
  private fun checkPrecondition(campaign: Campaign2): Boolean {
    val precondition = campaign.precondition ?: return true
    val since = System.currentTimeMillis() - precondition.timeRange.toMillis()
    val records = loggedEventDb.queryEventsSince(since)
    return PreconditionEvaluator(precondition, ConditionEvaluator()).matches(records.toTypedArray())
  }

  /**
   * Returns null when the incoming campaign has a lower version than the stored one. At an equal
   * or higher version, the incoming campaign takes over the shown flag, display history and
   * permanent-close flag, so caps carry over across a payload refresh.
   */
  private fun mergeHistory(current: Campaign2, previous: Campaign2): Campaign2? {
    if (previous.version > current.version) {
      return null
    }
    current.isShown = previous.isShown
    current.displayHistory.clear()
    current.displayHistory.addAll(previous.displayHistory)
    current.isClosedPermanently = previous.isClosedPermanently
    return current
  }

  /**
   * Builds a fresh map from the list in list order, drops campaigns older than their stored copy,
   * pre-fetches assets, and then swaps the map in and persists it.
   */
  private fun updateCampaigns(campaignList: List<Campaign2>) {
    val history = getCampaignsFromHistory()
    val saved = LinkedHashMap<Long, Campaign2>()
    for (campaign in campaignList) {
      try {
        var current: Campaign2 = campaign
        if (history.containsKey(campaign.notificationId)) {
          val stateful = history[campaign.notificationId]!!
          val merged = mergeHistory(current, stateful)
          if (merged != null) {
            current = merged
          } else {
            MinevelLogger.Loggers.d(
              "add campaign but conflict with history: %d, %d, %s, %s",
              campaign.version,
              stateful.version,
              campaign,
              stateful
            )
            continue
          }
        }
        val textSize = current.textSize
        // A positive text size is converted from dp to pixels for this device; 0 or a negative
        // value is left as it is.
        if (textSize > 0f) {
          current.textSize =
            TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              textSize,
              context.resources.displayMetrics
            )
        }
        val type = CampaignType2.fromTypeCode(current.type)
        if (type == CampaignType2.ControlGroup) {
          saved[current.notificationId] = current
          MinevelLogger.Loggers.d("add campaign (control group): %s", campaign)
        } else {
          // Icons and background images are fetched into the file cache ahead of display; the
          // fetch results are not checked here.
          UrlFileCache.fetch(context, current.iconUrl)
          val sizedImage = current.sizedImage
          val imageUrl = sizedImage?.content
            ?.background?.image?.url
          if (imageUrl != null) {
            UrlFileCache.fetch(context, imageUrl)
          }
          saved[current.notificationId] = current
          MinevelLogger.Loggers.d("add campaign: %s", campaign)
        }
      } catch (e: Throwable) {
        MinevelLogger.Loggers.d(e, "add campaign failed: %s", campaign)
      }
    }
    // The new map replaces the old one as a whole and is persisted under the same lock.
    lock.withLock {
      this.campaigns = saved
      saveCampaignHistory()
    }
  }

  /**
   * Counts the calendar-day boundaries between two instants in the given time zone by truncating
   * both to local midnight. For example, 23:00 on one day to 01:00 the next is 1, while 00:05 to
   * 23:55 on the same day is 0.
   */
  fun daysBetween(
    startTimestamp: Long,
    endTimestamp: Long,
    timeZone: TimeZone = TimeZone.getDefault()
  ): Long {
    val startCal = Calendar.getInstance(timeZone).apply {
      timeInMillis = startTimestamp
      set(Calendar.HOUR_OF_DAY, 0)
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    val endCal = Calendar.getInstance(timeZone).apply {
      timeInMillis = endTimestamp
      set(Calendar.HOUR_OF_DAY, 0)
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
      set(Calendar.MILLISECOND, 0)
    }
    return (endCal.timeInMillis - startCal.timeInMillis) / TimeUnit.DAYS.toMillis(1)
  }

  /**
   * Returns without saving when no campaigns are loaded.
   */
  private fun saveCampaignHistory() {
    if (campaigns == null) {
      return
    }
    val campaignArray = JSONArray()
    // Display times later than now are removed from the campaign itself before it is serialised;
    // such entries would otherwise make the interval check fail.
    campaigns!!.values.forEach { campaign ->
      val now = System.currentTimeMillis()
      val times = ArrayList(campaign.displayHistory)
      campaign.displayHistory.clear()
      times.forEach { t ->
        if (t > now) {
          MinevelLogger.Loggers.d(
            "update campaign history [%d] removing invalid record: %d",
            campaign.notificationId,
            t
          )
        } else {
          campaign.displayHistory.add(t)
        }
      }
      try {
        campaignArray.put(campaign.toJSON())
      } catch (e: Throwable) {
        // A campaign that fails to serialise is left out of the stored array.
        MinevelLogger.Loggers.d(e, "convert to campaign json failed: %s", campaign)
      }
    }
    // The history is saved as a JSON array under the key campaignIdentifier.
    AiquaUtils.saveString(
      "campaignIdentifier",
      campaignArray.toString(),
      context
    )
  }

  /**
   * Records a display only for the campaign matched most recently that has not yet been recorded.
   * Once activeNotificationId is cleared here, later displays of the same match are ignored.
   */
  private fun handleDisplayed(context: Context, notificationId: Long, type: Int) {
    if (activeNotificationId != null && activeNotificationId == notificationId) {
      if (activeCampaign == null || activeCampaign!!.notificationId != notificationId) {
        MinevelLogger.Loggers.d(
          "handle campaign displayed event but not active campaign: %d, %s",
          notificationId,
          activeCampaign?.notificationId
        )
        return
      }
      val campaign = activeCampaign
      if (campaign != null) {
        // The displayed event is posted to the main handler, while the display history is updated
        // and saved right away.
        MinevelUtil.postMainHandler {
          InAppTracker.logEvent(context, "qg_inapp_displayed", notificationId, type)
        }
        recordCampaignShown(campaign)
        activeNotificationId = null
      }
    } else if (activeNotificationId != null) {
      MinevelLogger.Loggers.d(
        "handle campaign displayed event but not unhandled active campaign: %d, %d",
        notificationId,
        activeNotificationId
      )
    }
  }

  /**
   * Clears all display state and removes the container while keeping the campaign map, so later
   * events can match again.
   */
  fun refreshContainer() {
    MinevelUtil.runOnMainThread {
      MinevelLogger.Loggers.d("remove in-app campaign")
      displayTimer?.cancel()
      displayTimer = null
      activeCampaign = null
      activeNotificationId = null
      controlGroupCampaign = null
      attachedContainer?.destroy()
      notifyContainerChanged()
    }
  }

  /**
   * Detaches the container from its parent view, if it has one, and forgets it.
   */
  private fun removeContainerView() {
    (attachedContainer?.parent as? ViewGroup)?.removeView(attachedContainer)
    attachedContainer = null
  }

  private fun notifyContainerChanged() {
    MinevelUtil.runOnMainThread { removeContainerView() }
  }

  companion object {
    /**
     * Canonical names of activity classes on which campaigns are not shown. The set is shared by
     * all instances and wrapped as a synchronized set.
     */
    private val pausedActivities = Collections.synchronizedSet(LinkedHashSet<String>())

    /**
     * Keys are notification ids in string form. An entry with a non-numeric key or invalid
     * campaign JSON is skipped on its own.
     */
    fun parseCampaignObject(campaignObject: JSONObject): LinkedHashMap<Long, Campaign2> {
      val result = LinkedHashMap<Long, Campaign2>()
      try {
        val keys = campaignObject.keys()
        while (keys.hasNext()) {
          try {
            val key = keys.next() as String
            val json = campaignObject.getJSONObject(key)
            val campaign: Campaign2 = Campaign2.fromJSON(json)
            result[key.toLong()] = campaign
          } catch (e: Throwable) {
            MinevelLogger.Loggers.e(e, "Load history campaigns from JSONObject failed.")
          }
        }
      } catch (e: Throwable) {
        MinevelLogger.Loggers.e(e, "Load history campaigns from JSONObject failed.")
      }
      return result
    }

    /**
     * Each element's id comes from its own notificationId field; an element missing that field or
     * failing to parse is skipped.
     */
    fun parseCampaignArray(campaignArray: JSONArray): LinkedHashMap<Long, Campaign2> {
      val result = LinkedHashMap<Long, Campaign2>()
      val size = campaignArray.length()
      for (i in 0 until size) {
        try {
          val json = campaignArray.getJSONObject(i)
          val campaign: Campaign2 = Campaign2.fromJSON(json)
          result[json.getLong("notificationId")] = campaign
        } catch (e: Throwable) {
          MinevelLogger.Loggers.e(e, "Load history campaigns from JSONArray failed.")
        }
      }
      return result
    }

    @JvmStatic
    fun <T : Activity> pauseActivity(cls: Class<T>?) {
      if (cls != null) {
        val name = cls.canonicalName
        if (name != null) {
          MinevelUtil.runOnMainThread { pauseByName(name) }
        }
      }
    }

    private fun pauseByName(name: String) {
      MinevelLogger.Loggers.d("pauseInAppCampaigns: %s", name)
      pausedActivities.add(name)
    }
  }

}
