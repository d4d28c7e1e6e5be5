/*
 * Serves as the shared base for library screens. In onCreate it pulls a download manager and a
 * bookshelf DAO from the application's component, then applies the stored colour mode and window
 * styling. It also provides helpers that build alert dialogs, show one reusable loading dialog,
 * send package-scoped broadcasts and launch the reader or audiobook player. openBook ties these
 * together: it checks ownership and archive state through the DAO and download state through the
 * download manager, then either launches the matching activity or shows a buy or download prompt.
 * A download-error receiver is registered on every resume and released on pause, and
 * ReaderActivity instances skip theme setup but give their dialogs window flags from the reader's
 * stored settings.
 */
package com.bratatro.mooreader.library

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.bookshelf4.ActionClickListener2
import app.background.DismissClickListener
import app.bookshelf.ActionReceiver
import app.bookshelf.db.BookshelfDao
import app.di.AppComponent
import app.dialog.LoadingDialog
import logging.Logger2
import app.remote.ReaderUtils
import app.sync.DownloadManager
import ui.WindowHelper

import com.bratatro.mooreader.Classes.MooBookItem
import com.bratatro.mooreader.MooApplication
import com.bratatro.mooreader.R
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity
import com.bratatro.mooreader.library.reader.ReaderActivity
import com.bratatro.mooservice.model.MooDocument

/**
 * Subclasses inherit onCreate, onResume and onPause from here, so their overrides must call super
 * to keep the injected dependencies and the download-error receiver in place.
 */
abstract class LibraryBaseActivity : AppCompatActivity() {
    @JvmField
    var brightness: Int = 0
    @JvmField
    var powerManager: PowerManager? = null
    @JvmField
    var bookStore: DownloadManager? = null
    @JvmField
    var loanManager: BookshelfDao? = null
    @JvmField
    var progressDialog: LoadingDialog? = null
    @JvmField
    var downloadErrorReceiver: ActionReceiver? = null
    @JvmField
    var sessionExpiredDialog: AlertDialog.Builder? = null
    @JvmField
    var refreshPending: Boolean = false

    companion object {
        @JvmStatic
        fun isDarkMode(context: Context): Boolean {
            // Masks uiMode down to its night bits and compares them with 0x20; any other night
            // value, including an undefined one, counts as not dark.
            return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == 0x20
        }
    }

