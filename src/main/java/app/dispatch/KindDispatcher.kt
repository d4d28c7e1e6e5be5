/*
 * Routes callbacks from several screens through one object whose kind number decides what target
 * is and which methods make sense for it. The review screens use the confirm, cancel and title
 * callbacks, which split kind 3 from every other kind. The records pager turns a chosen day, month
 * or year into a page index. The sorting popup sets its checked flag on a click and reads it back
 * as select mode. The object keeps no state beyond target and kind, so each method must be called
 * only on an instance built for its kind.
 */
package app.dispatch

import android.content.Context
import android.os.Handler
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import app.oblanex.ViewTransformer
import app.library.popup.ItemClickHandler
import app.library.popup.SortingPopupWindow
import logging.Logger2
import app.observer.CaseObserver
import app.reader4.ReaderHelper
import app.records.SheetStateListener
import app.review.ActionCallback
import app.review2.ReviewDialogClickListener
import app.binding.ContentBinding
import text.format.FloatFormat
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO
import com.bratatro.mooreader.ui.views.SorterOptionView
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview
import com.bratatro.mooservice.model.v3.BratatroComment
import com.bratatro.mooservice.model.v3.BratatroReview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The meaning of target depends on kind, which each constructor fixes; every method casts target
 * to the type its constructor stored, so calling a method meant for another kind fails with a
 * ClassCastException.
 *
 * Kinds in use: 3 (ReviewDetailActivity comment dialog), 4 (media controller), 9 (WebView),
 * 10 (TextView), 21 (MyRecordsActivity record pager), 22 (sorting popup), 24 (audiobook record
 * axis labels), 25 (MyReviewDetailActivity edit dialog). The roles the minified build had merged
 * in from library code (biometric prompt, protobuf, Kotlin metadata, engine.io, Glide, Firebase
 * sessions and measurement) are served by those libraries themselves.
 */
class KindDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : ActionCallback, SheetStateListener,
    ItemClickHandler, FloatFormat {

    /**
     * Stores the WebView as target with kind 9; the layout argument is not kept.
     */
    constructor(layout: RelativeLayout, webView: WebView) : this(webView, 9)

    /**
     * Wraps the session in a MediaControllerCompat built from the context and stores it as target
     * with kind 4, which is the type dispatchMediaKey casts to.
     */
    constructor(service: Context, session: MediaSessionCompat) : this(MediaControllerCompat(service, session), 4)

    /**
     * Forwards a media button event to the controller, which passes it to the session's callback.
     */
    fun dispatchMediaKey(event: KeyEvent?) {
        // A null event fails here with IllegalArgumentException, before target is cast.
        require(event != null) { "KeyEvent may not be null" }
        (target as MediaControllerCompat).dispatchMediaButtonEvent(event)
    }

    /**
     * Reports the flag that onItemClick sets to true, so it stays false until the first click on
     * an option.
     */
    override fun isSelectMode() = (target as SortingPopupWindow).checked

    /**
     * Kind 3 handles the comment dialog of ReviewDetailActivity, and every other kind is treated
     * as MyReviewDetailActivity. In both branches param must be a ReviewVO, or the cast throws.
     */
    override fun onConfirm(param: Any?) {
        when (kind) {
            3 -> {
                val reviewVO = param as ReviewVO
                with(target as ReviewDetailActivity) {
                    // The comment is only read and sent when this check returns false; otherwise
                    // nothing happens.
                    if (!ReviewDetailActivity.checkNetworkAndWarn(this)) {
                        // Trimming is used only for the emptiness test, so input of spaces alone
                        // counts as empty.
                        val reviewStr =
                            ((introDialog.binding as ReaderHelper).primary as EditText).text.toString().trim()
                        // Empty input shows a dialog built from two string resources, and no
                        // request is made.
                        if (reviewStr.isEmpty()) {
                            showConfirmDialog(
                                getString(2131820755),
                                getString(2131820758),
                                null
                            )
                        } else {
                            introDialog.dismissKeyboard()
                            // Only the exact value "audiobook" selects the audiobook comment call;
                            // any other product type posts a plain comment.
                            if (productType == "audiobook") {
                                val comment = BratatroAudiobookComment()
                                // The untrimmed text is sent, so leading and trailing spaces reach
                                // the server.
                                comment.setContent(((introDialog.binding as ReaderHelper).primary as EditText).text.toString())
                                reviewViewModel.addAudiobookComment(reviewVO.reviewId, comment)
                            } else {
                                val comment = BratatroComment()
                                comment.setContent(((introDialog.binding as ReaderHelper).primary as EditText).text.toString())
                                reviewViewModel.addComment(reviewVO.reviewId, comment)
                            }
                        }
                    }
                }
            }
            else -> {
                val reviewVO = param as ReviewVO
                with(target as MyReviewDetailActivity) {
                    if (!MyReviewDetailActivity.showNetworkErrorIfOffline(this)) {
                        // Here empty input opens the two-button dialog with a listener built from
                        // this dispatcher and code 1, instead of sending a patch.
                        if (progressDialog2.isInputEmpty()) {
                            showDialogWithButtons(
                                "刪除書評",
                                "確定刪除書評？",
                                "確認",
                                ReviewDialogClickListener(this@KindDispatcher, 1),
                                "取消",
                                null,
                                true
                            )
                        } else {
                            // The keyboard is closed before the request starts.
                            progressDialog2.dismissKeyboard()
                            if (productType == "audiobook") {
                                val review: BratatroAudiobookReview = BratatroAudiobookReview()
                                // The patch carries the stored review's id with the title and
                                // content read from the edit fields.
                                review.setId(this@with.review.reviewId)
                                review.setTitle(((progressDialog2.binding as ContentBinding).titleInput as EditText).text.toString())
                                review.setContent(((progressDialog2.binding as ContentBinding).input as EditText).text.toString())

                                // The PATCH request runs on the io scheduler, and its result is
                                // delivered on the main thread to a CaseObserver that gets case
                                // 20, the activity and the sent review.
                                apiProvider.getMooService().getApi().patchAudiobookReview(review.id(), review)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        CaseObserver(
                                            20,
                                            this@with,
                                            review
                                        )
                                    )
                            } else {
                                // Same flow for non-audiobook products, with patchReview and case
                                // 19.
                                val mReview: BratatroReview = BratatroReview()
                                mReview.setId(review.reviewId)
                                mReview.setTitle(((progressDialog2.binding as ContentBinding).titleInput as EditText).text.toString())
                                mReview.setContent(((progressDialog2.binding as ContentBinding).input as EditText).text.toString())

                                apiProvider.getMooService().getApi().patchReview(mReview.id(), mReview)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        CaseObserver(
                                            19,
                                            this@with,
                                            mReview
                                        )
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 3 ignores cancel; every other kind treats target as MyReviewDetailActivity.
     */
    override fun onCancel(param: Any?) {
        when (kind) {
            3 -> {
                return
            }

            else -> {
                with(target as MyReviewDetailActivity) {
                    // The keyboard is closed whether or not the edit is kept.
                    progressDialog2.dismissKeyboard()
                    // The fields are compared as typed, without trimming, so adding one space
                    // counts as a change.
                    if (review.title == ((progressDialog2.binding as ContentBinding).titleInput as EditText).text.toString() &&
                        review.content == ((progressDialog2.binding as ContentBinding).input as EditText).text.toString()
                    ) {
                        // Unchanged fields close the dialog with no prompt.
                        progressDialog2.dismiss()
                    } else {
                        // Changed fields bring up the dialog with a listener using code 0, which
                        // sets it apart from the code 1 listener onConfirm builds.
                        showDialogWithButtons(
                            getString(2131820598),
                            "取消後將離開此頁，無法保存此次編輯內容",
                            "確認離開",
                            ReviewDialogClickListener(this@KindDispatcher, 0),
                            "停留此頁",
                            null,
                            true
                        )
                    }
                }

                return
            }
        }
    }

    /**
     * Turns a picked day into a week offset from the current week, which becomes the pager page.
     */
    override fun onItemChanged(
        year: Int,
        month: Int,
        day: Int
    ) {
        Logger2.trace()
        // Both calendars use the default time zone and locale, which also set the first day of the
        // week.
        val now = Calendar.getInstance()
        val selected = Calendar.getInstance()
        val sdFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            // Formatting and then re-parsing today drops the time of day, so both dates start at
            // midnight.
            now.time = sdFormat.parse(sdFormat.format(Date()))
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail.
            selected.time = sdFormat.parse("$year-$month-$day")
        } catch (e: Exception) {
            // On a parse error the stack trace is printed and the pager is left unchanged.
            e.printStackTrace()
            return
        }
        // Move both dates back to the last day of the previous week, then count the weeks between them
        now.add(Calendar.DAY_OF_YEAR, -now[Calendar.DAY_OF_WEEK])
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday (4) minus 4 days
        // lands on the Saturday before.
        selected.add(Calendar.DAY_OF_YEAR, -selected[Calendar.DAY_OF_WEEK])
        // Example: a date in the previous week aligns to a Saturday 7 days before today's, so the
        // loop runs once and weeks is 1.
        var weeks = 0
        // A selected date in the current week or later never enters the loop, which gives page 0.
        while (now.after(selected)) {
            weeks++
            now.add(Calendar.DAY_OF_YEAR, -7)
        }
        // Page 0 is the current week, and higher pages go back in time.
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.pagerView as ViewPager2
        vp!!.setCurrentItem(weeks, false)
    }

    /**
     * Counts whole months between now and the given year and month, using year times 12 plus month
     * as the scale.
     */
    override fun onLayoutChanged(year: Int, month: Int) {
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.pagerView as ViewPager2
        val yearMonths = Calendar.getInstance().get(Calendar.YEAR) * 12
        // Calendar.MONTH starts at 0, and the +1 makes the current year with month equal to
        // MONTH+1 map to page 0. One month earlier gives page 1.
        vp!!.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH) + yearMonths + 1 - (year * 12 + month), false)
    }

    /**
     * Example: a position one below the current year gives page 1.
     */
    override fun onStateSet(position: Int) {
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.pagerView as ViewPager2
        // Pages count back from the current year; the current year is page 0.
        vp!!.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - position, false)
    }

    /**
     * Example: 2.9f is truncated to index 2 and returns the third label.
     */
    override fun format(value: Float): String {
        // The float is truncated to an index. A value outside periodLabels throws.
        return (target as AudiobookRecordsActivity).periodLabels[value.toInt()]
    }

    /**
     * Turns off the other sorting options, then hands the click on to the popup's listener after a
     * delay.
     */
    override fun onItemClick(view: View, index: Int) {
        val thisPopup: SortingPopupWindow = target as SortingPopupWindow
        with(thisPopup) {
            // Marks the popup as touched, which isSelectMode reports later.
            checked = true
            // Each of the four option views except the clicked one is switched off and redrawn.
            // The clicked view's own activated state is not changed here.
            if (view !== (tagHolder as ViewTransformer).screenMatrixHolder) {
                ((tagHolder as ViewTransformer).screenMatrixHolder as SorterOptionView).isActivated =
                    false
                ((tagHolder as ViewTransformer).screenMatrixHolder as SorterOptionView).updateViews()
            }
            if (view !== (tagHolder as ViewTransformer).inverseMatrix) {
                ((tagHolder as ViewTransformer).inverseMatrix as SorterOptionView).isActivated =
                    false
                ((tagHolder as ViewTransformer).inverseMatrix as SorterOptionView).updateViews()
            }
            if (view !== (tagHolder as ViewTransformer).scratchBuffer) {
                ((tagHolder as ViewTransformer).scratchBuffer as SorterOptionView).isActivated =
                    false
                ((tagHolder as ViewTransformer).scratchBuffer as SorterOptionView).updateViews()
            }
            if (view !== (tagHolder as ViewTransformer).forwardMatrix) {
                ((tagHolder as ViewTransformer).forwardMatrix as SorterOptionView).isActivated =
                    false
                ((tagHolder as ViewTransformer).forwardMatrix as SorterOptionView).updateViews()
            }
            // The clicked index travels on the view's tag to the action posted below, which runs
            // 300 ms later: the popup's listener gets the click and the popup closes.
            view.tag = index
            // Handler() with no arguments uses the calling thread's Looper, so this must be called
            // on a thread that has one.
            Handler().postDelayed({
                (listener as View.OnClickListener).onClick(view)
                // The popup closes only after the listener has run.
                dismiss()
            }, 300L)
        }
    }

    /**
     * Kind 3 returns a string resource from ReviewDetailActivity, and any other kind reads a
     * different resource from MyReviewDetailActivity.
     */
    override fun getTitle(): String {
        return with(target) {
            when (kind) {
                3 -> {
                    (this as ReviewDetailActivity).getString(2131820585)
                }
                else -> {
                    (this as MyReviewDetailActivity).getString(2131820669)
                }
            }
        }
    }
}
