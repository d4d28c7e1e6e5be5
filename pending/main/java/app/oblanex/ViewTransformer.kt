package app.oblanex

import android.graphics.Matrix
import android.util.Base64
import android.view.View
import android.view.ViewGroup

/**
 * kind selects the role of the shared slots. a() distinguishes only kind 0 from all others,
 * toString only kind 2. The point mapping methods need the kind 4 layout, and the recorder
 * overrides need origin to be a BookshelfNavigator.
 */
open class ViewTransformer : B3.g_2, k8.j {
    // Selects which role the shared slots below serve.
    @JvmField val kind: Int
    @JvmField val inverseMatrix: Any?
    @JvmField val screenMatrixHolder: Any?
    @JvmField var forwardMatrix: Any? = null
    @JvmField var scratchBuffer: Any? = null
    @JvmField val origin: Any?

    constructor(origin: B3.f_2, forwardMatrix: A3.P_2, scratchBuffer: A3.P_2, inverseMatrix: B3.f_2, screenMatrixHolder: B3.f_2) {
        this.kind = 0
        this.origin = origin
        this.forwardMatrix = forwardMatrix
        this.scratchBuffer = scratchBuffer
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
    }

    constructor(origin: B3.f_2, forwardMatrix: A3.P_2, inverseMatrix: B3.f_2, screenMatrixHolder: B3.f_2, scratchBuffer: B3.f_2) {
        this.kind = 1
        this.origin = origin
        this.forwardMatrix = forwardMatrix
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.scratchBuffer = scratchBuffer
    }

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

    /**
     * Kind 4 reuses forwardMatrix and scratchBuffer as scratch space, so calls on one instance
     * must not overlap.
     */
    constructor(screenMatrixHolder: c2.i_2) {
        this.kind = 4
        this.origin = Matrix()
        this.inverseMatrix = Matrix()
        this.forwardMatrix = Matrix()
        this.scratchBuffer = FloatArray(2)
        Matrix()
        Matrix()
        this.screenMatrixHolder = screenMatrixHolder
    }

    constructor(origin: String, inverseMatrix: String, screenMatrixHolder: String?, forwardMatrix: List<*>) {
        this.kind = 2
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.forwardMatrix = forwardMatrix
        // Joins the three strings with dashes, e.g. "auth", "pkg", "q" gives "auth-pkg-q". A null
        // query gives "auth-pkg-null".
        this.scratchBuffer = origin + "-" + inverseMatrix + "-" + screenMatrixHolder
    }

    constructor(origin: Y6.b_2, inverseMatrix: X6.a_2, screenMatrixHolder: I5.S_2) {
        this.kind = 21
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
    }

    constructor(origin: B0.v_2, screenMatrixHolder: Z9.a_2, inverseMatrix: S9.g_2, forwardMatrix: j9.a_2) {
        this.kind = 3
        this.origin = origin
        this.screenMatrixHolder = screenMatrixHolder
        this.inverseMatrix = inverseMatrix
        this.forwardMatrix = forwardMatrix
    }

    constructor(origin: e8.a_2, inverseMatrix: e8.c_2, screenMatrixHolder: s7.c_2) {
        this.kind = 19
        this.origin = origin
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.forwardMatrix = screenMatrixHolder
        this.scratchBuffer = kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2(this, inverseMatrix)
    }

    /**
     * origin and inverseMatrix are the nested recorder, so forwarded calls land there.
     * screenMatrixHolder is the parent that receives the result in m().
     */
    constructor(inverseMatrix: BookshelfNavigator, screenMatrixHolder: BookshelfNavigator, forwardMatrix: r8.e_2?, scratchBuffer: ArrayList<*>) {
        this.kind = 20
        this.inverseMatrix = inverseMatrix
        this.screenMatrixHolder = screenMatrixHolder
        this.forwardMatrix = forwardMatrix
        this.scratchBuffer = scratchBuffer
        this.origin = inverseMatrix
    }

    override fun B(name: r8.e_2?, enumClassId: r8.b_2, enumEntryName: r8.e_2) {
        (origin as BookshelfNavigator).B(name, enumClassId, enumEntryName)
    }

    /**
     * Providers are resolved on every call in this order. Kinds not built from providers fall into
     * the else branch and throw ClassCastException.
     */
    override fun a(): Any? {
        return when (kind) {
            0 -> {
                val storage = (origin as B3.g_2).a()
                val firstProvider = forwardMatrix as A3.P_2
                val firstFactory = d1.g_2(firstProvider, 6)
                val firstLazy = B3.f_2(firstFactory)
                val secondProvider = scratchBuffer as A3.P_2
                val secondFactory = d1.g_2(secondProvider, 6)
                val secondLazy = B3.f_2(secondFactory)
                val thirdValue = (inverseMatrix as B3.g_2).a()
                val fourthValue = (screenMatrixHolder as B3.g_2).a()
                com.google.android.play.core.oblanex.g_2(storage as com.google.android.play.core.oblanex.c_2,
                        firstLazy, secondLazy, thirdValue as A3.z_2, fourthValue as A3.T_2)
            }
            else -> {
                val storage = (origin as B3.g_2).a()
                val firstProvider = forwardMatrix as A3.P_2
                val firstFactory = d1.g_2(firstProvider, 6)
                val firstLazy = B3.f_2(firstFactory)
                val secondValue = (inverseMatrix as B3.g_2).a()
                val thirdProvider = screenMatrixHolder as B3.g_2
                val thirdFactory = d1.g_2(thirdProvider, 6)
                val thirdLazy = B3.f_2(thirdFactory)
                val fourthValue = (scratchBuffer as B3.g_2).a()
                com.google.android.play.core.oblanex.p(storage as com.google.android.play.core.oblanex.c_2,
                        firstLazy, secondValue as com.google.android.play.core.oblanex.k_2, thirdLazy, fourthValue as A3.z_2)
            }
        }
    }

