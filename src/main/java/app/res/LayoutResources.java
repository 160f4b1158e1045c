/*
 * Holds the single integer constant layoutId for other code to reference.
 */
package app.res;

public abstract class LayoutResources {
    public static final int layoutId = 2130969628;
}
