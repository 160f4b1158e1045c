/*
 * Adds a single int-to-int operation to the contract inherited from f_2.
 */
package u4;

public interface c_2 extends f_2 {
    int k(int value);
}
