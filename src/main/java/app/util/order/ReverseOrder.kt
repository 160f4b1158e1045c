/*
 * Orders Comparable values descending by swapping the compareTo arguments; reversed returns
 * NaturalOrder.
 */
package app.util.order

internal object ReverseOrder : Comparator<Comparable<Any?>> {
    fun compareReverse(a: Comparable<Any?>, b: Comparable<Any?>) = b.compareTo(a)
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = compareReverse(a, b)
    override fun reversed() = NaturalOrder
}
