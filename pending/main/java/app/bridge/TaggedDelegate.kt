package app.bridge

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.U_2
import androidx.viewpager2.widget.ViewPager2
import app.background.DispatchClickListener
import app.binding.CommentSaveListener
import app.binding.IconSorterBinding
import app.bookshelf.ui.DismissClickListener
import app.bookshelf3.MultiDispatch
import app.calendar.DateSelectListener
import app.chart.LabelFormatter
import app.comment.CommentEditDialog
import app.comment.ConfirmListener
import app.review.CommentActionListener
import app.date.DateUtils
import app.debug.DebugHelper
import app.fragments.FragmentSwitcher
import app.links.LinkClickListener
import app.bookdetails.ReportReasonDialog
import app.review.DeleteListener
import app.sorter.SorterListener
import app.sorter.SorterPopup
import app.util.SharedHelpers
import com.bratatro.mooreader.Classes.MooBookItem
import com.bratatro.mooreader.R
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
import i.v_2
import io.reactivex.functions.Predicate
import io.socket.client.SocketIOException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * One instance serves many unrelated interfaces; kind picks the role and target holds that role's
 * object. Each method casts target to the type its role expects, so calling a method that belongs
 * to another role throws ClassCastException.
 */
class TaggedDelegate :
    b3.e_2,
    b3.d_2,
    b3.b_2,
    Predicate<Any>,
    ia.n_2,
    l.x_2,
    P4.a_2,
    m.D0_2,
    k8.j,
    l.j,
    LinkClickListener,
    LabelFormatter,
    SorterListener,
    DateSelectListener,
    w1.q_2,
    w1.a_2,
    p1.a_2,
    w1.B_2,
    CommentActionListener {

    // Selects which of the merged roles this instance plays.
    val kind: Int
    var target: Any? = null

    constructor(layout: RelativeLayout, holder: Any?, kind: Int) {
        this.kind = kind
        target = holder
    }

    constructor(holder: Any?, kind: Int) {
        this.kind = kind
        target = holder
    }

    /**
     * Kind 7 leaves target null. Every kind other than 7 and 25 gets a single-count latch, which
     * D, onSuccess and v release.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
            }
            25 -> {
                target = w1.m_2(500L)
            }
            else -> {
                target = CountDownLatch(1)
            }
        }
    }

    constructor(context: Context) {
        kind = 17
        val metaData = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData
        // Falls back to an empty bundle when the app declares no metadata, so getSessionsEnabled
        // never sees null.
        target = metaData ?: Bundle.EMPTY
    }

    constructor(editText: EditText) {
        kind = 5
        target = e4.c_2(editText)
    }

    constructor(helper: f5.e_2, config: g4.a_2) {
        kind = 6
        target = helper
    }

    private fun handleWeekChanged(week: Int, year: Int, scrollToWeek: Int) {
    }

    private fun handleIndex(month: Int) {
    }

    override fun isSelectMode(): Boolean {
        return (target as SorterPopup).changed
    }

    override fun B(node: r8.e_2, context: r8.b_2, other: r8.e_2) {
    }

    /**
     * The month argument is 1-based. Pages count months back from the current one.
     */
    override fun onLayoutChanged(year: Int, month: Int) {
        when (kind) {
            18 -> {
                val selected = Calendar.getInstance()
                selected.time = Date()
                selected.set(Calendar.YEAR, year)
                selected.set(Calendar.MONTH, month - 1)
                val today = Calendar.getInstance()
                today.time = Date()
                // The offset is the number of months between today and the selection. Today in
                // March 2024 with January 2024 selected gives (2024*12+2) - (2024*12+0) = 2. The
                // current or a later month leaves the pager where it is.
                val selectedYearMonths = selected.get(Calendar.YEAR) * 12
                val selectedMonths = selected.get(Calendar.MONTH) + selectedYearMonths
                val todayYearMonths = today.get(Calendar.YEAR) * 12
                val offset = today.get(Calendar.MONTH) + todayYearMonths - selectedMonths
                if (offset > 0) {
                    ((target as MyRecordsActivity).binding.viewPager as ViewPager2)
                        .setCurrentItem(offset, false)
                }
            }
            else -> {
                // Calendar.MONTH is 0-based, hence the +1. Today in March 2024 with January 2024
                // selected gives 2024*12+3 - (2024*12+1) = 2.
                val pager = (target as AudiobookRecordsActivity).binding.viewPager as ViewPager2
                val yearMonths = DateUtils.currentYear() * 12
                pager.setCurrentItem(
                    Calendar.getInstance().get(Calendar.MONTH) + yearMonths + 1 - (year * 12 + month), false
                )
            }
        }
    }

    /**
     * Failure releases the latch too, so a waiter is not left blocked when the work fails.
     */
    override fun D(e: Exception) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Keep the three privacy keys in step with clearPrivacyLock. The two differ only in the
     * lock-enabled flag.
     */
    fun resetPrivacyLock() {
        val activity = target as PrivateBookshelfLockActivity
        activity.settings.setLockEnabled(true)
        activity.settings.setPassword("")
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "bratatro-privacy",
            0
        )
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "audiobook-privacy",
            0
        )
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "unlimited-privacy",
            0
        )
    }

    override fun F(factory: w1.w_2): w1.p {
        return when (kind) {
            24 -> w1.b_2(0, target as AssetManager, this)
            26 -> w1.b_2(target as Resources, factory.b(Uri::class.java, ParcelFileDescriptor::class.java))
            else -> w1.C_2(this)
        }
    }

    override fun onLinkClick(path: View, url: String) {
        (target as MyReviewDetailActivity).linkHandler.onLinkClick(path, url)
    }

    /**
     * The error path leaves backoff.d untouched, so the attempt count keeps growing until a
     * reconnect succeeds.
     */
    fun onReconnect(error: SocketIOException?) {
        val holder = (target as A2.d_2).b as F5.d_2
        if (error != null) {
            io.socket.client.c_2.r.fine("reconnect attempt error")
            val manager = holder.b as io.socket.client.c_2
            manager.e = false
            manager.X0()
            (holder.b as io.socket.client.c_2).F0("reconnect_error", error)
            return
        }
        io.socket.client.c_2.r.fine("reconnect success")
        val manager = holder.b as io.socket.client.c_2
        val backoff = manager.h
        // Read the attempt count before the backoff is reset.
        val attempts = backoff.d
        manager.e = false
        backoff.d = 0
        manager.F0("reconnect", attempts)
    }

    /**
     * Same keys as resetPrivacyLock, but the lock ends up disabled.
     */
    fun clearPrivacyLock() {
        val activity = target as PrivateBookshelfLockActivity
        activity.settings.setLockEnabled(false)
        activity.settings.setPassword("")
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "bratatro-privacy",
            0
        )
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "audiobook-privacy",
            0
        )
        SharedHelpers.putInt(
            (activity.settings.preferences as SharedPreferences),
            "unlimited-privacy",
            0
        )
    }

    /**
     * Returns null when the key is absent, so an unset flag is told apart from an explicit false.
     * getBoolean alone would return false.
     */
    fun getSessionsEnabled(): Boolean? {
        val b = target as Bundle
        if (b.containsKey("firebase_sessions_enabled")) {
            return b.getBoolean("firebase_sessions_enabled")
        }
        return null
    }

    fun showStoreFragment(unlimitedId: String?, typeTag: String?, experienceType: String?) {
        val delegate = target as FragmentSwitcher
        // The same tag names the fragment and goes into its arguments, so the next call with this
        // tag finds it again.
        val htag = typeTag ?: "default"

        var f = (delegate.manager as U_2).x(htag) as UnlimitedsStoreBookListFragment?
        if (f != null) {
            // Each reused item is cleared and then marked favoured only when its id matches one of
            // the activity's favourites. This costs items times favourites comparisons.
            for (m in 0 until f.items.size) {
                (f.items.get(m) as BratatroUnlimitedItem).setIsFavor(false)
                (f.items.get(m) as BratatroUnlimitedItem).setFavorId(null)
                for (k in 0 until (f.activity as UnlimitedsStoreActivity).favorites.size) {
                    if (((f.activity as UnlimitedsStoreActivity).favorites.get(k) as BratatroUnlimitedItem).id()
                            .equals((f.items.get(m) as BratatroUnlimitedItem).id())
                    ) {
                        (f.items.get(m) as BratatroUnlimitedItem).setIsFavor(true)
                    }
                }
            }

            f.adapter.d()
        } else {
            f = UnlimitedsStoreBookListFragment()
            val bundle = Bundle()
            bundle.putString("unlimitedId", unlimitedId)
            bundle.putString("typeTag", htag)
            bundle.putString("experienceType", experienceType)
            f.arguments = bundle
        }

        delegate.replace((delegate.manager as U_2).s, f, htag)
    }

    override fun onCommentMenu(comment: Comment, view: View) {
        val activity = target as MyReviewDetailActivity
        val book: MooBookItem = activity.book
        ReportReasonDialog(
            book,
            book.bookId,
            activity.userId,
            comment,
            DispatchClickListener(this, comment, view, 10)
        ).show(
            activity.supportFragmentManager, "reportSheet"
        )
    }

    override fun onCommentClick(data: Comment) {
        val itemClickListener = DeleteListener(6, this, data)
        val activity = target as MyReviewDetailActivity
        val builder = i.e_2(activity)
        val popupView = View.inflate(activity, 2131493217, null)
        val listView = popupView.findViewById<ListView>(2131297737)
        val adapter = ArrayAdapter(
            activity, 2131493216,
            activity.resources.getStringArray(2130903106)
        )
        listView.adapter = adapter
        listView.onItemClickListener = itemClickListener
        builder.a.n = popupView
        builder.d()
    }

    override fun b(menu: l.l_2, allMenusAreClosing: Boolean) {
        (target as v_2).v(menu)
    }

    override fun onItemChanged(year: Int, month: Int, day: Int) {
        when (kind) {
            18 -> {
            }
            else -> {
                DebugHelper.trace()
                val mDate = Calendar.getInstance()
                val mtDate = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                try {
                    // Formatting and reparsing drops the time of day. "MM" takes the 1-based month
                    // as passed. A parse failure returns without moving the pager.
                    mDate.time = sdf.parse(sdf.format(Date()))
                    mtDate.time = sdf.parse("$year-$month-$day")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Move both dates back to the start of their week, then count the weeks between them.
                mDate.add(Calendar.DAY_OF_YEAR, -mDate.get(Calendar.DAY_OF_WEEK))
                mtDate.add(Calendar.DAY_OF_YEAR, -mtDate.get(Calendar.DAY_OF_WEEK))
                // Counts whole 7-day steps back to the selected week. A selected date in the
                // current or a later week gives 0. A date in the previous week gives 1.
                var counter = 0
                while (mDate.after(mtDate)) {
                    counter++
                    mDate.add(Calendar.DAY_OF_YEAR, -7)
                }
                ((target as AudiobookRecordsActivity).binding.viewPager as ViewPager2)
                    .setCurrentItem(
                        counter, false
                    )
            }
        }
    }

    /**
     * Null text is ignored. A code equal to the last accepted one is also ignored, so the same
     * code is handled once until a different code is read.
     */
    override fun d(result: P4.b_2) {
        val act = target as CustomScannerActivity
        val scanResult = result.a
        val code = scanResult.a
        val text = scanResult.a
        if (text == null || text.equals(act.lastCode)) {
            return
        }
        act.lastCode = code
        DebugHelper.trace()
        act.binding.barcodeView.g()
        act.handleCode(0, MultiDispatch(this, 21), code)
    }

    /**
     * Returns without a dialog while the activity is unavailable.
     */
    override fun onDeleteClick(p: Int?, data: Comment) {
        val activity = target as MyReviewDetailActivity
        if (MyReviewDetailActivity.isUnavailable(activity)) return
        activity.showConfirmDialog(
            activity.getString(R.string.str_btn_confirm_restore_record_dialog_Title),
            activity.getString(R.string.txt_Delete_the_review_or_comment),
            ConfirmListener(this, p, data, 3),
            DismissClickListener(10)
        )
    }

    /**
     * Always reports the menu as handled, whether or not a callback is set.
     */
    override fun f(menu: l.l_2): Boolean {
        val cb = (target as v_2).l.callback
        if (cb != null) {
            cb.onMenuOpened(108, menu)
        }

        return true
    }

    override fun g(menu: l.l_2, item: MenuItem) {
        (target as l.f_2).f.removeCallbacksAndMessages(menu)
    }

    override fun h(node: ga.m_2, depth: Int) {
        val accum = target as StringBuilder
        if (node is org.jsoup.nodes.b_2 && node.c.c && node.n() is ga.o_2 && !ga.o_2.v(accum)) {
            accum.append(' ')
        }
    }

    override fun onItemClick(v: View, id: Int) {
        val actualtarget = target as SorterPopup
        actualtarget.changed = true
        val first: SorterOptionView = (actualtarget.binding as IconSorterBinding).firstOption
        // Only the options other than v are deactivated. The chosen id is kept on v's tag for the
        // delayed callback.
        if (v !== first) {
            first.setActivated(false)
            (actualtarget.binding as IconSorterBinding).firstOption.updateState()
        }
        val second: SorterOptionView = (actualtarget.binding as IconSorterBinding).secondOption
        if (v !== second) {
            second.setActivated(false)
            (actualtarget.binding as IconSorterBinding).secondOption.updateState()
        }
        v.tag = id
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread such as the main thread.
        Handler().postDelayed(com.minevel.internal.aideal.v_2(13, this, v), 300L)
    }

    override fun j(menu: l.l_2) {
        when (kind) {
            15 -> {
                (target as ActionMenuView).u?.j(menu)
            }
            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.a.t
                if (presenter == null || !presenter.h()) {
                    val iterator = toolbar.G.b.iterator()
                    if (iterator.hasNext()) {
                        throw SharedHelpers.unexpectedItem(iterator)
                    }
                }
            }
        }
    }

    override fun k(node: ga.m_2, depth: Int) {
        val accum = target as StringBuilder
        if (node is ga.o_2) {
            org.jsoup.nodes.b_2.u(
                accum, node
            )
        } else if (node is org.jsoup.nodes.b_2) {
            val element = node
            // A space is added only after text has been written, so the output never starts with
            // one, and only when ga.o_2.v(accum) is false.
            if (accum.length > 0) {
                val tag = element.c
                if ((tag.c || tag.a_5.equals("br")) && !ga.o_2.v(accum)) {
                    accum.append(' ')
                }
            }
        }
    }

    /**
     * Returns early while the activity is unavailable. The dialog is kept on the activity before
     * it is shown.
     */
    override fun onLikeClick(p: Int?, data: Comment) {
        val activity = target as MyReviewDetailActivity
        if (MyReviewDetailActivity.isUnavailable(activity)) return
        val dialog = CommentEditDialog(
            activity,
            data,
            CommentSaveListener(this, p, data), 3
        )
        activity.editDialog = dialog

        ((dialog.binding as e4.c_2).b as EditText).setText(data.text)
        activity.editDialog.show()
    }

    override fun m() {
    }

    override fun n(node: r8.e_2): k8.k_2? {
        if ("b".equals(node.b())) {
            return l8.b_2(this, 2)
        }
        return null
    }

    override fun o(context: r8.b_2, node: r8.e_2): k8.j? {
        return null
    }

    override fun onSuccess(progress: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun p(data: List<*>?) {}

    override fun q(node: r8.e_2, value: Any?) {
    }

    /**
     * The page is the year difference. With 2024 as the current year and 2022 as newState, the
     * page is 2.
     */
    override fun onStateSet(newState: Int) {
        when (kind) {
            18 -> {
            }
            else -> {
                ((target as AudiobookRecordsActivity).binding.viewPager as ViewPager2)
                    .setCurrentItem(
                        DateUtils.currentYear() - newState, false
                    )
            }
        }
    }

    /**
     * The float is truncated toward zero to index the labels: 2.7 reads index 2. Values outside
     * the array throw.
     */
    override fun format2(f1: Float): String {
        return (target as Array<String>)[
            f1.toInt()
        ]
    }

    /**
     * Both roles return false.
     */
    override fun t(menu: l.l_2, item: MenuItem): Boolean {
        when (kind) {
            15 -> {
                val listener = (target as ActionMenuView).z
                if (listener != null) {
                    val iterator = ((listener as e3.a_2).b as Toolbar).G.b.iterator()
                    if (iterator.hasNext()) {
                        throw SharedHelpers.unexpectedItem(iterator)
                    }
                }
                return false
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Passes when the state equals any state in target. An empty array never passes.
     */
    override fun test(state: Any): Boolean {
        val connectivity = state as d2.a_2

        for (expected in (target as Array<NetworkInfo.State>)) {
            if (connectivity.a == expected) {
                return true
            }
        }

        return false
    }

    override fun u(data: Uri): q1.e_2 {
        return q1.m_2(
            1,
            data,
            (target as ContentResolver)
        )
    }

    override fun v() {
        (target as CountDownLatch).countDown()
    }

    override fun w(node: r8.e_2, value: w8.f_2) {
    }

    /**
     * Copies the stream through a 64 KiB buffer borrowed from holder. The buffer goes back through
     * holder.k in finally, even when the copy fails.
     */
    override fun x(
        thumbnail: Any,
        targetFile: File,
        options: p1.g_2
    ): Boolean {
        val incomingStream = (thumbnail as InputStream)
        val holder = (target as n5.d_2)
        val buffer = (holder.d(65536, ByteArray::class.java) as ByteArray)
        var success = false
        var outStream: OutputStream? = null
        try {
            outStream = FileOutputStream(targetFile)
            while (true) {
                val read = incomingStream.read(buffer)
                if (read == -1) {
                    break
                }
                outStream.write(buffer, 0, read)
            }
            // Closing inside try makes a failed close count as a failed write. success is set only
            // after it.
            outStream.close()

            success = true
        } catch (e: IOException) {
            // Reported as a failed write.
        } finally {
            // Covers the paths where the write threw before the close in try.
            if (outStream != null) {
                try {
                    outStream.close()
                } catch (ignored: IOException) {
                }
            }
            holder.k(buffer)
        }
        return success
    }

    override fun y(assets: AssetManager, path: String): q1.e_2 {
        return q1.j(assets, path, 1)
    }

    /**
     * Pending callbacks are cleared first. A missing menu returns without posting anything.
     * Otherwise the entry after the matching one, or null when it is last, is posted 200 ms later
     * with menu as the token, so g can cancel it through removeCallbacksAndMessages(menu).
     */
    override fun z(menu: l.l_2, item: l.n_2) {
        val popup = target as l.f_2
        val handler = popup.f
        handler.removeCallbacksAndMessages(null)
        val showing = popup.h
        val size = showing.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing.get(index) as l.e_2).b) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next: l.e_2? = if (index < showing.size) showing.get(index) as l.e_2 else null
        handler.postAtTime(X2.y0_2(this, next, item, menu, 7), menu, SystemClock.uptimeMillis() + 200L)
    }
}
