/*
 * Bundles many small deferred UI actions into one Runnable: the type chosen at construction
 * selects a branch of run(), which casts target to the class that branch needs and acts on it.
 * Several branches reach through a holder (DelayedUiTask, MultiTypeHolder, LayoutListener,
 * ActivityHolder) to the real receiver, so both the holder class and the class of its inner target
 * must match. Because the branches touch views, activities and a WebView, run() has to execute on
 * the main thread. The instance keeps no state of its own beyond target and type.
 */
package app.library

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgressBarBinding
import app.bookshelf4.DashboardFragment
import app.holder.MultiTypeHolder
import app.observer.DelayedUiTask
import app.reader.ui.LayoutListener
import app.reader.ui.PainterJsBridge
import logging.Logger
import app.reader.ui.ActivityHolder
import app.reader.ui.ReaderActivityHolder
import com.journeyapps.barcodescanner.BarcodeView
import com.bratatro.mooreader.R
import com.bratatro.mooreader.SplashActivity
import com.bratatro.mooreader.library.LibraryActivity
import com.bratatro.mooreader.library.LibraryBaseActivity
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment
import com.bratatro.mooreader.library.store.view.MooSearchView
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3
import com.bratatro.mooreader.widget.BatchBar

/**
 * type picks the action; target must have the class that branch casts to, or run() throws
 * ClassCastException. A type not listed does nothing. The library bodies the minifier folded in
 * under kinds nothing in the app constructs are left out (README, "Left out").
 */
