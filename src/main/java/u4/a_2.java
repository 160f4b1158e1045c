/*
 * Adds one boolean test on any object to the inherited interface contract.
 */
package u4;

public interface a_2 extends o4.e_2 {
    boolean m(Object value);
}
