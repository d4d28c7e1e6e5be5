/*
 * Builds the container once in init and picks one of three layouts from the campaign's type and
 * badge. The campaign's topMargin applies to whichever layout is chosen. Attaching to a window
 * reports the display to the listener. Tapping the image records it with InAppTracker and closes.
 * The close button closes, and a long press on it first asks for a permanent close. destroy clears
 * the views and the campaign, so a later attach or tap does nothing.
 */
package com.minevel.aiqua.sdk

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.minevel.aiqua.sdk.inapp.InAppTracker
import com.minevel.aiqua.sdk.inapp.InAppTracker.toBadgePosition
import com.minevel.aiqua.sdk.inapp.model.Campaign2
import com.minevel.aiqua.sdk.inapp.ui.BadgePosition
import com.minevel.common.MinevelUtil
import com.minevel.internal.util.UrlFileCache
import org.json.JSONObject

/**
 * The view an in-app campaign is shown in, laid over the activity's content: a floating campaign
 * as a small icon in a top corner, a campaign with a deep-link badge as that badge, any other as
 * its image (the sized image or the icon) across the top with a close button. A tap opens the
 * campaign's deep link; closing and tapping end the campaign through the [ContainerListener].
 */
internal class BrightnessDialog(
    activity: Activity,
    campaign: Campaign2,
    val matchedEventName: String?,
    val matchedEventParameters: JSONObject?,
    private val listener: ContainerListener
) : FrameLayout(activity) {

    /**
     * Implemented by the manager; every onClose call made from this class passes a null error
     * reason and null properties.
     */
    interface ContainerListener {
        fun onCampaignDisplayed(notificationId: Long, type: Int)

        fun onCloseCustomInAppPermanently(view: View, notificationId: Long)

        fun onClose(view: View, notificationId: Long, error: InAppManager.ErrorReason?, errorProperties: Map<String, Any?>?)
    }

    /** A campaign's image, with its top margin in the container. */
    inner class CampaignView(context: Context, val campaign: Campaign2, iconOnly: Boolean) : FrameLayout(context) {
        /**
         * Goes through the view's FrameLayout params. Before the view is added it reads 0 and
         * drops a write; reassigning layoutParams lays the view out again with the new margin.
         */
        var topMargin: Int
            get() = (layoutParams as? LayoutParams)?.topMargin ?: 0
            set(value) {
                (layoutParams as? LayoutParams)?.let { it.topMargin = value; layoutParams = it }
            }

        init {
            // The icon view uses iconUrl. The full view prefers the sized image's background URL
            // and falls back to iconUrl when any link in that chain is null.
            val url = if (iconOnly) campaign.iconUrl
            else campaign.sizedImage?.content?.background?.image?.url ?: campaign.iconUrl
            val image = ImageView(context)
            // When getFile returns null, the image stays blank but still takes taps.
            UrlFileCache.getFile(context, url)?.let { image.setImageBitmap(BitmapFactory.decodeFile(it.path)) }
            // Keeps the bitmap's aspect ratio while the height wraps the full width.
            image.adjustViewBounds = true
            image.setOnClickListener { openCampaign(it) }
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            if (!iconOnly) {
                val close = TextView(context)
                close.text = "\u00d7"
                close.setTextColor(Color.WHITE)
                close.setPadding(24, 8, 24, 8)
                close.setOnClickListener { listener.onClose(this@BrightnessDialog, campaign.notificationId, null, null) }
                // A long press asks to suppress the campaign permanently, then closes it as a tap
                // would. Returning true consumes the press, so no click follows.
                close.setOnLongClickListener {
                    listener.onCloseCustomInAppPermanently(this@BrightnessDialog, campaign.notificationId)
                    listener.onClose(this@BrightnessDialog, campaign.notificationId, null, null)
                    true
                }
                // Added after the image so it draws on top, pinned to the top end corner.
                addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
            }
        }
    }

    /** A small campaign view held in a top corner. */
    inner class FloatingView(context: Context, val badge: CampaignView) : FrameLayout(context) {
        var topMargin: Int
            get() = (layoutParams as? LayoutParams)?.topMargin ?: 0
            set(value) {
                (layoutParams as? LayoutParams)?.let { it.topMargin = value; layoutParams = it }
            }

        init {
            // A fixed 64 dp square, so the icon is scaled to fit whatever its bitmap size.
            addView(badge, LayoutParams(MinevelUtil.dpToPx(64), MinevelUtil.dpToPx(64)))
        }
    }

    var campaign: Campaign2? = campaign
        private set
    var triggeredByCondition = false
    /**
     * Starts from the campaign's value; changing it later does not change the campaign.
     */
    var expandStatus: Boolean = campaign.expandStatus
    var campaignView: CampaignView? = null
        private set
    var floatingView: FloatingView? = null
        private set
    var badgeView: FloatingView? = null
        private set

    init {
        val context = activity
        // Only RIGHT goes to the end corner; every other position maps to the start corner.
        val corner = if (campaign.badge.toBadgePosition() == BadgePosition.RIGHT) Gravity.END else Gravity.START
        val cornerParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or corner)
            .also { it.topMargin = campaign.topMargin }
        when {
            // The order matters: a floating campaign shows as an icon even if its badge is a deep
            // link.
            InAppManager.CampaignType2.Floating.getTypeCode() == campaign.type -> {
                floatingView = FloatingView(context, CampaignView(context, campaign, true)).also { addView(it, cornerParams) }
            }
            // Comparing with true treats a null badge or flag as false, so such campaigns fall
            // through to the full view.
            campaign.badge?.asDeepLink == true -> {
                badgeView = FloatingView(context, CampaignView(context, campaign, true)).also { addView(it, cornerParams) }
            }
            else -> {
                // Full width across the top, offset by the same topMargin as the corner views.
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP)
                    .also { it.topMargin = campaign.topMargin }
                campaignView = CampaignView(context, campaign, false).also { addView(it, params) }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fires on each attach, so re-attaching reports the display again; after destroy nothing
        // is reported.
        campaign?.let { listener.onCampaignDisplayed(it.notificationId, it.type) }
    }

    private fun openCampaign(view: View) {
        // The campaign is null after destroy, so a late tap does nothing.
        val shown = campaign ?: return
        InAppTracker.onCampaignDisplayed(view.context, shown)
        listener.onClose(this, shown.notificationId, null, null)
    }

    /** Takes the campaign's views down; the manager then removes the container. */
    fun destroy() {
        // Children go first, then the references, so the container keeps nothing of the campaign.
        removeAllViews()
        campaignView = null
        floatingView = null
        badgeView = null
        campaign = null
    }
}
