/*
 * Drives a DFS walk in one of two modes picked by the constructor. The Ref.ObjectRef form keeps
 * the first node, in post-order, that passes the predicate, and stops descending once one is kept.
 * The BooleanArray form sets the array's first slot when any visited node passes. result() returns
 * the kept node or the flag.
 */
package app.filter

import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor as SequenceElement
import kotlin.reflect.jvm.internal.impl.utils.DFS

class FilteringIterator private constructor(
    val mode: Int,
    val predicate: (Any?) -> Any?,
    val sink: Serializable
) : DFS.AbstractNodeHandler<Any?, Any?>(){
    constructor(state: Ref.ObjectRef<*>, predicate: (Any?) -> Any?):
            this(1, predicate, state)
    constructor(predicate: (Any?) -> Any?, done: BooleanArray):
            this(0, predicate, done)

    override fun result(): Any? =
        when(mode) {
            1 -> (sink as Ref.ObjectRef<*>).element as SequenceElement?
            else -> (sink as BooleanArray)[0]
        }

    override fun beforeChildren(element: Any?): Boolean {
        return when(mode) {
            1 -> {
                element as SequenceElement
                (sink as Ref.ObjectRef<*>).element == null
            }
            else -> {
                val fin = sink as BooleanArray
                if (predicate(element) as Boolean) {
                    fin[0] = true
                }
                // Once the flag is set, this returns false for every later node, so no more
                // children are entered.
                !fin[0]
            }
        }
    }

    override fun afterChildren(element: Any?) {
        when(mode) {
            1 -> {
                val current = element as SequenceElement
                val result = sink as Ref.ObjectRef<SequenceElement?>
                // Children finish before their parent, so a matching descendant is kept ahead of
                // its ancestors; the null check stops later matches from replacing it.
                if (result.element == null && predicate(current) as Boolean) {
                    result.element = current
                }
            }
        }
    }
}
