/*
 * One step of an editor's history. ActionController keeps these in order and calls execute() on
 * the entry it moves to, so an Action re-applies the state it recorded.
 */
package lib.image.action;

public interface Action {

    void execute();
}
