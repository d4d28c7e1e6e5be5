package app.holder

import android.content.Intent
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.binding.CommentSaveListener
import app.binding.IconThreeSorterBinding
import app.book.model.BookItemViewModel
import app.bookdetails.ReportReasonDialog
import app.bookshelf.ui.DismissClickListener
import app.bookshelf4.ItemActionListener
import app.background.DispatchClickListener
import app.background.DispatchRunnable
import app.library.popup.BookActionListener
import app.library.popup.ItemClickHandler
import app.library.popup.ItemClickPopup
import app.library.popup.SortingPopupWindow
import app.oblanex.TrailRecordBinding
import app.observer.TaggedObserver
import app.reader.ui.ConfirmClickListener
import app.reader.ui.IntroDialog
import app.reader4.ReaderHelper
import app.review.CommentActionListener
import errors.ErrorReporter
import logging.Logger2
import resource.Resource
import com.bratatro.mooreader.library.LibraryBaseActivity
import com.bratatro.mooreader.library.bookshelf.RentalType
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity
import com.bratatro.mooreader.ui.viewModels.Comment
import com.bratatro.mooreader.ui.views.SorterOptionView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.IllegalFormatException
import java.util.Locale

/**
 * One class serves many callback interfaces. Each method casts target to the type it needs, so
 * calling a method on an instance built for a different target throws ClassCastException. Methods
 * that branch on kind read only 9.
 *
 * Kinds in use: 3 (Play Core style log tag), 8 (AllBookshelfSearchFragment book actions), 9 (shelf
 * group sorter popup), 18 (annotation popup), 24 (ReviewDetailActivity comment rows); any other
 * kind drives the sorting popup. The roles the minified build had merged in from library code
 * (Kotlin reflection descriptors, biometric prompt, coordinator insets, socket.io, measurement,
 * WorkManager data, Play Core tasks) are served by those libraries themselves.
 */
open class MultiTypeHolder : BookActionListener, ItemClickHandler, CommentActionListener {
    @JvmField val kind: Int
    @JvmField val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * kind 3. The log methods cast target to String? and use this UID/PID prefix plus the key as
     * the tag.
     */
    constructor(publicKey: String) {
        this.kind = 3
        this.target = "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] " + publicKey
    }

    /**
     * Shows a list dialog built from a string array resource. A click goes to ItemActionListener,
     * which holds this comment.
     */
    override fun onCommentClick(data: Comment?) {
        val listener = ItemActionListener(4, this, data)
        val activity = target as ReviewDetailActivity
        val builder = AlertDialog.Builder(activity)
        val view = View.inflate(activity, 2131493217, null)
        val listView = view.findViewById<ListView>(2131297737)!!
        val list = activity.resources.getStringArray(2130903106)
        listView.adapter = ArrayAdapter(activity, 2131493216, list)
        listView.onItemClickListener = listener
        builder.setView(view)
        builder.show()
    }