    /**
     * Forces the unlimited flag to true and passes the item's unlimited id, under request code 1
     * so the result can be matched; openAudiobook is the variant that sends a document flag
     * instead.
     */
    fun openAudiobookPlayer(item: MooBookItem) {
        val intent = Intent(this, AudiobookPlayerActivity::class.java).apply {
            putExtra("BOOK_ID", item.bookId)
            putExtra("READING_ID", item.illustrator)
            putExtra("IS_UNLIMITED", true)
            putExtra("UNLIMITED_ID", item.unlimitedId)
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Same extras as openAudiobookPlayer plus the item's TTS permission, aimed at the reader;
     * openReaderForBook is the counterpart without the unlimited extras.
     */
    fun openReader(item: MooBookItem) {
        val intent = Intent(this, ReaderActivity::class.java).apply {
            putExtra("BOOK_ID", item.bookId)
            putExtra("READING_ID", item.illustrator)
            putExtra("IS_UNLIMITED", true)
            putExtra("UNLIMITED_ID", item.unlimitedId)
            putExtra("ALLOW_TTS", item.allowTts)
        }
        startActivityForResult(intent, 1)
    }

    fun sendBorrowUpdateBroadcast() {
        Logger2.log()
        // Setting the package makes the broadcast explicit, so only receivers in that package that
        // match this action get it.
        val intent = Intent("moobiz_profile_borrow_update_broadcast").apply {
            `package` = "com.bratatro.mooreader.v2"
        }
        sendBroadcast(intent)
    }

    /**
     * Same delivery rule as the borrow broadcast, with the reservation action.
     */
    fun sendReservationUpdateBroadcast() {
        Logger2.log()
        val intent = Intent("moobiz_profile_reservation_update_broadcast").apply {
            `package` = "com.bratatro.mooreader.v2"
        }
        sendBroadcast(intent)
    }

    /**
     * Same delivery rule again, with the status action.
     */
    fun sendStatusUpdateBroadcast() {
        Logger2.log()
        val intent = Intent("moobiz_status_update_broadcast").apply {
            `package` = "com.bratatro.mooreader.v2"
        }
        sendBroadcast(intent)
    }

    /**
     * The decor view is always painted; the status bar colour is set as well only below API level
     * R, so from R onward only the decor background changes.
     */
    fun setWindowColor(colorRes: Int) {
        val window = window
        window.decorView.setBackgroundColor(resources.getColor(colorRes))
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            window.setStatusBarColor(resources.getColor(colorRes))
        }
    }

    fun setLightStatusBar(isLight: Boolean) {
        val window = window
        val view = window.decorView
        // The argument is inverted before it reaches the controller: passing true turns the
        // light-appearance flag off, and this is what onCreate does for the dark mode, while
        // passing false turns it on.
        WindowInsetsControllerCompat(window, view).isAppearanceLightStatusBars = !isLight
    }

    fun showMessage(message: String) {
        // Uses the common prompt title, a confirm button and a null listener, so the button just
        // dismisses through the fallback in showDialog.
        showConfirmDialog(message, getString(R.string.library_btn_confirm), null as DialogInterface.OnClickListener?)
    }

    fun showConfirmDialog(message: String, buttonText: String, listener: DialogInterface.OnClickListener?) {
        showDialog(getString(R.string.common_prompt_title), message, buttonText, listener, true)
    }

    /**
     * Expression-bodied alias that forwards every argument unchanged to showDialog.
     */
    fun showConfirmDialog(title: String, message: String, buttonText: String, listener: DialogInterface.OnClickListener?, cancelable: Boolean) =
        showDialog(title, message, buttonText, listener, cancelable)

    fun showDialog(title: String, message: String, buttonText: String, listener: DialogInterface.OnClickListener?, cancelable: Boolean) {
        val builder = AlertDialog.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(cancelable)
            // A null listener is replaced with DismissClickListener(19) so the positive button
            // always has a handler.
            setPositiveButton(buttonText, listener ?: DismissClickListener(19))
        }
        val dialog = builder.create()
        // Touch-outside cancelling follows the same flag as back-button cancelling, so a
        // non-cancelable dialog can only be closed with its button.
        dialog.setCanceledOnTouchOutside(cancelable)
        if (this is ReaderActivity) {
            // Reads the reader settings; only the notification and navigation flags are applied to the dialog window
            val prefs = getSharedPreferences("bratatro_reader", 0)
            prefs.getInt("disable-sleep", 0)
            prefs.getInt("volume-key-function", 1)
            prefs.getString("new-book-custom-layout", "publisher")
            prefs.getInt("new-book-custom-pagination", 0)
            prefs.getString("new-book-custom-font", "Publisher")
            prefs.getInt("new-book-custom-pagination-fixed", -1)
            prefs.getInt("show-reader-intro", 1)
            val flag1 = prefs.getInt("show-notification", 1)
            val flag2 = prefs.getInt("show-navigation", 1)
            prefs.getString("highlight-color", "yellow")
            prefs.getString("in-app-review-reminder", "0:0")
            prefs.getBoolean("show-highlight-tutorial", true)
            prefs.getBoolean("show-reader-bookmark-icon", true)
            prefs.getString("highlight-list-filter-color", "all")
            prefs.getString("bookmark-list-filter-color", "all")
            prefs.getInt("bookmark-sorting", 0)
            prefs.getInt("highlight-sorting", 0)
            prefs.getInt("painting-sorting", 0)
            prefs.getBoolean("show-painter-entrance-tutorial", true)
            prefs.getBoolean("show-painter-function-tutorial", true)
            prefs.getInt("marker-color-index", 0)
            prefs.getInt("marker-alpha-index", 2)
            prefs.getInt("marker-stroke-index", 3)
            prefs.getInt("pencil-color-index", 0)
            prefs.getInt("pencil-alpha-index", 4)
            prefs.getInt("pencil-stroke-index", 1)
            prefs.getInt("custom-color-index", -1)
            prefs.getInt("custom-alpha-index", 2)
            prefs.getInt("custom-stroke-index", 2)
            prefs.getInt("selected-brush", 0)
            prefs.getBoolean("using-palette-color", false)
            prefs.getInt("palette-color-index", -1)
            prefs.getBoolean("ask-app-battery-optimization", true)
            prefs.getBoolean("should-show-info-container", true)
            prefs.getBoolean("should-show-title-container", true)
            prefs.getInt("column-gap-level", 0)
            prefs.getInt("top-down-column-gap-level", 0)
            prefs.getInt("justify-text-type", 0)
            prefs.getInt("refresh-pages", if (ReaderUtils.isPb1041Device()) 6 else 0)
            prefs.getInt("mediaplayer-ff-interval", 30)
            prefs.getInt("mediaplayer-rwd-interval", 15)
            // A stored 0 for show-notification or show-navigation becomes true for the matching
            // argument; the defaults of 1 pass false.
            ReaderUtils.setupWindowFlags(dialog.window!!, flag1 == 0, flag2 == 0, true)
        }
        dialog.show()
    }

