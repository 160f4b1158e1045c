/*
 * Orders Comparable values ascending by their own compareTo; reversed returns ReverseOrder.
 */
package app.util.order

internal object NaturalOrder : Comparator<Comparable<Any?>> {
    fun compareNatural(a: Comparable<Any?>, b: Comparable<Any?>) = a.compareTo(b)
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = compareNatural(a, b)
    override fun reversed() = ReverseOrder
}