class DispatchRunnable(val target: Any, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // Scrolls the source ScrollView to its bottom; binding must be non-null here, or the
            // !! throws NullPointerException.
            0 -> (target as TagManageFragment).let {
                (it.binding!!.typeSource as ScrollView).fullScroll(View.FOCUS_DOWN)
            }
            // The search runs only when the search view's text differs from searchText, so running
            // again with unchanged text does nothing.
            1 -> (target as DelayedUiTask).let { vh ->
                (vh.target as AllBookshelfSearchFragment).let { f ->
                    if (f.searchText != (f.binding.settingsMap as MooSearchView).text.toString()) {
                        f.searchText = (f.binding.settingsMap as MooSearchView).text.toString()
                        // Whitespace-only text is still stored in searchText but starts no search
                        // and leaves the views as they are; for example, "  " has a trimmed length
                        // of 0.
                        if (TextUtils.getTrimmedLength(f.searchText) != 0) {
                            (f.binding.typeSource as RelativeLayout).visibility = View.VISIBLE
                            (f.binding.libraryHost as ImageView).visibility = View.GONE
                            (f.binding.contextProvider as RecyclerView).visibility = View.GONE
                            // The results panel is shown and the other two views are hidden before
                            // the summary load starts for the new text.
                            f.viewModel3.loadProductSummary(f.searchText)
                        }
                    }
                }
            }
            2 -> (target as DashboardFragment).let {
                try {
                    // A fragment that is no longer added has no activity to cast, so the branch
                    // stops here.
                    if (!it.isAdded) return@let
                    // If the host is some other activity, this cast throws; the empty catch below
                    // swallows that and any other exception, so the branch then does nothing.
                    val activity = it.activity as LibraryBaseActivity
                    activity.run {
                        Logger.log()
                        // Notification permission is asked for at runtime only from Android 13
                        // (API 33); older versions only log.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val permissions =
                                arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                            // The dialog is requested only when the permission is neither granted
                            // nor due a rationale; when shouldShowRequestPermissionRationale
                            // returns true, nothing is asked here.
                            if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.POST_NOTIFICATIONS
                                )
                                == PackageManager.PERMISSION_GRANTED ||
                                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                            ) {
                                Logger.log()
                            } else {
                                Logger.log()
                                // Request code 1 identifies this request when the result reaches
                                // the activity's onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, permissions, 1)
                            }
                        } else Logger.log()
                    }
                } catch (e: Exception) { }
            }
            3 -> (target as PainterJsBridge).let {
                it.dialog.run {
                    webView.let { wv ->
                        // The dialog keeps the reader's zoom in strokeWidth and its scroll offsets in
                        // canvasWidth and canvasHeight (the constructor's last three arguments).
                        wv.zoomBy(strokeWidth)
                        // For layout 2 the scroll offsets are not restored; every other layout
                        // scrolls back to the saved position after the zoom.
                        if (renderer.readerValue.readerLayout() != 2)
                            wv.scrollTo(canvasWidth, canvasHeight)
                        // Page scrolling is turned off by script, and the WebView is revealed only
                        // after zoom and scroll are set, with the progress overlay hidden at the
                        // same time.
                        wv.loadUrl("javascript:disableScroll();")
                        wv.visibility = View.VISIBLE
                        (binding.scrollContainer as ProgressBarBinding).rootLayout.visibility = View.GONE
                    }
                }
            }
            4 -> (target as ActivityHolder).let {
                // The page's drawing boards are rebuilt, as after any change to its paintings.
                (it.activity.webView).let { v ->
                    v.loadUrl(it.activity.buildBoardScript(it.activity.buildPageSvgs(it.activity.currentPage, false)))
                }
            }
            // The audio popup was closed: the next audio link in the page opens a new one.
            5 -> (target as ReaderActivityHolder).let { h -> h.activity.audioPopupShown = false }
            6 -> (target as ActivityHolder).let { h -> h.activity.reloadCurrentPage() }
            7 -> (target as BatchBar).let {
                // selectedViews is reused as the list of icons pushed into overflow; it is cleared
                // and refilled on each run.
                it.selectedViews.let outer@{ hidden ->
                    val fullWidth = it.width
                    // Before the bar is laid out its width is 0, so nothing is measured or changed
                    // until it has a size.
                    if (fullWidth <= 0) return@outer
                    it.moreItem.visibility = View.VISIBLE
                    // The more item is shown and measured first, so that its width can be set
                    // aside if the icons overflow.
                    it.moreItem.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val moreWidth = it.moreItem.measuredWidth
                    hidden.clear()
                    var usedWidth = 0
                    val visibleIcons = arrayListOf<View>()
                    for (index in 0 until (it.moreItem.parent as ViewGroup).childCount) {
                        (it.moreItem.parent as ViewGroup).getChildAt(index).run {
                            // Only children tagged with Int 0 under tv_view_select_count take
                            // part: each is shown and measured unconstrained. Every other child is
                            // set to GONE, and the more item's visibility is settled again after
                            // the loop.
                            if (getTag(R.id.tv_view_select_count).let { tag -> tag is Int && tag == 0 }) {
                                visibility = View.VISIBLE
                                measure(
                                    View.MeasureSpec.UNSPECIFIED,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                                usedWidth += measuredWidth
                                visibleIcons.add(this)
                            } else visibility = View.GONE
                        }
                    }
                    // When all the icons fit, the more item is hidden and hidden stays empty.
                    if (usedWidth > fullWidth) {
                        // Hide icons that no longer fit beside the "more" button
                        val iconsWidth = fullWidth - moreWidth
                        var chosenWidth = 0
                        // Icons are kept greedily in child order. For example, fullWidth 300 and
                        // moreWidth 60 leave 240, so icons of 100, 100 and 100 keep the first two
                        // (200) and hide the third, since 300 > 240. A narrower icon later on can
                        // still be kept after a wider one is hidden, because chosenWidth grows
                        // only for kept icons.
                        for (icon in visibleIcons) {
                            val nextWidth = chosenWidth + icon.measuredWidth
                            if (nextWidth > iconsWidth) {
                                icon.visibility = View.GONE
                                hidden.add(icon)
                            } else
                                chosenWidth = nextWidth
                        }
                        it.moreItem.visibility = View.VISIBLE
                    } else it.moreItem.visibility = View.GONE
                }
            }
            8 -> (target as MultiTypeHolder).let {
                // The scanner is restarted so that it opens the camera for the new rotation.
                (it.target as BarcodeView).run { pause(); resume() }
            }
            10 -> (target as SplashActivity).let {
                val splashIntent = Intent(it, LibraryActivity::class.java)
                // Any exception while reading the launch data is logged and ignored, so the
                // library screen starts either way.
                try {
                    val data = it.intent.data
                    // The incoming link is forwarded to the library screen only when it is an
                    // https link to the expected host; any other data is dropped.
                    if (data != null && (data.scheme.equals("https") && data.host.equals("applink.example"))) {
                        splashIntent.data = data
                    }
                } catch (e: Exception) {
                    e.message
                    Logger.log()
                }
                it.startActivity(splashIntent)
                // The splash activity finishes after starting the library, so Back does not return
                // to it.
                it.finish()
            }
            25 -> (target as BannerViewHolderV3).let { h ->
                // The pages are rebuilt, now with their images instead of the placeholder.
                h.state.notifyDataSetChanged()
            }
            26 -> (target as DelayedUiTask).let { vh ->
                (vh.target as BannerViewHolderV3).let {
                    // The placeholders are switched off before the advance, and the move to the
                    // next page is animated.
                    BannerViewHolderV3.nudgeBanner(it)
                    it.viewPager.setCurrentItem(
                        it.viewPager.currentItem + 1,
                        true
                    )
                }
            }
            27 -> (target as MyBadgesActivity).let {
                val shareIntent = Intent(it, ShareBadgeActivity::class.java)
                // The badge goes in under "badge" and must be Serializable, with directShare false
                // and notification true; a reader looking these up under other keys gets defaults.
                shareIntent.putExtras(Bundle().apply {
                    putSerializable("badge", it.latestReadBadge)
                    putBoolean("directShare", false)
                    putBoolean("notification", true)
                })
                it.startActivity(shareIntent)
            }
            // The shared image is produced through the listener's target, which must be a
            // ShareBadgeActivity or the cast throws.
            28 -> (target as LayoutListener).let {
                (it.target as ShareBadgeActivity).shareImage()
            }
        }
    }
}
