/*
 * Redeclares the inherited no-argument poll method, which returns an Object.
 */
package u4;

public interface e_2 extends f_2 {
    @Override
    Object poll();
}
