/*
 * Serves as an insets listener, an item-toggle listener and an Observable source, with kind
 * choosing the branch in the latter two. As insets listener it pads the view sideways and at the
 * bottom, then consumes the insets. On toggle it only reads a static field. As a source it fails
 * each subscription with the same error whatever the kind.
 */
package app.firebase

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.WindowInsetsCompat as InsetsCompat
import app.dispatch.KindDispatcher
import app.profile.OnItemToggledListener
import com.bratatro.mooreader.library.LibraryActivity
import com.bratatro.mooreader.library.LibraryReceiver
import com.bratatro.mooreader.library.user.FeedbackActivity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.math.max

class MultiTypeDispatcher(val kind: Int) : ObservableOnSubscribe<Any>, OnItemToggledListener, InsetsListener
{
    // This constructor always gives kind 15.
    constructor(dispatcher: KindDispatcher): this(15)

    override fun onApplyWindowInsets(v: View, insets: InsetsCompat): InsetsCompat {
        // Static read keeps the activity class initialized before the insets are applied.
        FeedbackActivity.DEFAULT_MODE
        val inset1 = insets.getInsets(7)
        val inset2 = insets.getInsets(8)

        // Top padding is zero, and the bottom takes the larger of the two bottom insets; for
        // example 48 and 300 give 300.
        v.setPadding(inset1.left, 0, inset1.right, max(inset1.bottom, inset2.bottom))

        return InsetsCompat.CONSUMED
    }

    override fun onItemToggled(itemPosition: Int, isPlaying: Boolean) {
        // Static reads only; they keep the owning classes initialized.
        if(kind == 9) {
            LibraryActivity.DEFAULT_INDEX
        } else {
            LibraryReceiver.DEFAULT_CODE
        }
    }

    override fun subscribe(it: ObservableEmitter<Any>) {
        if(kind == 2) {
            it.onError(Exception("download unlimited book error"));
        } else {
            it.onError(Exception("download unlimited book error"));
        }
    }
}
