/*
 * Exposes an array's elements through a MutableIterator whose remove() always throws
 * UnsupportedOperationException.
 */
package app.filter

class ArrayIterator(array: Array<Any?>): MutableIterator<Any?> {
    private val it = array.iterator()
    override fun remove() {
        throw UnsupportedOperationException()
    }

    override fun next(): Any? {
        return it.next()
    }

    override fun hasNext(): Boolean {
        return it.hasNext()
    }
}
