package app.firebase

import android.view.View
import app.bridge.FailureHandler
import app.bridge.SuccessHandler
import app.bridge.Task
import app.dispatch.KindDispatcher
import app.events.ComponentContainer
import app.events.ComponentDependency
import app.events.ComponentRegistrar
import app.profile.OnItemToggledListener
import app.session.SessionEvent
import app.session.SessionEventEncoder
import app.text.Charsets
import app.version.ComponentBinder
import app.version.LibraryVersion
import app.version.SingletonFactory
import R.InsetsCompat
import R.InsetsHolder
import R.InsetsListener
import com.minevel.internal.push.fcm.a_2
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.bratatro.mooreader.library.LibraryActivity
import com.bratatro.mooreader.library.LibraryReceiver
import com.bratatro.mooreader.library.user.FeedbackActivity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.math.max
import transport.encoding.ProgressListener
import transport.encoding.ResultCallback

/**
 * kind selects the behaviour of every interface method. A kind that a method does not list falls
 * to that method's default branch.
 */
class MultiTypeDispatcher(val kind: Int) : ComponentRegistrar, ObservableOnSubscribe<Any>, FailureHandler,
    ResultCallback, SuccessHandler, OnItemToggledListener, ProgressListener, InsetsListener
{
    // This constructor always gives kind 15, which create sends to its else branch.
    constructor(dispatcher: KindDispatcher): this(15)

    override fun onFailure(t: Exception) {
        a_2.d(t)
    }

    override fun onApplyWindowInsets(v: View, insets: InsetsCompat): InsetsCompat {
        // Static read keeps the activity class initialized before the insets are applied.
        FeedbackActivity.REQUEST_CODE
        val innerPadding: InsetsHolder = insets.holder
        val inset1 = innerPadding.getInsets(7)
        val inset2 = innerPadding.getInsets(8)

        // Top padding stays 0. Bottom takes the larger of the two bottom insets, so 24 and 300
        // give 300.
        v.setPadding(inset1.left, 0, inset1.right, max(inset1.bottom, inset2.bottom))

        return InsetsCompat.CONSUMED
    }

    // Success is ignored, and only failures are forwarded.
    override fun onSuccess(it: Exception) {
    }
    override fun apply(item: Any): Any? {
        if(kind == 5) {
            return DataTransportCrashlyticsReportSender.a(item as CrashlyticsReport )
        } else if(kind == 8) {
           return (item as MessagingClientEventExtension).toByteArray()
        }
        // Any kind other than 5 or 8 must receive a SessionEvent, or the cast throws
        // ClassCastException.
        return SessionEventEncoder.SESSION_EVENT_ENCODER.encode(item as SessionEvent).toByteArray(Charsets.DEFAULT)
    }

    override fun onItemToggled(itemPosition: Int, isPlaying: Boolean) {
        // Static reads only; they keep the owning classes initialized.
        if(kind == 9) {
            LibraryActivity.DEFAULT_INDEX
        } else {
            LibraryReceiver.DEFAULT_CODE
        }
    }

    override fun create(r: ComponentContainer): Any? {
        return when(kind) {
            21 -> FirebaseSessionsRegistrar.a(r)
            20 -> FirebaseSessionsRegistrar.c(r)
            19 -> FirebaseSessionsRegistrar.d(r)
            18 -> FirebaseSessionsRegistrar.e(r)
            17 -> FirebaseSessionsRegistrar.f(r)
            13 -> {
                val versions = r.setOf(ComponentDependency.of(LibraryVersion::class.java))
                // Lazily created shared instance, double-checked under the class lock.
                var instance = SingletonFactory.instance
                if (instance == null) {
                    synchronized(SingletonFactory::class.java) {
                        // This re-read under the lock is needed because another thread may store
                        // an instance after the unlocked check. Without it, two instances could be
                        // created.
                        instance = SingletonFactory.instance
                        if (instance == null) {
                            instance = SingletonFactory(0)
                            SingletonFactory.instance = instance
                        }
                    }
                }
                ComponentBinder(versions, instance)
            }
            11 -> FirebaseInstallationsRegistrar.a(r)
            1 -> FirebaseDynamicLinkRegistrar.a(r)
            0 -> TransportRegistrar.a(r)
            else -> {
                // This branch covers 15 and every unlisted kind, so an unexpected kind still
                // resolves here instead of failing.
                FirebaseSessionsRegistrar.b(r)
            }
        }
    }

    override fun then(g: Task): Any? {
        return  if(kind == 6) {
            FcmBroadcastProcessor.d(g);
        } else {
            FcmBroadcastProcessor.c(g);
        }
    }
    override fun subscribe(it: ObservableEmitter<Any>) {
        // Both branches emit the same error, so a subscriber never receives a value for any kind.
        if(kind == 2) {
            it.onError(Exception("download unlimited book error"));
        } else {
            it.onError(Exception("download unlimited book error"));
        }
    }
}
