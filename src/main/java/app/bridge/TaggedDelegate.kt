/*
 * Routes callbacks from several unrelated UI interfaces to one host object held in target, with
 * kind choosing the branch where two roles share a method. Date callbacks turn a chosen year,
 * month or day into a ViewPager2 page index, counted backwards from the current month, week or
 * year. Click callbacks open report, edit, delete or option dialogs for review comments, or hand a
 * sorter choice back to its popup. Other calls write privacy settings, swap the store list
 * fragment, handle scanned codes, map chart values to labels and filter network states. target
 * must be set before any callback runs, because every method casts it and throws if it is null or
 * of another type.
 */
package app.bridge

import android.content.Intent
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.content.SharedPreferences
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.background.DispatchClickListener
import app.binding.CommentSaveListener
import app.binding.ContentBinding
import app.binding.IconSorterBinding
import app.bookdetails.ReportReasonDialog
import app.bookshelf.ui.DismissClickListener
import app.bookshelf3.MultiDispatch
import app.bookshelf4.ItemActionListener
import app.library.popup.ItemClickHandler
import app.library.popup.SorterPopupWindow
import app.reader.ui.ConfirmClickListener
import app.reader.ui.IntroDialog
import app.records.SheetStateListener
import app.review.CommentActionListener
import app.transport.TabPager
import helpers.FragmentTransactions
import logging.Logger2
import app.netstate.InitialNetworkState
import text.format.FloatFormat
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreBookListFragment
import com.bratatro.mooreader.library.user.CustomScannerActivity
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity
import com.bratatro.mooreader.ui.viewModels.Comment
import com.bratatro.mooreader.ui.views.SorterOptionView
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.reactivex.functions.Predicate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * One instance serves many unrelated interfaces; kind picks the role and target holds that role's
 * object. Each method casts target to the type its role expects, so calling a method that belongs
 * to another role throws ClassCastException.
 *
 * Kinds in use: 1 (network state filter), 3 and 4 (layout holders), 7 (unlimited store tabs),
 * 11 (scanner result), 12 (private bookshelf lock), 18 (MyRecordsActivity chart pager),
 * 19 (axis labels), 20 (sorter popup), 21 (AudiobookRecordsActivity pager), 22 (MyReviewDetailActivity
 * comment rows), 23 (display metrics). The roles the minified build had merged in from library
 * code (appcompat menus, jsoup, Glide loaders, socket.io, Firebase sessions) are served by those
 * libraries themselves.
 */