    /**
     * Yes and back labels on a cancelable dialog; either listener may be null, in which case that
     * button only closes the dialog.
     */
    fun showTwoButtonDialog(title: String, message: String, positiveListener: DialogInterface.OnClickListener?, negativeListener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(title, message, getString(R.string.library_btn_yes), positiveListener, getString(R.string.library_btn_back), negativeListener, true)
    }

    fun showDialogWithButtons(title: String, message: String, positiveText: String, positiveListener: DialogInterface.OnClickListener?, negativeText: String, negativeListener: DialogInterface.OnClickListener?, cancelable: Boolean) {
        val builder = AlertDialog.Builder(this).apply {
            setTitle(title)
            setMessage(message)
            // Unlike showDialog, null listeners are passed through as they are, with no dismiss
            // fallback.
            setPositiveButton(positiveText, positiveListener)
            setNegativeButton(negativeText, negativeListener)
            setCancelable(cancelable)
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelable)
        if (this is ReaderActivity) {
            // Reads the reader settings; only the notification and navigation flags are applied to the dialog window
            val prefs = getSharedPreferences("bratatro_reader", 0)
            prefs.getInt("disable-sleep", 0)
            prefs.getInt("volume-key-function", 1)
            prefs.getString("new-book-custom-layout", "publisher")
            prefs.getInt("new-book-custom-pagination", 0)
            prefs.getString("new-book-custom-font", "Publisher")
            prefs.getInt("new-book-custom-pagination-fixed", -1)
            prefs.getInt("show-reader-intro", 1)
            val flag1 = prefs.getInt("show-notification", 1)
            val flag2 = prefs.getInt("show-navigation", 1)
            prefs.getString("highlight-color", "yellow")
            prefs.getString("in-app-review-reminder", "0:0")
            prefs.getBoolean("show-highlight-tutorial", true)
            prefs.getBoolean("show-reader-bookmark-icon", true)
            prefs.getString("highlight-list-filter-color", "all")
            prefs.getString("bookmark-list-filter-color", "all")
            prefs.getInt("bookmark-sorting", 0)
            prefs.getInt("highlight-sorting", 0)
            prefs.getInt("painting-sorting", 0)
            prefs.getBoolean("show-painter-entrance-tutorial", true)
            prefs.getBoolean("show-painter-function-tutorial", true)
            prefs.getInt("marker-color-index", 0)
            prefs.getInt("marker-alpha-index", 2)
            prefs.getInt("marker-stroke-index", 3)
            prefs.getInt("pencil-color-index", 0)
            prefs.getInt("pencil-alpha-index", 4)
            prefs.getInt("pencil-stroke-index", 1)
            prefs.getInt("custom-color-index", -1)
            prefs.getInt("custom-alpha-index", 2)
            prefs.getInt("custom-stroke-index", 2)
            prefs.getInt("selected-brush", 0)
            prefs.getBoolean("using-palette-color", false)
            prefs.getInt("palette-color-index", -1)
            prefs.getBoolean("ask-app-battery-optimization", true)
            prefs.getBoolean("should-show-info-container", true)
            prefs.getBoolean("should-show-title-container", true)
            prefs.getInt("column-gap-level", 0)
            prefs.getInt("top-down-column-gap-level", 0)
            prefs.getInt("justify-text-type", 0)
            prefs.getInt("refresh-pages", if (ReaderUtils.isPb1041Device()) 6 else 0)
            prefs.getInt("mediaplayer-ff-interval", 30)
            prefs.getInt("mediaplayer-rwd-interval", 15)
            // Same flag mapping as in showDialog: a stored 0 becomes true, the default 1 becomes
            // false.
            ReaderUtils.setupWindowFlags(dialog.window!!, flag1 == 0, flag2 == 0, true)
        }
        dialog.show()
    }

