package app.oblanex

import android.view.View
import android.view.ViewGroup

/**
 * kind selects the role of the shared slots: the views of one layout, in the order its binding
 * passes them, or the three parts a presenter is built from.
 */
open class ViewTransformer {
    // Selects which role the shared slots below serve.
    @JvmField val kind: Int
    @JvmField val inverseMatrix: Any?
    @JvmField val screenMatrixHolder: Any?
    @JvmField var forwardMatrix: Any? = null
    @JvmField var scratchBuffer: Any? = null
    @JvmField val origin: Any?

    constructor(origin: View?, inverseMatrix: Any?, screenMatrixHolder: Any?, forwardMatrix: View?, scratchBuffer: Any?, kind: Int) {
        this.kind = kind
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.forwardMatrix = forwardMatrix
        this.scratchBuffer = scratchBuffer
    }

    constructor(group: ViewGroup?, origin: Any?, inverseMatrix: Any?, screenMatrixHolder: Any?, forwardMatrix: Any?, scratchBuffer: View?, kind: Int) {
        this.kind = kind
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.forwardMatrix = forwardMatrix
        this.scratchBuffer = scratchBuffer
    }

    constructor(origin: Any?, inverseMatrix: Any?, screenMatrixHolder: Any?) {
        this.kind = 21
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
    }
}
