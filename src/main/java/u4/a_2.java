/*
 * Adds one boolean test on any object to the inherited interface contract.
 */
package u4;

public interface a_2 extends io.reactivex.FlowableSubscriber {
    boolean m(Object value);
}