    /**
     * Because getProgressDialog dismisses a showing dialog before returning it, show(true) on an
     * already visible dialog dismisses it and shows it again. Any exception from show or dismiss
     * is logged and swallowed.
     */
    open fun showProgress(show: Boolean) {
        val dialog = getProgressDialog()
        try {
            if (show) {
                dialog.show()
            } else {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            Logger2.log()
        }
    }

    fun showSessionExpiredDialog(listener: DialogInterface.OnClickListener?) {
        // The builder is kept, so the dialog is shown only once per activity
        if (sessionExpiredDialog == null) {
            val builder = AlertDialog.Builder(this).apply {
                // The builder is stored inside apply, before show, so the null guard above already
                // blocks further calls even if show throws.
                sessionExpiredDialog = this
                setTitle(getString(R.string.dialog_session_expired_title))
                setMessage(R.string.dialog_session_expired_message)
                setCancelable(false)
                setPositiveButton(R.string.dialog_ok, listener)
            }
            builder.show()
        }
    }

    fun showErrorMessage() {
        AlertDialog.Builder(this).apply {
            setMessage(getString(R.string.message_no_network))
            // The button label is a literal rather than a string resource, and the button only
            // dismisses the dialog.
            setPositiveButton("\u78ba\u5b9a", DismissClickListener(20))
        }.show()
    }

    /**
     * Checks run in order: ownership, then archive state, then download state. Only a book that
     * passes the first two, and for which bookStore reports isDownloading for its id, is opened,
     * and productType picks the target activity.
     */
    fun openBook(item: MooBookItem) {
        val loanManager = this.loanManager ?: return
        val bookStore = this.bookStore ?: return
        // A book that is not owned gets a buy prompt whose listener receives this activity, the
        // item and 0, and the method stops there.
        if (!loanManager.isBookOwned(item.bookId)) {
            showDialogWithButtons(
                getString(R.string.common_prompt_title),
                getString(R.string.library_dialog_not_mybook_readit),
                getString(R.string.library_dialog_buy),
                LibraryDialogClickListener(this, item, 0),
                getString(R.string.library_btn_back),
                DismissClickListener(21),
                true
            )
            return
        }

        // An exception from the archive lookup is printed and ignored, so the flow carries on as
        // if the book were not archived.
        try {
            if (loanManager.hasArchivedBook(item.bookId)) {
                showMessage(getString(R.string.library_message_book_archive))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (bookStore.isDownloading(item.bookId)) {
            Logger2.log()
            // Only the exact productType audiobook goes to the player; every other value,
            // including null, opens the reader.
            if ("audiobook" == item.productType) {
                openAudiobook(item)
            } else {
                openReaderForBook(item)
            }
        } else {
            Logger2.log()
            // Otherwise a download prompt is shown; its positive listener is the same class as the
            // buy prompt's but receives the item and 1.
            val builder = AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.common_prompt_title))
                setMessage(getString(R.string.library_dialog_not_in_device))
                setCancelable(true)
                setPositiveButton(getString(R.string.library_btn_download), LibraryDialogClickListener(this@LibraryBaseActivity, item, 1))
                setNegativeButton(getString(R.string.library_btn_back), DismissClickListener(22))
            }
            builder.show()
        }
    }

