package app.dispatch

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.accessibility.ViewCommand
import app.oblanex.ViewTransformer
import app.binary.AnnotationVisitor
import app.binary.ArrayVisitor
import app.bridge.ObservableTask
import app.bridge.ProgressListener
import app.bridge.Task
import app.bytes.Bytes
import app.bytes.RopeBytes
import app.cache.CacheProvider
import text.format.FloatFormat
import compat.ContextDrawableCompat
import app.constants.ClassLiteral
import app.coroutines.TaskContinuation
import app.edit.ReviewEditBinding
import app.engine.EngineJobFactory
import app.header.ArrayValueCollector
import app.header.HeaderReader
import app.inject.LazyProvider
import app.library.popup.ItemClickHandler
import app.library.popup.SortingPopupWindow
import app.loader.DataConverter
import app.loader.DataLoader
import app.loader.Loader
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import logging.Logger2
import app.media.SessionEvent
import app.names.ClassIdentifier
import app.names.SimpleName
import app.observer.CaseObserver
import app.packet.EnginePacket
import app.picker.DatePickListener
import app.pool.InstanceFactory
import app.reader4.ReaderHelper
import app.records.SheetStateListener
import app.review.ActionCallback
import app.review2.ReviewDialogClickListener
import app.runtime.TransportSourceImpl
import app.sessions.SessionCallbacks
import app.socket.SocketTransport
import app.support.InvokeHelper
import app.text.TextViewHelper
import app.time.RecordDates
import app.transport.PayloadEncoding
import app.transport.TransportEvent
import app.transport.TransportSource
import com.google.android.datatransport.Priority
import com.google.android.material.behavior.SwipeDismissBehavior
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity
import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO
import com.bratatro.mooreader.ui.views.SorterOptionView
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview
import com.bratatro.mooservice.model.v3.BratatroComment
import com.bratatro.mooservice.model.v3.BratatroReview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.socket.engineio.client.Transport
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException

/**
 * The meaning of target depends on kind, which each constructor fixes; every method casts target
 * to the type its constructor stored, so calling a method meant for another kind fails with a
 * ClassCastException.
 */
