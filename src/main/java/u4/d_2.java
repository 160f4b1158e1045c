/*
 * Joins c_2 with reactive-streams' Subscription into one type; it declares no methods of its own.
 */
package u4;

public interface d_2 extends c_2, org.reactivestreams.Subscription {
}
