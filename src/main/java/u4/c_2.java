/*
 * Adds a single int-to-int operation to the contract inherited from SimpleQueue.
 */
package u4;

public interface c_2 extends io.reactivex.internal.fuseable.SimpleQueue {
    int k(int value);
}