class KindDispatcher(val target: Any?, val kind: Int) : ErrorEventListener, NetworkResultListener, ActionCallback,
    androidx.lifecycle.A_2, ProgressListener, ViewCommand, AnnotationVisitor,
    DatePickListener, SheetStateListener, ItemClickHandler, FloatFormat, InstanceFactory, LoaderFactory {

    constructor(client: com.google.android.gms.measurement.internal.b_2, name: String) : this(client, 1)

    constructor(table: ProtoBuf.TypeTable) : this(run {
        var types: List<*> = table.c
        // Types from the first nullable index onwards are rebuilt as nullable
        if ((table.b and 1) == 1) {
            val firstNullable = table.d
            types = types.mapIndexed { index, item ->
                var type = item as ProtoBuf.Type
                if (index >= firstNullable) {
                    val builder = ProtoBuf.Type.r(type)
                    builder.d = builder.d or 2
                    builder.f = true
                    type = builder.g()
                    // Building from an incomplete builder is rejected here rather than leaving a
                    // half-built type in the list.
                    if (!type.b()) {
                        throw UninitializedMessageException()
                    }
                }
                type
            }
        }
        types
    }, 20)

    constructor(layout: RelativeLayout, webView: WebView) : this(webView, 9)

    constructor(view: TextView) : this(TextViewHelper(view), 11)

    /**
     * Kind 27 holds the stack used by balanceRope and kind 29 the converter used by build; any
     * other kind gets an empty map.
     */
    constructor(kind: Int) : this(
        when (kind) {
            27 -> Stack<Any>()
            29 -> DataConverter(7)
            else -> LinkedHashMap<Any, Any>()
        }, kind
    )

    constructor(service: AudiobookLogService, session: android.support.v4.media.session.q_2) : this(run {
        ConcurrentHashMap<Any, Any>()
        val token = (session.b as android.support.v4.media.session.m_2).b
        if (Build.VERSION.SDK_INT >= 29) {
            android.support.v4.media.session.g_2(service, token)
        } else {
            android.support.v4.media.session.f_2(service, token)
        }
    }, 4)

    fun dispatchMediaKey(event: KeyEvent?) {
        // A null event throws IllegalArgumentException before the session is touched.
        require(event != null) { "KeyEvent may not be null" }
        (target as android.support.v4.media.session.f_2).a.dispatchMediaButtonEvent(event)
    }

    /**
     * The pending reset is removed before anything else and posted again at the end, so only one
     * reset is queued and it fires 2000 ms after the latest call.
     */
    override fun S(param: Any?) {
        val value = param as Int
        val fragment = target as androidx.biometric.B_2
        val handler = fragment.a
        val resetTask = fragment.b
        handler.removeCallbacks(resetTask)
        // 如果當前無法獲取提示view就不做特效等工作
        if (fragment.f != null) {
            val previousState = fragment.c.y
            val context = fragment.context
            var newDrawable: Drawable? = null
            if (context != null) {
                var iconId = 2131231098
                // Icon choice by previous state and new value: 0 to 1, 2 to 1 and 1 to 3 use the
                // first icon, 1 to 2 uses the second. Any other pair leaves the icon and the
                // stored state unchanged.
                if (previousState != 0 || value != 1) {
                    if (previousState == 1 && value == 2) {
                        iconId = 2131231097
                        newDrawable = ContextDrawableCompat.getDrawable(context, iconId)
                    } else if (previousState == 2 && value == 1 || previousState == 1 && value == 3) {
                        newDrawable = ContextDrawableCompat.getDrawable(context, iconId)
                    }
                } else {
                    newDrawable = ContextDrawableCompat.getDrawable(context, iconId)
                }
            }
            if (newDrawable != null) {
                fragment.f.setImageDrawable(newDrawable)
                // Only the 1 to 2 and 2 to 1 changes are handed to z_2.a.
                if ((previousState != 0 || value != 1)
                    && (previousState == 1 && value == 2 || previousState == 2 && value == 1)
                ) {
                    androidx.biometric.z_2.a(newDrawable)
                }
                // The state is recorded only when an icon was set, so a null context or an
                // unlisted pair keeps the old state.
                fragment.c.y = value
            }
        }

        // This runs even when there is no icon view.
        fragment.g?.setTextColor(if (value == 2) fragment.d else fragment.e)
        handler.postDelayed(resetTask, 2000L)
    }

    override fun onStateChanged(newState: Int) {}

    override fun onSlide(slideOffset: Int) {}

    override fun perform(child: View): Boolean {
        with(target as SwipeDismissBehavior<*>) {
            return if (s(child)) {
                val isRtl = child.layoutDirection == 1
                // Slides the view out by its full width: to the left when d is 0 in right-to-left
                // layout or d is 1 in left-to-right layout, otherwise to the right.
                child.offsetLeftAndRight(if (d == 0 && isRtl || d == 1 && !isRtl) -child.width else child.width)

                child.alpha = 0f
                b?.let {
                    child.visibility = View.GONE
                    it.owner.dispatchDismiss(0)
                }
                true
            } else {
                false
            }
        }
    }

    override fun isSelectMode() = (target as SortingPopupWindow).isForceShowSubActionTooltip

    override fun onConfirm(param: Any?) {
        when (kind) {
            3 -> {
                val reviewVO = param as ReviewVO
                with(target as ReviewDetailActivity) {
                    if (!ReviewDetailActivity.checkNetworkAndWarn(this)) {
                        // Only the emptiness check trims. The posted comment uses the untrimmed
                        // text.
                        val reviewStr =
                            ((commentDialog.binding as ReaderHelper).primary as EditText).text.toString().trim()
                        if (reviewStr.isEmpty()) {
                            showAlert(
                                getString(2131820755),
                                getString(2131820758),
                                null
                            )
                        } else {
                            // The keyboard is hidden before the request is sent.
                            commentDialog.currentFocus?.let {
                                InvokeHelper.hideKeyboard(it)
                            }
                            if (productType == "audiobook") {
                                val comment = BratatroAudiobookComment()
                                comment.setContent(((commentDialog.binding as ReaderHelper).primary as EditText).text.toString())
                                presenter.postAudiobookComment(reviewVO.reviewId, comment)
                            } else {
                                val comment = BratatroComment()
                                comment.setContent(((commentDialog.binding as ReaderHelper).primary as EditText).text.toString())
                                presenter.postComment(reviewVO.reviewId, comment)
                            }
                        }
                    }
                }
            }
            else -> {
                val reviewVO = param as ReviewVO
                with(target as MyReviewDetailActivity) {
                    if (!MyReviewDetailActivity.checkNetworkAndWarn(this)) {
                        // Confirming with an empty input offers to delete the review (listener
                        // kind 1) instead of saving it.
                        if (progressDialog2.isEmptyInput()) {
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
                            progressDialog2.closeInput()
                            if (productType == "audiobook") {
                                val review: BratatroAudiobookReview = BratatroAudiobookReview()
                                review.setId(this@with.review.reviewId)
                                review.setTitle(((progressDialog2.binding as ReviewEditBinding).titleEdit as EditText).text.toString())
                                review.setContent(((progressDialog2.binding as ReviewEditBinding).contentEdit as EditText).text.toString())

                                // The request runs on the IO scheduler and its result is handled
                                // on the main thread.
                                apiProvider.client().getApi().patchAudiobookReview(review.id(), review)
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
                                val mReview: BratatroReview = BratatroReview()
                                mReview.setId(review.reviewId)
                                mReview.setTitle(((progressDialog2.binding as ReviewEditBinding).titleEdit as EditText).text.toString())
                                mReview.setContent(((progressDialog2.binding as ReviewEditBinding).contentEdit as EditText).text.toString())

                                apiProvider.client().getApi().patchReview(mReview.id(), mReview)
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

    fun handlePacket(packet: EnginePacket): Boolean {
        val transport = target as SocketTransport
        // "open" changes the state only while OPENING; in any other state it is passed on as a
        // plain packet.
        if (transport.readyState == Transport.ReadyState.OPENING && "open" == packet.type) {
            transport.readyState = Transport.ReadyState.OPEN
            transport.writable = true
            transport.emit("open")
        }
        // A close packet is not emitted as "packet", and the false return tells the caller to
        // stop.
        if ("close" == packet.type) {
            transport.readyState = Transport.ReadyState.CLOSED
            transport.emit("close")
            return false
        }
        transport.emit("packet", packet)
        return true
    }

    override fun onCancel(param: Any?) {
        when (kind) {
            // Kind 3 does nothing on cancel.
            3 -> {
                val reviewVO = param as ReviewVO
                return
            }

            else -> {
                val reviewVO = param as ReviewVO
                with(target as MyReviewDetailActivity) {
                    progressDialog2.closeInput()
                    // Unchanged title and content close the dialog at once; any edit first asks
                    // whether to leave and drop it (listener kind 0).
                    if (review.title == ((progressDialog2.binding as ReviewEditBinding).titleEdit as EditText).text.toString() &&
                        review.content == ((progressDialog2.binding as ReviewEditBinding).contentEdit as EditText).text.toString()
                    ) {
                        progressDialog2.dismiss()
                    } else {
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

    override fun onItemChanged(
        year: Int,
        month: Int,
        day: Int
    ) {
        Logger2.trace()
        val now = Calendar.getInstance()
        val selected = Calendar.getInstance()
        val sdFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            // Formatting and parsing today drops the time of day, so both calendars compare at
            // midnight.
            now.time = sdFormat.parse(sdFormat.format(Date()))
            // Month is parsed as given, so the pattern expects a one-based month here.
            selected.time = sdFormat.parse("$year-$month-$day")
        } catch (e: Exception) {
            // On a parse failure the pager is not moved.
            e.printStackTrace()
            return
        }
        // Move both dates back to the last day of the previous week, then count the weeks between them
        now.add(Calendar.DAY_OF_YEAR, -now[Calendar.DAY_OF_WEEK])
        selected.add(Calendar.DAY_OF_YEAR, -selected[Calendar.DAY_OF_WEEK])
        var weeks = 0
        // A selected date in the current week, or in the future, gives page 0.
        while (now.after(selected)) {
            weeks++
            now.add(Calendar.DAY_OF_YEAR, -7)
        }
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.viewPager as ViewPager2
        vp!!.setCurrentItem(weeks, false)
    }

    override fun onMonthChanged(year: Int, month: Int) {
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.viewPager as ViewPager2
        val yearMonths = RecordDates.yearSpan() * 12
        // Calendar.MONTH is zero-based, so the +1 lines it up with the one-based month argument.
        vp!!.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH) + yearMonths + 1 - (year * 12 + month), false)
    }

    override fun onStateSet(position: Int) {
        val vp: ViewPager2? = (target as MyRecordsActivity).binding.viewPager as ViewPager2
        // Positions count back from yearSpan(); position 0 maps to page yearSpan().
        vp!!.setCurrentItem(RecordDates.yearSpan() - position, false)
    }

    override fun visitEnd() {}

    override fun format2(value: Float): String {
        // The float is truncated to an index. A value outside axisLabels throws.
        return (target as AudiobookRecordsActivity).axisLabels[value.toInt()]
    }

    override fun onItemClick(view: View, index: Int) {
        val thisPopup: SortingPopupWindow = target as SortingPopupWindow
        with(thisPopup) {
            // isSelectMode reads this flag back.
            isForceShowSubActionTooltip = true
            // Every option except the clicked one is deactivated and redrawn.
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
            // 300 ms later.
            view.tag = index
            Handler().postDelayed(com.minevel.internal.aideal.v_2(11, this@KindDispatcher, view), 300L)
        }
    }

    override fun create(): Any {
        val factory = target as EngineJobFactory
        return com.bumptech.glide.load.engine.a_2(
            factory.cacheProvider as CacheProvider,
            factory.pool as android.support.v4.media.session.q_2
        )
    }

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

    override fun visitClassLiteral(name: SimpleName, value: ClassLiteral) {}

    override fun visitEnum(name: SimpleName, enumClassId: ClassIdentifier, enumEntryName: SimpleName) {}

    override fun visitAnnotation(owner: ClassIdentifier, name: SimpleName): AnnotationVisitor? {
        return null
    }

    override fun visit(name: SimpleName, value: Any?) {
        (target as HeaderReader).run {
            when (name.asString()) {
                "version" -> {
                    // A version that is not an IntArray is ignored and the previous value is kept.
                    if (value is IntArray) version = value
                }
                "multifileClassName" -> {
                    // A non-string value clears multifileClassName to null.
                    multifileClassName = value as? String
                }
            }
        }
    }

    /**
     * "data" and "filePartClassNames" share collector mode 0; other array names are skipped by
     * returning null.
     */
    override fun visitArray(name: SimpleName): ArrayVisitor? = when (name.asString()) {
        "data", "filePartClassNames" -> {
            ArrayValueCollector(this, 0)
        }
        "strings" -> {
            ArrayValueCollector(this, 1)
        }
        else -> null
    }

    override fun build(registry: LoaderRegistry): Loader = DataLoader(target as DataConverter, 1)

    override fun onResult(url: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (target as com.google.android.gms.measurement.internal.b_2).A(true, status, error, body)
    }

    /**
     * Valid only for kind 20, whose target is the type list built from a TypeTable.
     */
    fun typeAt(index: Int) =
        (target as List<*>)[index] as ProtoBuf.Type

    /** Pushes the given byte data onto the stack, merging smaller pieces so the rope stays balanced. */
    fun balanceRope(d: Bytes) {
        if (d.isBalanced()) {
            val bLength: Int = d.size()
            val binarySearch: Int = Arrays.binarySearch(RopeBytes.minLengthByDepth, bLength)
            // A negative binarySearch result encodes the insertion point; this turns it into the
            // index of the largest entry not above bLength. For a table starting 1, 2, 3, 5, 8 and
            // length 4, binarySearch returns -4, idx is 2 (entry 3) and newLength is 5.
            val idx: Int = if (binarySearch < 0) -(binarySearch + 1) - 1 else binarySearch
            val newLength: Int = RopeBytes.minLengthByDepth[idx + 1]
            @Suppress("UNCHECKED_CAST")
            val stack: Stack<Bytes> = target as Stack<Bytes>
            if (!stack.isEmpty() && stack.peek().size() < newLength) {
                // If length is small enough, combine.
                val smallerLength: Int = RopeBytes.minLengthByDepth[idx]
                var newLeft: Bytes = stack.pop()
                // Popped pieces become the left child, so the merged rope keeps the original byte
                // order.
                while (!stack.isEmpty() && stack.peek().size() < smallerLength) {
                    val left: Bytes = stack.pop()
                    newLeft = RopeBytes(left, newLeft)
                }
                var newRight: RopeBytes = RopeBytes(newLeft, d)
                // Now fix up the stack
                while (!stack.isEmpty()) {
                    val length: Int = newRight.totalLength
                    val k: Int = Arrays.binarySearch(RopeBytes.minLengthByDepth, length)
                    val insertionPoint: Int = if (k < 0) -(k + 1) - 1 else k
                    if (stack.peek().size() >= RopeBytes.minLengthByDepth[insertionPoint + 1]) {
                        break
                    }
                    val left: Bytes = stack.pop()
                    newRight = RopeBytes(left, newRight)
                }
                stack.push(newRight)
            } else {
                // The stack is empty, or the top piece is long enough. Add it to the stack.
                stack.push(d)
            }
        } else {
            if (d !is RopeBytes) {
                throw IllegalArgumentException("Has a new type of ByteString been created? Found " + d.javaClass)
            }
            val internalRope: RopeBytes = d
            // Left is balanced before right so the pieces reach the stack in byte order.
            balanceRope(internalRope.left)
            balanceRope(internalRope.right)
        }
    }

    override fun onErrorEvent(appId: String?, name: String?, params: Bundle?) {
        val logger = target as EventLogger
        // Only empty or null app ids are accepted; the error is logged as "_err" with origin
        // "auto" and the current time.
        if (!TextUtils.isEmpty(appId)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        logger.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    override fun onComplete(task: Task) {
        val continuation = target as TaskContinuation
        val exception = task.exception()
        // An exception wins over cancellation; a task cancelled without an exception cancels the
        // continuation instead of resuming it.
        if (exception == null) {
            if ((task as ObservableTask).canceled) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(Result.success(task.result()))
            return
        }
        continuation.resumeWith(Result.failure(exception))
    }

    fun logSession(event: SessionEvent) {
        val transportSource = (target as LazyProvider).get() as TransportSource
        // The event is encoded as JSON and scheduled at default priority.
        val encoding = PayloadEncoding("json")
        val transformer = SessionCallbacks(this)
        (transportSource as TransportSourceImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(TransportEvent(event, Priority.DEFAULT, null), SessionCallbacks(12))
    }
}