    fun mapPointForward(x: Float, y: Float): c2.c_2 {
        val points = scratchBuffer as FloatArray
        points[0] = x
        points[1] = y
        mapPoints(points)
        val mappedX = points[0].toDouble()
        val mappedY = points[1].toDouble()
        val point = c2.c_2.d.b() as c2.c_2
        point.b = mappedX
        point.c = mappedY
        return point
    }

    /**
     * Synchronized so concurrent first calls build one instance, which is kept in scratchBuffer.
     */
    @Synchronized
    fun getOrCreateInstance(): t9.e_2 {
        if (scratchBuffer == null) {
            scratchBuffer = t9.e_2(origin as B0.v_2, screenMatrixHolder as Z9.a_2, inverseMatrix as S9.g_2, (forwardMatrix as j9.a_2).b)
        }
        return scratchBuffer as t9.e_2
    }

    fun copyMapPoint(x: Float, y: Float): c2.c_2 {
        val point = c2.c_2.d.b() as c2.c_2
        point.b = 0.0
        point.c = 0.0
        mapPointInto(x, y, point)
        return point
    }

    fun mapPointInto(x: Float, y: Float, point: c2.c_2) {
        val points = scratchBuffer as FloatArray
        points[0] = x
        points[1] = y
        invertMapPoints(points)
        point.b = points[0].toDouble()
        point.c = points[1].toDouble()
    }

    // Undoes the three forward matrices in reverse order.
    fun invertMapPoints(points: FloatArray) {
        // forwardMatrix is scratch space reused for each inverse step.
        val buffer = forwardMatrix as Matrix
        buffer.reset()
        (inverseMatrix as Matrix).invert(buffer)
        buffer.mapPoints(points)
        (screenMatrixHolder as c2.i_2).a.invert(buffer)
        buffer.mapPoints(points)
        (origin as Matrix).invert(buffer)
        buffer.mapPoints(points)
    }

    fun mapPoints(points: FloatArray) {
        (origin as Matrix).mapPoints(points)
        (screenMatrixHolder as c2.i_2).a.mapPoints(points)
        (inverseMatrix as Matrix).mapPoints(points)
    }

    fun resetTranslation() {
        val handler = screenMatrixHolder as c2.i_2
        val offset = inverseMatrix as Matrix
        // Rebuilt from identity on each call, so offsets never accumulate.
        offset.reset()
        offset.postTranslate(handler.b.left, handler.d - handler.h())
    }

    fun setScaleAndTranslate(minX: Float, rangeX: Float, rangeY: Float, minY: Float) {
        val valueMatrix = origin as Matrix
        val handler = screenMatrixHolder as c2.i_2
        val rawScaleX = handler.b.width() / rangeX
        val rawScaleY = handler.b.height() / rangeY
        // A zero range gives an infinite scale, which is replaced by 0 so every point collapses to
        // one coordinate. Zero divided by zero gives NaN, which passes through unchanged.
        val scaleX = if (rawScaleX.isInfinite()) 0.0f else rawScaleX
        val scaleY = if (rawScaleY.isInfinite()) 0.0f else rawScaleY
        // Reset first so repeated calls replace the transform instead of compounding it. Example:
        // minX 10, rangeX 50 and width 100 give scale 2, so x 15 maps to (15 - 10) * 2 = 10.
        valueMatrix.reset()
        valueMatrix.postTranslate(-minX, -minY)
        // The negative y scale flips the axis, so larger values sit higher on screen.
        valueMatrix.postScale(scaleX, -scaleY)
    }

    /**
     * The nested recorder's m() must run first so the list holds its entry before it is wrapped
     * under name in the parent's map.
     */
    override fun m() {
        (inverseMatrix as BookshelfNavigator).m()
        val target = screenMatrixHolder as BookshelfNavigator
        val name = forwardMatrix as r8.e_2?
        val arrayValue = w8.a_2(kotlin.collections.d_2.Q(scratchBuffer as ArrayList<*>) as T7.b_2)
        (target.mapStorage as HashMap<Any?, Any?>)[name] = arrayValue
    }

    override fun n(name: r8.e_2?): k8.k_2 {
        return (origin as BookshelfNavigator).n(name)
    }

    override fun o(classId: r8.b_2, name: r8.e_2?): k8.j {
        return (origin as BookshelfNavigator).o(classId, name)
    }

    override fun q(name: r8.e_2?, value: Any?) {
        (origin as BookshelfNavigator).q(name, value)
    }

    override fun toString(): String {
        when (kind) {
            2 -> {
                val certificates = forwardMatrix as List<*>
                val builder = StringBuilder()
                builder.append("FontRequest {mProviderAuthority: " + (origin as String?) + ", mProviderPackage: "
                        + (inverseMatrix as String?) + ", mQuery: " + (screenMatrixHolder as String?) + ", mCertificates:")
                for (i in 0 until certificates.size) {
                    builder.append(" [")
                    val list = certificates[i] as List<*>
                    for (j in 0 until list.size) {
                        builder.append(" \"")
                        // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded
                        // text.
                        builder.append(Base64.encodeToString(list[j] as ByteArray, 0))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                return builder.append("}mCertificatesArray: 0").toString()
            }
            else -> return super.toString()
        }
    }

    override fun w(name: r8.e_2?, classLiteral: w8.f_2) {
        (origin as BookshelfNavigator).w(name, classLiteral)
    }
}