class TaggedDelegate :
    Predicate<Any>,
    BarcodeCallback,
    SheetStateListener,
    FloatFormat,
    ItemClickHandler,
    CommentActionListener {

    // Selects which of the merged roles this instance plays.
    @JvmField val kind: Int
    /**
     * The host object for this instance's role; it may be an activity, a popup, a tab pager or a
     * plain array, depending on kind.
     */
    @JvmField var target: Any? = null
    // As a layout's binding (reader settings dialog), the nested binding it holds, read under this name.
    @JvmField var innerBinding: Any? = null

    /**
     * The holder goes into both target and innerBinding, so either name reaches the same object.
     */
    constructor(layout: RelativeLayout, holder: Any?, kind: Int) {
        this.kind = kind
        target = holder
        innerBinding = holder
    }

    constructor(holder: Any?, kind: Int) {
        this.kind = kind
        target = holder
    }

    /**
     * Kind 7 leaves target null; its owner sets it.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Reads the flag that onItemClick sets to true, so it reports true once any sorter option has
     * been picked in this popup.
     */
    override fun isSelectMode(): Boolean {
        return (target as SorterPopupWindow).bound
    }

    override fun onLayoutChanged(year: Int, month: Int) {
        // Both branches turn a year and a 1-based month into a page index that counts months back
        // from the current month.
        when (kind) {
            18 -> {
                val selected = Calendar.getInstance()
                selected.time = Date()
                selected.set(Calendar.DAY_OF_MONTH, 1)
                selected.set(Calendar.YEAR, year)
                // The month argument is 1-based, while Calendar months are 0-based, so it is
                // shifted down by one.
                selected.set(Calendar.MONTH, month - 1)
                val today = Calendar.getInstance()
                today.time = Date()
                val selectedYearMonths = selected.get(Calendar.YEAR) * 12
                val selectedMonths = selected.get(Calendar.MONTH) + selectedYearMonths
                val todayYearMonths = today.get(Calendar.YEAR) * 12
                // For example, if today's month index is 5 and month 3 of the same year is
                // selected (index 2), offset is 5 - 2 = 3; the year terms cancel.
                val offset = today.get(Calendar.MONTH) + todayYearMonths - selectedMonths
                // An offset of zero or less, meaning the current or a future month, leaves the
                // pager where it is.
                if (offset > 0) {
                    ((target as MyRecordsActivity).binding.pagerTarget as ViewPager2)
                        .setCurrentItem(offset, false)
                }
            }
            else -> {
                val pager = (target as AudiobookRecordsActivity).binding.chartState as ViewPager2
                val yearMonths = Calendar.getInstance().get(Calendar.YEAR) * 12
                // Page 0 is not clamped here; with today's month index 5 and month 3 of the same
                // year, the page is 5 + 1 - 3 = 3, the same result as kind 18.
                pager.setCurrentItem(
                    Calendar.getInstance().get(Calendar.MONTH) + yearMonths + 1 - (year * 12 + month), false
                )
            }
        }
    }

    /**
     * Locks the private bookshelf, clears the stored password and resets three privacy preference
     * counters to 0.
     */
    fun resetPrivacyLock() {
        val activity = target as PrivateBookshelfLockActivity
        activity.settings.setPrivateBookshelfLocked(true)
        activity.settings.setPrivateBookshelfPassword("")
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "bratatro-privacy",
            0
        )
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "audiobook-privacy",
            0
        )
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "unlimited-privacy",
            0
        )
    }

    override fun onLinkClick(path: View?, url: String?) {
        val activity = target as MyReviewDetailActivity
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Same steps as resetPrivacyLock, except that the bookshelf is left unlocked.
     */
    fun clearPrivacyLock() {
        val activity = target as PrivateBookshelfLockActivity
        activity.settings.setPrivateBookshelfLocked(false)
        activity.settings.setPrivateBookshelfPassword("")
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "bratatro-privacy",
            0
        )
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "audiobook-privacy",
            0
        )
        FragmentTransactions.putInt(
            (activity.settings.value as SharedPreferences),
            "unlimited-privacy",
            0
        )
    }

    fun showStoreFragment(unlimitedId: String?, typeTag: String?, experienceType: String?) {
        val delegate = target as TabPager
        // A null tag falls back to "default", which then serves as both the fragment lookup tag
        // and the tag passed to the new fragment.
        val htag = typeTag ?: "default"

        var f = (delegate.fragmentManager as FragmentManager).findFragmentByTag(htag) as UnlimitedsStoreBookListFragment?
        if (f != null) {
            // Clears the favourite flag and id on every item, then marks an item as favourite
            // again when its id matches any entry in the activity's category list.
            for (m in 0 until f.items.size) {
                (f.items.get(m) as BratatroUnlimitedItem).setIsFavor(false)
                (f.items.get(m) as BratatroUnlimitedItem).setFavorId(null)
                for (k in 0 until (f.activity as UnlimitedsStoreActivity).categoryList.size) {
                    if (((f.activity as UnlimitedsStoreActivity).categoryList.get(k) as BratatroUnlimitedItem).id()
                            .equals((f.items.get(m) as BratatroUnlimitedItem).id())
                    ) {
                        (f.items.get(m) as BratatroUnlimitedItem).setIsFavor(true)
                    }
                }
            }

            // The adapter is refreshed only for an existing fragment; a new fragment reads its
            // settings from the arguments bundle.
            f.adapter.notifyDataSetChanged()
        } else {
            f = UnlimitedsStoreBookListFragment()
            val bundle = Bundle()
            bundle.putString("unlimitedId", unlimitedId)
            bundle.putString("typeTag", htag)
            bundle.putString("experienceType", experienceType)
            f.arguments = bundle
        }

        // Both branches end here, so a found fragment is put back in the container as well as a
        // newly built one.
        delegate.replace(delegate.containerId, f, htag)
    }

    /**
     * Opens the report sheet for a comment; its click listener gets this delegate, the comment and
     * the view, with kind 10.
     */
    override fun onCommentMenu(comment: Comment?, view: View?) {
        val activity = target as MyReviewDetailActivity
        val book = activity.bookItem
        ReportReasonDialog(
            book,
            book.bookTitle,
            activity.review,
            comment,
            DispatchClickListener(this, comment, view, 10)
        ).show(
            activity.supportFragmentManager, "reportSheet"
        )
    }

    override fun onCommentClick(data: Comment?) {
        // Item clicks in the list go to this listener, which gets this delegate and the clicked
        // comment, with kind 6.
        val itemClickListener = ItemActionListener(6, this, data)
        val activity = target as MyReviewDetailActivity
        val builder = AlertDialog.Builder(activity)
        // The popup layout, its list view, the row layout and the option strings all come from
        // fixed resource ids.
        val popupView = View.inflate(activity, 2131493217, null)
        val listView = popupView.findViewById<ListView>(2131297737)!!
        val adapter = ArrayAdapter(
            activity, 2131493216,
            activity.resources.getStringArray(2130903106)
        )
        listView.adapter = adapter
        listView.onItemClickListener = itemClickListener
        builder.setView(popupView)
        builder.show()
    }

    override fun onItemChanged(year: Int, month: Int, day: Int) {
        when (kind) {
            // Kind 18 ignores day-level changes; only the other pager reacts.
            18 -> {
            }
            else -> {
                Logger2.trace()
                val mDate = Calendar.getInstance()
                val mtDate = Calendar.getInstance()
                // The current date is formatted and parsed again to drop the time of day, so both
                // calendars start at midnight.
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                try {
                    mDate.time = sdf.parse(sdf.format(Date()))
                    // The month here is 1-based text. If either parse fails, the method logs the
                    // error and returns without moving the pager.
                    mtDate.time = sdf.parse("$year-$month-$day")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Move both dates back to the start of their week, then count the weeks between them.
                mDate.add(Calendar.DAY_OF_YEAR, -mDate.get(Calendar.DAY_OF_WEEK))
                // Taking DAY_OF_WEEK days off a date (Sunday is 1, Saturday is 7) always lands on
                // the Saturday before it.
                mtDate.add(Calendar.DAY_OF_YEAR, -mtDate.get(Calendar.DAY_OF_WEEK))
                var counter = 0
                // Counts 7-day steps until today's week start is no longer after the target's; a
                // date in the current week or in the future gives page 0.
                while (mDate.after(mtDate)) {
                    counter++
                    mDate.add(Calendar.DAY_OF_YEAR, -7)
                }
                ((target as AudiobookRecordsActivity).binding.chartState as ViewPager2)
                    .setCurrentItem(
                        counter, false
                    )
            }
        }
    }

    override fun barcodeResult(result: BarcodeResult) {
        val act = target as CustomScannerActivity
        val code = result.text
        // A null code, or the same code as the last one read, is ignored, so a barcode held in
        // view is only handled once.
        if (code == null || code.equals(act.pendingText)) {
            return
        }
        act.pendingText = code
        Logger2.trace()
        // The scanner stays paused while the code is checked; the result goes to a dispatcher
        // built with this delegate and kind 21.
        act.barcodeView.pause()
        act.checkScannedUrl(0, MultiDispatch(this, 21), code)
    }

    /**
     * Returns without a dialog while the activity is offline.
     */
    override fun onDeleteClick(p: Int?, data: Comment?) {
        val activity = target as MyReviewDetailActivity
        if (MyReviewDetailActivity.showNetworkErrorIfOffline(activity)) return
        // The confirm listener gets the item position and comment with kind 3; the dismiss
        // listener uses kind 10.
        activity.showTwoButtonDialog(
            activity.getString(2131820826),
            activity.getString(2131820825),
            ConfirmClickListener(this, p, data, 3),
            DismissClickListener(10)
        )
    }

    override fun onItemClick(v: View, id: Int) {
        val actualtarget = target as SorterPopupWindow
        // Marks the popup as having a selection, which isSelectMode then reports.
        actualtarget.bound = true
        val first: SorterOptionView = (actualtarget.binding as IconSorterBinding).firstSorterOption
        // Only the option that was not clicked is deactivated and redrawn; the clicked view keeps
        // its state.
        if (v !== first) {
            first.setActivated(false)
            (actualtarget.binding as IconSorterBinding).firstSorterOption.updateViews()
        }
        val second: SorterOptionView = (actualtarget.binding as IconSorterBinding).secondSorterOption
        if (v !== second) {
            second.setActivated(false)
            (actualtarget.binding as IconSorterBinding).secondSorterOption.updateViews()
        }
        // The chosen sort id travels in the view's tag, for the anchor's click listener to read.
        v.tag = id
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread such as the main thread. After 300 ms the popup's owner gets the click and
        // the popup closes.
        Handler().postDelayed({
            (actualtarget.anchor as View.OnClickListener).onClick(v)
            actualtarget.dismiss()
        }, 300L)
    }

    /**
     * Returns early while the activity is offline. The dialog is kept on the activity before it
     * is shown.
     */
    override fun onLikeClick(p: Int?, data: Comment?) {
        val activity = target as MyReviewDetailActivity
        if (MyReviewDetailActivity.showNetworkErrorIfOffline(activity)) return
        val dialog = IntroDialog(
            activity,
            data,
            CommentSaveListener(this, p, data), 3
        )
        // The dialog is stored before it is shown, so the activity holds the open dialog.
        activity.confirmDialog = dialog

        ((dialog.binding as ContentBinding).input as EditText).setText(data!!.content)
        activity.confirmDialog.show()
    }

    override fun onStateSet(newState: Int) {
        when (kind) {
            18 -> {
            }
            else -> {
                ((target as AudiobookRecordsActivity).binding.chartState as ViewPager2)
                    .setCurrentItem(
                        Calendar.getInstance().get(Calendar.YEAR) - newState, false
                    )
            }
        }
    }

    /**
     * The float is truncated toward zero to pick a label, so 2.9 maps to index 2; an index outside
     * the array throws.
     */
    override fun format(value: Float): String {
        return (target as Array<String>)[
            value.toInt()
        ]
    }

    override fun test(state: Any): Boolean {
        val connectivity = state as InitialNetworkState

        // Returns true on the first listed state equal to the current one; an empty array always
        // gives false.
        for (expected in (target as Array<NetworkInfo.State>)) {
            if (connectivity.state == expected) {
                return true
            }
        }

        return false
    }
}
