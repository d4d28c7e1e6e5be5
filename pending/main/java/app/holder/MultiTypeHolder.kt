package app.holder

import android.app.Service
import android.os.BadParcelableException
import android.os.NetworkOnMainThreadException
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.biometric.B_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.A_2
import androidx.viewpager2.widget.ViewPager2
import app.actions.ButtonClickListener
import app.annotations.AnnotationSet
import app.oblanex.ProvidedValue
import app.oblanex.SorterOptionsBinding
import app.background.DispatchClickListener
import app.background.DispatchRunnable
import app.binding.IconThreeSorterBinding
import app.book.model.BookItemViewModel
import app.bookdetails.ReportReasonDialog
import app.bookshelf.ui.DismissClickListener
import app.bridge.PendingTask
import app.bridge.ProgressListener
import app.classdata.ClassEntry
import app.classdata.DescriptorVisitor
import androidx.appcompat.app.AlertDialog
import errors.ErrorReporter
import app.compat.ReaderView
import app.connection.SelectionListener
import app.deserialized.SimpleFunctionDecl
import app.descriptors.ClassDecl
import app.descriptors.DeclOwner
import app.descriptors.DeclVisibility
import app.descriptors.DescriptorBuilder
import app.descriptors.FragmentProvider
import app.descriptors.FragmentProviders
import app.descriptors.FunctionDecl
import app.descriptors.LibraryRepository
import app.descriptors.PackageFragment
import app.descriptors.impl.AliasDecl
import app.descriptors.impl.ClassImplDecl
import app.descriptors.impl.ConstructorDecl
import app.descriptors.impl.GetterDecl
import app.descriptors.impl.PropertyDecl
import app.descriptors.impl.ReceiverDecl
import app.descriptors.impl.SetterDecl
import app.descriptors.impl.TypeAliasDecl
import app.descriptors.impl.ValueParamDecl
import app.dispatch.DeviceState
import app.dispatch.DispatchListener
import app.dispatch.KindDispatcher
import app.dispatch.ServiceRuntime
import app.filters.FilterCallback
import app.functions.DataProducer
import app.gms.ConnectionHandler
import app.layout.CoordinatorParams
import app.library.popup.BookActionListener
import app.library.popup.BookSorterPopup
import app.library.popup.ItemClickHandler
import app.library.popup.ShelfSorterPopup
import app.bookshelf4.ItemActionListener
import app.math.field.GroupTables
import app.measurement.EventCallback
import app.metadata.MetadataVersion
import app.names.ClassIdentifier
import app.names.SimpleName
import app.observer.TaggedObserver
import app.packets.OutgoingPacket
import app.reader.ui.ConfirmClickListener
import app.reader.ui.IntroDialog
import app.reader4.ReaderHelper
import app.reflection.DeclarationContainer
import app.remote.ReaderUtils
import resource.Resource
import app.review.CommentActionListener
import app.service.ServiceTask
import app.strings.StringConcat
import app.threads.SocketThread
import app.tracking.ClickTracker
import app.types.AbstractType
import app.utils.Logger2
import R.InsetsListener
import app.viewcompat.InsetsSnapshot
import app.viewcompat.ViewHelper
import app.work.WorkData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.internal.measurement.Z_2
import com.google.android.gms.internal.measurement.a0_2
import com.google.android.gms.internal.measurement.c0_2
import com.bratatro.mooreader.library.bookshelf.RentalType
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment
import com.bratatro.mooreader.library.store.bookdetails.allreviews.reviewdetail.ReviewDetailActivity
import com.bratatro.mooreader.ui.viewModels.Comment
import com.bratatro.mooreader.ui.views.SorterOptionView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.IllegalFormatException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

/**
 * One class serves many callback interfaces. Each method casts target to the type it needs, so
 * calling a method on an instance built for a different target throws ClassCastException. Methods
 * that branch on kind read only 1 and 9.
 */
