/*
 * Exposes one compile-time integer constant through an abstract holder class.
 */
package app.resources.ids;

public abstract class ResourceIds {
    public static final int BOOST_TIMER_TEXT_ID = 2132017179;
}
