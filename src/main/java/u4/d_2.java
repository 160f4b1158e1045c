/*
 * Joins c_2 with a5.d_2 into one type and declares no methods of its own.
 */
package u4;

public interface d_2 extends c_2, a5.d_2 {
}