open class MultiTypeHolder : ProgressListener, ServiceTask, InsetsListener,
    SelectionListener, DescriptorVisitor, BookActionListener, ItemClickHandler, LibraryRepository,
    DescriptorBuilder, FilterCallback, ButtonClickListener, DispatchListener, CommentActionListener,
    A_2 {
    val kind: Int
    val target: Any?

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

    constructor(kind: Int) {
        this.kind = kind
        // Only kind 17 gets a private mutable HashMap, which copyMapWithArrays needs. Every other
        // kind shares GroupTables.DEFAULT.
        this.target = if (kind == 17) HashMap<Any?, Any?>() else GroupTables.DEFAULT
    }

    constructor(produceNewData: DataProducer) {
        this.kind = 27
        this.target = produceNewData
    }

    /**
     * kind 1 wraps the value resolved by the inner ServiceTask. Every other kind reads
     * ProvidedValue.value directly.
     */
    override fun resolve(): Any? {
        var task: Any?
        when (kind) {
            1 -> {
                val task2 = (target as ServiceTask).resolve()
                task = com.google.android.play.core.oblanex.s_2(
                    task2 as com.google.android.play.core.oblanex.c_2?
                )
            }
            else -> task = (target as ProvidedValue).value
        }
        return task
    }

    /**
     * Shows a list dialog built from a string array resource. A click goes to ItemActionListener,
     * which holds this comment.
     */
    override fun onCommentClick(data: Comment?) {
        val listener = ItemActionListener(4, this, data)
        val activity: ReaderView = target as ReviewDetailActivity
        val builder = AlertDialog.Builder(activity)
        val view = View.inflate(activity, 2131493217, null)
        val listView = view.findViewById<ListView>(2131297737)
        val list = activity.resources.getStringArray(2130903106)
        listView.adapter = ArrayAdapter(activity, 2131493216, list)
        listView.onItemClickListener = listener
        val alertParams = builder.params
        alertParams.customView = view
        builder.show()
    }

    /**
     * Descriptor kinds without a handler return null instead of throwing.
     */
    override fun visitTypeAlias(descriptor: TypeAliasDecl?, data: Any?): Any? {
        return null
    }

    /**
     * Fragments are searched in the order returned, and the first non-null match wins. Fragments
     * of other types are skipped, and an empty list gives null.
     */
    override fun findClassInPackage(classId: ClassIdentifier): ClassEntry? {
        val provider = target as FragmentProvider
        val packageName = classId.packageName()
        val dependencies = FragmentProviders.packageFragments(provider, packageName) as ArrayList<PackageFragment>
        for (dependency in dependencies) {
            if (dependency is kotlin.reflect.jvm.internal.impl.serialization.deserialization.c_2) {
                val value = dependency.i.findClassInPackage(classId)
                if (value != null) return value
            }
        }
        return null
    }

    override fun onAddBook() {
        val fragment = target as AllBookshelfSearchFragment
        // Without a network only the error is shown and no loading state is posted.
        if (!fragment.isNetworkAvailable()) {
            fragment.showNetworkError()
        } else {
            val mm = fragment.viewModel
            // Loading is posted before the request starts. The request runs on the io scheduler
            // and delivers its result on the main thread.
            mm.renewLiveData.k(Resource.loading(null))
            mm.apiManager.client().getApi().getMeFamily().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TaggedObserver(mm, 0))
        }
    }

    override fun getSelf(): LibraryRepository {
        return this
    }

    /**
     * Getters, setters and constructors are all resolved through visitFunction.
     */
    override fun visitTypeParameter(descriptor: GetterDecl, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun onLinkClick(view: View?, link: String?) {
        (target as ReviewDetailActivity).linkHandler.open(view, link)
    }

    /**
     * These with* and get* builder methods ignore their arguments and return this. build() returns
     * target as SimpleFunctionDecl.
     */
    override fun withParameters(parameters: MutableList<*>): LibraryRepository {
        return this
    }

    override fun logEvent(eventName: String?, status: Int, error: Throwable?, response: ByteArray?, headers: Map<*, *>?) {
        val client = target as com.google.android.gms.measurement.internal.b_2
        client.u(eventName, status, error, response, headers)
    }

    override fun withVisibility(visibility: DeclVisibility): LibraryRepository {
        return this
    }

    override fun visitTypeAliasDescriptor(descriptor: AliasDecl?, data: Any?): Any? {
        return null
    }

    override fun onApplyWindowInsets(v: View?, insets: InsetsSnapshot): InsetsSnapshot {
        val impl = insets.impl
        val coordinatorLayout = target as CoordinatorLayout
        // All work happens only when the insets differ from the stored ones, so repeated identical
        // dispatches skip the relayout.
        if (!Objects.equals(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets
            coordinatorLayout.o = insets.systemWindowInsetTop() > 0
            // Drawing stays enabled while there is a top inset or a background. It is disabled
            // only when neither exists.
            coordinatorLayout.setWillNotDraw(!coordinatorLayout.o && coordinatorLayout.getBackground() == null)
            if (!impl.isConsumed()) {
                var i = 0
                val count = coordinatorLayout.getChildCount()
                while (true) {
                    if (i >= count) break
                    val childAt = coordinatorLayout.getChildAt(i)
                    val viewMap = ViewHelper.viewMap
                    if ((childAt.getFitsSystemWindows() &&
                                (childAt.getLayoutParams() as CoordinatorParams).behavior != null && impl.isConsumed())) {
                        break
                    }
                    i++
                }
            }
            coordinatorLayout.requestLayout()
        }
        // The insets are returned as received, so they pass on to the children unconsumed.
        return insets
    }

    override fun getSelfType(): LibraryRepository {
        return this
    }

    override fun withKind(kind: CallableMemberDescriptor.Kind?): LibraryRepository {
        return this
    }

    override fun withName(name: SimpleName): LibraryRepository {
        return this
    }

    override fun visitConstructor(descriptor: ConstructorDecl, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun withOwner(owner: DeclOwner): LibraryRepository {
        return this
    }

    override fun withReturnType(type: AbstractType): LibraryRepository {
        return this
    }

    /**
     * The pending runnable is removed before it is posted again, so at most one is queued. It runs
     * 2000 ms after the latest call, and earlier calls only update the text.
     */
    override fun S(value: Any?) {
        val sequence = value as CharSequence?
        val fragment = target as B_2
        val handler = fragment.a
        val runnable = fragment.b
        handler.removeCallbacks(runnable)
        val item = fragment.g
        item?.text = sequence
        handler.postDelayed(runnable, 2000L)
    }

    override fun getSelfAlias(): LibraryRepository {
        return this
    }

    /**
     * The sheet is added under the tag "reportSheet" in the activity's fragment manager.
     */
    override fun onCommentMenu(data: Comment?, view: View?) {
        val activity = target as ReviewDetailActivity
        val sheet = ReportReasonDialog(
            activity.bookId,
            activity.reviewId,
            activity.currentUser,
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

    /**
     * Strings are sent with code 13 and byte arrays with code 14. Values of any other type are
     * dropped.
     */
    fun flushPendingMessages(arguments: Array<Any?>) {
        val socketIO = target as io.socket.client.c_2
        for (messageData in arguments) {
            if (messageData is String) {
                val engine = socketIO.n
                SocketThread.exec(androidx.core.app.g_2(engine, messageData, 13, false))
            } else if (messageData is ByteArray) {
                val engine = socketIO.n
                SocketThread.exec(androidx.core.app.g_2(engine, messageData, 14, false))
            }
        }
        socketIO.f = false
        val buffer = socketIO.k
        // At most one buffered packet goes out per call. removeAt(0) keeps the buffer in first-in,
        // first-out order.
        if (!buffer.isEmpty() && !socketIO.f) {
            val writable = buffer.removeAt(0) as OutgoingPacket
            socketIO.W0(writable)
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
     * The next index comes from the view passed in, but the scroll is applied to holder.pager, and
     * only while its r flag is set. Returning true marks the event as handled even when no scroll
     * happens.
     */
    override fun onPageNext(v: View?): Boolean {
        val viewPager = v as ViewPager2
        val holder = target as ReaderHelper
        val next = viewPager.getCurrentItem() + 1
        val pager = holder.pager as ViewPager2
        if (pager.r) {
            pager.c(next, true)
        }
        return true
    }

    override fun build(): FunctionDecl {
        return target as SimpleFunctionDecl
    }

    override fun visitFunction(descriptor: FunctionDecl, data: Any?): Any? {
        return kotlin.reflect.jvm.internal.h_2(target as DeclarationContainer, descriptor)
    }

    /**
     * Builds the JVM binary name, where nested classes are joined by '$'. For package "a.b" and
     * relative name "Outer.Inner" this gives "a.b.Outer$Inner", and in the root package it gives
     * "Outer$Inner". Returns null when the class does not load or has no data.
     */
    fun loadClassDescriptor(classId: ClassIdentifier, jvmMetadataVersion: MetadataVersion): KindDispatcher? {
        val originalClass = classId.relativeName().asString().replace('.', '$')
        val actualClassName = if (!classId.packageName().isRoot()) classId.packageName()
            .toString() + "." + originalClass else originalClass
        val aClass: Class<*>? = Logger2.tryLoadClass(target as ClassLoader, actualClassName)
        if (aClass != null) {
            val data = ReaderUtils.create(aClass)
            if (data != null) {
                return KindDispatcher(data, 15)
            }
        }
        return null
    }

    override fun visitValueParameter(descriptor: ValueParamDecl?, data: Any?): Any? {
        return null
    }

    /**
     * Copies every entry into the HashMap held in target, which only the kind 17 constructor
     * creates. Null values, boxed Boolean/Byte/Int/Long/Float/Double, String and arrays of those
     * are stored as they are. Primitive arrays are stored as boxed copies, so an IntArray [1, 2]
     * becomes Array<Int> [1, 2]. Any other value type, Short and Char included, throws
     * IllegalArgumentException naming the key, and entries visited before it stay stored.
     */
    fun copyMapWithArrays(newMap: HashMap<*, *>) {
        for (entry in newMap.entries) {
            val key = entry.key as String?
            val value = entry.value
            val values = target as HashMap<String?, Any?>
            if (value == null) {
                values.put(key, null)
            } else {
                val clazz: Class<*> = value.javaClass
                if (clazz != Boolean::class.javaObjectType && clazz != Byte::class.javaObjectType && clazz != Int::class.javaObjectType && clazz != Long::class.javaObjectType && clazz != Float::class.javaObjectType && clazz != Double::class.javaObjectType && clazz != String::class.java && clazz != Array<Boolean>::class.java && clazz != Array<Byte>::class.java && clazz != Array<Int>::class.java && clazz != Array<Long>::class.java && clazz != Array<Float>::class.java && clazz != Array<Double>::class.java && clazz != Array<String>::class.java) {
                    if (clazz == BooleanArray::class.java) {
                        val bArray = value as BooleanArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    } else if (clazz == ByteArray::class.java) {
                        val bArray = value as ByteArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    } else if (clazz == IntArray::class.java) {
                        val bArray = value as IntArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    } else if (clazz == LongArray::class.java) {
                        val bArray = value as LongArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    } else if (clazz == FloatArray::class.java) {
                        val bArray = value as FloatArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    } else {
                        if (clazz != DoubleArray::class.java) {
                            throw IllegalArgumentException("Key $key has invalid type $clazz")
                        }
                        val bArray = value as DoubleArray
                        val trans = WorkData.EMPTY
                        val objArray = bArray.toTypedArray()
                        values.put(key, objArray)
                    }
                } else {
                    values.put(key, value)
                }
            }
        }
    }

    /**
     * Ignored while the activity is busy. The position and comment go only to the positive
     * listener.
     */
    override fun onDeleteClick(position: Int?, data: Comment?) {
        val activity = target as ReviewDetailActivity
        if (ReviewDetailActivity.isBusy(activity)) return
        val title = activity.getString(2131820826)
        val message = activity.getString(2131820825)
        val positiveListener = ConfirmClickListener(this, position, data, 1)
        val negativeListener = DismissClickListener(10)
        activity.showConfirmDialog(title, message, positiveListener, negativeListener)
    }

    /**
     * Each listener is wrapped once. Under the lock on d, an equal listener already present makes
     * this return without doing anything. A null listener throws NullPointerException once d holds
     * any entry.
     */
    fun registerListener(listener: EventCallback?) {
        val App = target as a0_2
        val wrapper = synchronized(App.d) {
            for (i in App.d.indices) {
                val entry = App.d[i] as Pair<*, *>
                if (listener!!.equals(entry.first)) {
                    return
                }
            }
            val created = Z_2(listener)
            App.d.add(Pair(listener, created))
            created
        }
        // Registration happens outside the lock. If g is null, or the call throws one of the
        // listed exceptions, the wrapper is handed to b instead, so every new listener takes one
        // of the two paths.
        if (App.g != null) {
            try {
                App.g!!.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: RemoteException) {
            } catch (e: BadParcelableException) {
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalStateException) {
            } catch (e: NetworkOnMainThreadException) {
            } catch (e: NullPointerException) {
            } catch (e: SecurityException) {
            } catch (e: UnsupportedOperationException) {
            }
        }
        App.b(c0_2(App, wrapper, 3))
    }

    override fun withTypeParameters(parameters: MutableList<*>): LibraryRepository {
        return this
    }

    fun getOrCreateDeviceState(): DeviceState {
        val state = ServiceRuntime.getInstance(
            target as Service, null, null).deviceState
        // The state is checked after it is fetched, so a caller never receives one that fails
        // checkInitialized.
        ServiceRuntime.checkInitialized(state)
        return state
    }

    /**
     * Supertypes whose classifier is not a ClassDecl, or that f maps to null, are left out. The
     * result keeps the supertype order.
     */
    override fun getSupertypeDescriptors(node: Any?): MutableIterable<*> {
        val settings = target as kotlin.reflect.jvm.internal.impl.builtins.jvm.d_2
        val value = (node as ClassDecl).typeConstructor().supertypes()
        val collection = ArrayList<Any?>()
        for (element in value) {
            val type = element as AbstractType
            val classifierDescriptor = type.typeConstructor().declarationDescriptor()
            val original = classifierDescriptor?.original()
            val classDescriptor = original as? ClassDecl
            val lazyDescriptor = if (classDescriptor != null) settings.f(classDescriptor) else null
            if (lazyDescriptor != null) {
                collection.add(lazyDescriptor)
            }
        }
        return collection
    }

    override fun onConnectionResult(connectionResult: ConnectionResult?) {
        val handler = target as ConnectionHandler
        handler.onConnectionResult(connectionResult)
    }

    /**
     * kind 9 drives the book sorter popup, and every other kind drives the shelf sorter. Every
     * option except the clicked one is deactivated.
     */
    override fun onItemClick(v: View?, position: Int) {
        when (kind) {
            9 -> onItemClickHelper(v, position)
            else -> {
                val popup = target as ShelfSorterPopup
                popup.selected = true

                val sorterBinding = (popup.binding as IconThreeSorterBinding).sortByRecent
                if (v !== sorterBinding) {
                    sorterBinding.setActivated(false)
                    (popup.binding as IconThreeSorterBinding).sortByRecent.updateViews()
                }

                if (v !== (popup.binding as IconThreeSorterBinding).sortByTitle) {
                    (popup.binding as IconThreeSorterBinding).sortByTitle.setActivated(false)
                    (popup.binding as IconThreeSorterBinding).sortByTitle.updateViews()
                }

                if (v !== (popup.binding as IconThreeSorterBinding).sortByPurchase) {
                    (popup.binding as IconThreeSorterBinding).sortByPurchase.setActivated(false)
                    (popup.binding as IconThreeSorterBinding).sortByPurchase.updateViews()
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
     * Same steps as the shelf sorter, with author and publisher options as well.
     */
    private fun onItemClickHelper(v: View?, position: Int) {
        ClickTracker.track()
        val popup = target as BookSorterPopup
        popup.selected = true
        val bookBinding = (popup.binding as SorterOptionsBinding).sortByRecent as SorterOptionView
        if (v !== bookBinding) {
            bookBinding.setActivated(false)
            ((popup.binding as SorterOptionsBinding).sortByRecent as SorterOptionView).updateViews()
        }

        if (v !== (popup.binding as SorterOptionsBinding).sortByPurchase) {
            ((popup.binding as SorterOptionsBinding).sortByPurchase as SorterOptionView).setActivated(false)
            ((popup.binding as SorterOptionsBinding).sortByPurchase as SorterOptionView).updateViews()
        }

        if (v !== (popup.binding as SorterOptionsBinding).sortByTitle) {
            ((popup.binding as SorterOptionsBinding).sortByTitle as SorterOptionView).setActivated(false)
            ((popup.binding as SorterOptionsBinding).sortByTitle as SorterOptionView).updateViews()
        }

        if (v !== (popup.binding as SorterOptionsBinding).sortByAuthor) {
            ((popup.binding as SorterOptionsBinding).sortByAuthor as SorterOptionView).setActivated(false)
            ((popup.binding as SorterOptionsBinding).sortByAuthor as SorterOptionView).updateViews()
        }

        if (v !== (popup.binding as SorterOptionsBinding).sortByPublisher) {
            ((popup.binding as SorterOptionsBinding).sortByPublisher as SorterOptionView).setActivated(false)
            ((popup.binding as SorterOptionsBinding).sortByPublisher as SorterOptionView).updateViews()
        }

        v!!.tag = position

        val runnable = DispatchRunnable(4, this, v)
        android.os.Handler().postDelayed(runnable, 300L)
    }

    override fun visitScriptDescriptor(
        descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.b_2?,
        data: Any?
    ): Any? {
        return null
    }

    /**
     * Counts the latch down once per call, whatever the task outcome.
     */
    override fun onComplete(task: PendingTask?) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Ignored while the activity is busy. The dialog is stored on the activity before show() and
     * is prefilled with the comment text, so a null comment throws.
     */
    override fun onLikeClick(position: Int?, data: Comment?) {
        val activity = target as ReviewDetailActivity
        if (ReviewDetailActivity.isBusy(activity)) return
        val saveListener = android.support.v4.media.session.q_2(this, position, data, 16, false)
        val myDialog = IntroDialog(activity, data, saveListener, 1)
        activity.editDialog = myDialog
        ((myDialog.holder as ReaderHelper).view as EditText).setText(data!!.content)
        activity.editDialog.show()
    }

    /**
     * This path requests RentalType.TakeBack.
     */
    override fun onDetail(item: BookItemViewModel?) {
        val fragment = target as AllBookshelfSearchFragment
        fragment.viewModel.changeRental(item, RentalType.TakeBack)
    }

    override fun withModality(modality: Modality?): LibraryRepository {
        return this
    }

    override fun withAnnotations(additionalAnnotations: AnnotationSet): LibraryRepository {
        return this
    }

    override fun visitPropertyGetter(
        descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.a_2?,
        data: Any?
    ): Any? {
        return null
    }

    override fun visitPropertySetter(
        descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.c_2?,
        data: Any?
    ): Any? {
        return null
    }

    override fun getOriginal(): LibraryRepository {
        return this
    }

    override fun withReceiverParameter(descriptor: ReceiverDecl?): LibraryRepository {
        return this
    }

    override fun visitTypeParameterDescriptor(descriptor: SetterDecl, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun getInitial(): LibraryRepository {
        return this
    }

    override fun getCopy(): LibraryRepository {
        return this
    }

    /**
     * This path requests RentalType.Return.
     */
    override fun onOpenBook(item: BookItemViewModel?) {
        val fragment = target as AllBookshelfSearchFragment
        fragment.viewModel.changeRental(item, RentalType.Return)
    }

    override fun visitClassDescriptor(descriptor: ClassImplDecl?, data: Any?): Any? {
        return null
    }

    override fun visitModuleDeclaration(descriptor: ReceiverDecl?, data: Any?): Any? {
        return null
    }

    /**
     * Chooses the reflection wrapper by mutability and by the number of receivers. Dispatch and
     * extension receivers each add one, so a member extension var counts as 2.
     */
    override fun visitPropertyDescriptor(descriptor: PropertyDecl, data: Any?): Any? {
        val container = target as DeclarationContainer
        // One receiver slot is counted for each of the dispatch and extension receivers.
        val receiverCount = (if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
                (if (descriptor.extensionReceiverParameter != null) 1 else 0)
        val isMutable = descriptor.isVar
        if (isMutable) {
            when (receiverCount) {
                0 -> {
                    return kotlin.reflect.jvm.internal.i_2<Any?>(container, descriptor)
                }
                1 -> {
                    return kotlin.reflect.jvm.internal.j<Any?, Any?>(container, descriptor)
                }
                2 -> {
                    return kotlin.reflect.jvm.internal.k_2<Any?, Any?, Any?>(container, descriptor)
                }
            }
        } else {
            when (receiverCount) {
                0 -> {
                    return kotlin.reflect.jvm.internal.o_2<Any?>(container, descriptor)
                }
                1 -> {
                    return kotlin.reflect.jvm.internal.p<Any?, Any?>(container, descriptor)
                }
                2 -> {
                    return kotlin.reflect.jvm.internal.q_2<Any?, Any?, Any?>(container, descriptor)
                }
            }
        }
        // receiverCount is always 0, 1 or 2, so every branch above returns before this line.
        throw KotlinReflectionInternalError("Unsupported property: $descriptor")
    }

    /**
     * kind 9 reads the book sorter popup, and every other kind reads the shelf sorter popup.
     */
    override fun isSelectMode(): Boolean {
        return when {
            kind == 9 -> (target as BookSorterPopup).selected
            else -> (target as ShelfSorterPopup).selected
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
                    "Unable to format " + message
                    // A bad format keeps the raw text and appends the arguments. Format "a %d"
                    // with argument "x" becomes "a %d [x]".
                    message = StringConcat.join(message, " [", TextUtils.join(", ", arguments), "]")
                }
            }
            // The result has the form "tag : message".
            return ErrorReporter.concat(tag, " : ", message)
        }
    }
}