    /**
     * Builds the dialog on this activity but hands the passed activity to the login button's
     * listener, so the caller can name a different activity from the one showing the dialog.
     */
    fun showLoginPrompt(activity: Activity, message: String) {
        val sb = StringBuilder()
        sb.append("askToLogin activity: ")
        sb.append(activity.javaClass.simpleName)
        Logger2.log()
        val builder = AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.library_dialog_for_login))
            setMessage(message)
            setCancelable(true)
            setNegativeButton(getString(R.string.library_btn_back), DismissClickListener(23))
            setPositiveButton(getString(R.string.library_btn_login), ActionClickListener2(9, this@LibraryBaseActivity, activity))
        }
        builder.show()
    }

    /**
     * Shorthand that supplies the standard need-login message.
     */
    fun promptLogin(activity: Activity) {
        showLoginPrompt(activity, getString(R.string.library_message_need_login))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both dependencies come from the application component; a provider that returns null or
        // another type makes the cast throw.
        val component = getAppComponent()
        this.bookStore = component.downloadManagerProvider.get() as DownloadManager
        this.loanManager = component.bookshelfDaoProvider.get() as BookshelfDao
        brightness = Settings.System.getInt(contentResolver, "screen_brightness", 0)
        // Cast to a nullable type, so a missing service leaves the field null instead of throwing.
        powerManager = getSystemService("power") as PowerManager?
        enableEdgeToEdge()
        WindowHelper.configure(window)
        // Runs for every subclass, including the reader, because it comes before the early return
        // below.
        window.decorView.setOnApplyWindowInsetsListener(InsetsPaddingListener(this))
        // Reader screens stop here, so they keep their own night mode and window colour.
        if (this is ReaderActivity) {
            return
        }
        val themePrefs = getSharedPreferences("user", 0)
        resources.getInteger(R.integer.dark_theme_turn_time)
        // A missing color_mode defaults to light. A value other than the three handled here
        // changes neither the night mode nor the status bar, but the window colour below is still
        // set. For example, dark sets MODE_NIGHT_YES and calls setLightStatusBar(true).
        when (themePrefs.getString("color_mode", "light")) {
            "system" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                // In system mode the status bar follows the current configuration's night bits as
                // read by isDarkMode.
                setLightStatusBar(isDarkMode(this))
            }
            "light" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setLightStatusBar(false)
            }
            "dark" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setLightStatusBar(true)
            }
        }
        setWindowColor(R.color.color_window_default_background)
    }

    override fun onPause() {
        super.onPause()
        // Copying the field to a local keeps the check and the unregister on one instance;
        // clearing the field means a repeated pause does not unregister twice.
        val receiver = downloadErrorReceiver
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
            downloadErrorReceiver = null
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh receiver is created and registered on each resume, which matches the unregister
        // in onPause.
        downloadErrorReceiver = ActionReceiver(this, 9).also { receiver ->
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("com.bratatro.mooreader.ACTION_DOWNLOAD_ERROR"))
        }
        refreshPending = false
        // Posting to the main looper runs the callback after onResume returns, when refreshPending
        // is already false.
        Handler(Looper.getMainLooper()).post(CallbackRunnable(this, 0))
    }

    fun requestStoragePermission(): Boolean {
        val required = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        // Returns true only when a request was actually made: below API level 33, with
        // write-storage not granted (checkSelfPermission returns 0 for granted). On 33 and above
        // it always returns false without asking.
        return if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // Read and write are requested together under request code 1, which the
            // permission-result callback receives.
            ActivityCompat.requestPermissions(this, required, 1)
            true
        } else {
            false
        }
    }

    fun getAppComponent(): AppComponent {
        // Throws ClassCastException if the application object is not a MooApplication.
        return (application as MooApplication).appComponent
    }

    /**
     * Goes through getProgressDialog, so the dialog is created on first use even when the call
     * only dismisses it.
     */
    fun dismissProgress() {
        getProgressDialog().dismiss()
    }

    /**
     * Keeps one LoadingDialog per activity and always returns it hidden, because a showing dialog
     * is dismissed first.
     */
    fun getProgressDialog(): LoadingDialog {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        val dialog = progressDialog!!
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        return dialog
    }

    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService("connectivity") as ConnectivityManager
        // No active network gives false, and so does an active network that reports it is not
        // connected.
        val network = cm.activeNetworkInfo
        return network != null && network.isConnected
    }

    fun showNoNetworkToast() {
        Toast.makeText(this, getString(R.string.message_no_network), Toast.LENGTH_SHORT).show()
    }

    /**
     * Counterpart of openAudiobookPlayer for regular books: it sends IS_DOCUMENT, computed from
     * the book id, instead of the unlimited extras.
     */
    fun openAudiobook(item: MooBookItem) {
        val intent = Intent(this, AudiobookPlayerActivity::class.java).apply {
            putExtra("BOOK_ID", item.bookId)
            putExtra("READING_ID", item.illustrator)
            putExtra("IS_DOCUMENT", MooDocument.isDocument(item.bookId))
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Reader counterpart of openAudiobook: it carries the same document flag plus the item's TTS
     * permission, under the same request code 1.
     */
    fun openReaderForBook(item: MooBookItem) {
        val intent = Intent(this, ReaderActivity::class.java).apply {
            putExtra("BOOK_ID", item.bookId)
            putExtra("READING_ID", item.illustrator)
            putExtra("IS_DOCUMENT", MooDocument.isDocument(item.bookId))
            putExtra("ALLOW_TTS", item.allowTts)
        }
        startActivityForResult(intent, 1)
    }
}