    override fun onAddBook() {
        val fragment = target as AllBookshelfSearchFragment
        val activity = fragment.activity as LibraryBaseActivity
        // Without a network only the error is shown and no loading state is posted.
        if (!activity.isNetworkAvailable()) {
            activity.showNoNetworkToast()
        } else {
            val mm = fragment.viewModel3
            // Loading is posted before the request starts. The request runs on the io scheduler
            // and delivers its result on the main thread.
            (mm.renewLiveData as MutableLiveData<Any?>).postValue(Resource.loading(null))
            mm.apiProvider.getMooService().getApi().getMeFamily().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TaggedObserver(mm, 0))
        }
    }

    override fun onLinkClick(view: View?, link: String?) {
        val activity = target as ReviewDetailActivity
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * The sheet is added under the tag "reportSheet" in the activity's fragment manager.
     */
    override fun onCommentMenu(data: Comment?, view: View?) {
        val activity = target as ReviewDetailActivity
        val sheet = ReportReasonDialog(
            activity.bookItem,
            activity.bookTitle,
            activity.review,
            data,
            DispatchClickListener(this, data, view, 4)
        )
        sheet.show(activity.supportFragmentManager, "reportSheet")
    }

    // The level checks below only build the message for the "PlayCore" tag; the text is not written anywhere.
    fun logDebug(format: String?, vararg arguments: Any?) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            formatLogMessage(target as String?, format, *arguments)
        }
    }

    fun logError(format: String?, vararg arguments: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            formatLogMessage(target as String?, format, *arguments)
        }
    }

    fun logException(exception: Exception?, format: String?, vararg arguments: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            formatLogMessage(target as String?, format, *arguments)
        }
    }

    fun logInfo(format: String?, vararg arguments: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            formatLogMessage(target as String?, format, *arguments)
        }
    }

    fun logWarning(format: String?, vararg arguments: Any?) {
        if (Log.isLoggable("PlayCore", Log.WARN)) {
            formatLogMessage(target as String?, format, *arguments)
        }
    }

    /**
     * Ignored while the activity is offline. The position and comment go only to the positive
     * listener.
     */
    override fun onDeleteClick(position: Int?, data: Comment?) {
        val activity = target as ReviewDetailActivity
        if (ReviewDetailActivity.checkNetworkAndWarn(activity)) return
        val title = activity.getString(2131820826)
        val message = activity.getString(2131820825)
        val positiveListener = ConfirmClickListener(this, position, data, 1)
        val negativeListener = DismissClickListener(10)
        activity.showTwoButtonDialog(title, message, positiveListener, negativeListener)
    }

    /**
     * kind 9 drives the shelf group sorter popup, and every other kind drives the sorting popup.
     * Every option except the clicked one is deactivated.
     */
    override fun onItemClick(v: View?, position: Int) {
        when (kind) {
            9 -> onItemClickHelper(v, position)
            else -> {
                val popup = target as SortingPopupWindow
                popup.checked = true

                val sorterBinding = (popup.tagHolder as IconThreeSorterBinding).sortByRecent
                if (v !== sorterBinding) {
                    sorterBinding.setActivated(false)
                    (popup.tagHolder as IconThreeSorterBinding).sortByRecent.updateViews()
                }

                if (v !== (popup.tagHolder as IconThreeSorterBinding).sortByTitle) {
                    (popup.tagHolder as IconThreeSorterBinding).sortByTitle.setActivated(false)
                    (popup.tagHolder as IconThreeSorterBinding).sortByTitle.updateViews()
                }

                if (v !== (popup.tagHolder as IconThreeSorterBinding).sortByPurchase) {
                    (popup.tagHolder as IconThreeSorterBinding).sortByPurchase.setActivated(false)
                    (popup.tagHolder as IconThreeSorterBinding).sortByPurchase.updateViews()
                }

                // The position rides on the view's tag for the delayed runnable, and a null view
                // throws here.
                v!!.tag = position

                val runnable = DispatchRunnable(7, this, v)
                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // with one. The 300 ms delay lets the state change show before dispatch.
                android.os.Handler().postDelayed(runnable, 300L)
            }
        }
    }

    /**
     * Same steps as the sorting popup, over the five options of the group sorter.
     */
    private fun onItemClickHelper(v: View?, position: Int) {
        Logger2.trace()
        val popup = target as ItemClickPopup
        popup.active = true
        val options = popup.tag as TrailRecordBinding
        val bookBinding = options.accentStates as SorterOptionView
        if (v !== bookBinding) {
            bookBinding.setActivated(false)
            (options.accentStates as SorterOptionView).updateViews()
        }

        if (v !== options.footerBinding) {
            (options.footerBinding as SorterOptionView).setActivated(false)
            (options.footerBinding as SorterOptionView).updateViews()
        }

        if (v !== options.contentBinding) {
            (options.contentBinding as SorterOptionView).setActivated(false)
            (options.contentBinding as SorterOptionView).updateViews()
        }

        if (v !== options.disabledStates) {
            (options.disabledStates as SorterOptionView).setActivated(false)
            (options.disabledStates as SorterOptionView).updateViews()
        }

        if (v !== options.pressedStates) {
            (options.pressedStates as SorterOptionView).setActivated(false)
            (options.pressedStates as SorterOptionView).updateViews()
        }

        v!!.tag = position

        val runnable = DispatchRunnable(4, this, v)
        android.os.Handler().postDelayed(runnable, 300L)
    }

    /**
     * Ignored while the activity is offline. The dialog is stored on the activity before show()
     * and is prefilled with the comment text, so a null comment throws.
     */
    override fun onLikeClick(position: Int?, data: Comment?) {
        val activity = target as ReviewDetailActivity
        if (ReviewDetailActivity.checkNetworkAndWarn(activity)) return
        val saveListener = CommentSaveListener(this, position, data)
        val myDialog = IntroDialog(activity, data, saveListener, 1)
        activity.introDialog = myDialog
        ((myDialog.binding as ReaderHelper).primary as EditText).setText(data!!.content)
        activity.introDialog.show()
    }

    /**
     * This path requests RentalType.TakeBack.
     */
    override fun onDetail(item: BookItemViewModel?) {
        val fragment = target as AllBookshelfSearchFragment
        fragment.viewModel3.fetchBorrowedSlips(item, RentalType.TakeBack)
    }

    /**
     * This path requests RentalType.Return.
     */
    override fun onOpenBook(item: BookItemViewModel?) {
        val fragment = target as AllBookshelfSearchFragment
        fragment.viewModel3.fetchBorrowedSlips(item, RentalType.Return)
    }

    /**
     * kind 9 reads the group sorter popup, and every other kind reads the sorting popup.
     */
    override fun isSelectMode(): Boolean {
        return when {
            kind == 9 -> (target as ItemClickPopup).active
            else -> (target as SortingPopupWindow).checked
        }
    }

    companion object {
        @JvmStatic
        fun formatLogMessage(tag: String?, format: String?, vararg arguments: Any?): String {
            var message = format
            if (arguments.size > 0) {
                try {
                    message = java.lang.String.format(Locale.US, message, *arguments)
                } catch (e: IllegalFormatException) {
                    // A bad format keeps the raw text and appends the arguments. Format "a %d"
                    // with argument "x" becomes "a %d [x]".
                    message = message + " [" + TextUtils.join(", ", arguments) + "]"
                }
            }
            // The result has the form "tag : message".
            return ErrorReporter.concat(tag, " : ", message)
        }
    }
}
