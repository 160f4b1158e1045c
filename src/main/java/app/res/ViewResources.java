/*
 * Holds the single integer constant viewId for other code to reference.
 */
package app.res;

public abstract class ViewResources {
    public static final int viewId = 2131363635;
}
