/*
 * Redeclares the inherited no-argument poll method, which returns an Object.
 */
package u4;

public interface e_2 extends io.reactivex.internal.fuseable.SimpleQueue {
    @Override
    Object poll();
}
