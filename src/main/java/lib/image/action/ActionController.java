/*
 * Keeps a bounded, linear history of Action objects and a pointer to the one currently applied, so
 * an editor can step back and forth. addAction appends after the pointer, discards any redo tail,
 * and evicts the oldest entry when the limit is exceeded. undo and redo move the pointer one step
 * and call execute() on the entry they land on. Each entry is therefore re-applied as a state
 * rather than reversed. Every change to the pointer or the list ends in notifyCanUndoAndRedo,
 * which pushes the canUndo and canRedo flags to the optional listener.
 */
package lib.image.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 只是處理 Action 中的控制 例如 撤銷 重做<br></br>
 * execute 不會做任何實作的動作，需自行去透過抽象類別 Action 去 實現自己的 Action
 */

public class ActionController {
    private static final String TAG = ActionController.class.getSimpleName();

    private boolean isDebug = false;

    /**
     * 可事先儲存的動作數量
     */
    private int actionLimit = 50;
    /**
     * Ordered oldest first; entries after currentPointerIndex form the redo tail that the next
     * addAction drops.
     */
    private List<Action> actions;
    private ActionChangeListener actionChangeListener;
    /**
     * 當前編輯角色的指針位置,用於處理撤銷重複的功能
     */
    private int currentPointerIndex = -1;

    public ActionController(int actionLimit) {
        this(actionLimit, null);
    }

    public ActionController(int actionLimit, ActionChangeListener actionChangeListener) {

        // A limit of zero or below means no practical limit, because it is stored as
        // Integer.MAX_VALUE.
        this.actionLimit = actionLimit <= 0 ? Integer.MAX_VALUE : actionLimit;
        this.actionChangeListener = actionChangeListener;

        this.init();
    }

    private void init() {
        actions = new ArrayList<>();
    }


    /**
     * 添加動作
     */
    public void addAction(Action action) {
        // The index of the last entry before adding; -1 when empty, which matches the initial
        // pointer, so the first add takes the append branch.
        int origPointerIndex = actions.size() - 1;

        // Pointer at the end: append, then evict from the front. Example with limit 3: [A,B,C],
        // pointer 2, add D gives [A,B,C,D], then A is removed, leaving [B,C,D] with pointer 2.
        if (currentPointerIndex == origPointerIndex) {
            actions.add(action);
            // 清除超過限制數的動作
            if (actions.size() > actionLimit) {
                actions.remove(0);
                ((ArrayList) actions).trimToSize();
            }
        } else {
            // Pointer behind the end after undo: the redo tail is removed before
            // appending. Example: [A,B,C] with pointer 0 and adding D removes [B,C] and leaves
            // [A,D] with pointer 1.
            actions.subList(currentPointerIndex + 1, actions.size()).clear();
            actions.add(action);
        }

        currentPointerIndex = actions.size() - 1;

        if (isDebug) Log.d(TAG, "add " + action.getClass().getSimpleName() + " currentPointerIndex " + currentPointerIndex);

        notifyCanUndoAndRedo();
    }

    public boolean canRedo() {
        // True only with at least two entries and the pointer before the last one.
        return actions.size() > 1 && currentPointerIndex < actions.size() - 1;
    }

    /**
     * 是否可以 undo
     */
    public boolean canUndo() {
        // Index 0 is never undone past, so a single entry cannot be undone and acts as the base
        // state.
        return currentPointerIndex > 0;
    }

    /**
     * 清除所有動作
     */
    public void clearAllActions() {
        actions.clear();
        currentPointerIndex = -1;

        notifyCanUndoAndRedo();
    }

    /**
     * 執行指定索引位置的動作,用於user可自行查詢動作列表，指定哪個執行
     *
     */
    public void executeAction(int actionIndex) {
        // The index is checked against 0, actionLimit and getSize() before the pointer is moved.
        if ((actionIndex > -1) && (actionIndex <= actionLimit) && (actionIndex < actions.size())) {
            currentPointerIndex = actionIndex;
            actions.get(actionIndex).execute();
            notifyCanUndoAndRedo();
        } else {
            throw new IllegalArgumentException("actionIndex can not large than " + actionLimit + " and less than 0");
        }
    }

    public boolean executeCurrentAction() {

        if (actions.size() > 0 && currentPointerIndex > -1) {
            actions.get(currentPointerIndex).execute();
            notifyCanUndoAndRedo();
            return true;
        }

        return false;
    }

    public Action getCurrentAction() {
        return !actions.isEmpty() ? actions.get(currentPointerIndex) : null;
    }

    public int getCurrentPointerIndex() {
        return currentPointerIndex;
    }

    public int getSize() {
        return actions.size();
    }

    public void setActionChangeListener(ActionChangeListener actionChangeListener) {
        this.actionChangeListener = actionChangeListener;
    }


    /**
     * 設定可儲存的動作記錄數量
     */
    public void setActionLimit(int limit) {
        this.actionLimit = limit <= 0 ? Integer.MAX_VALUE : limit;

        // Keeps only the newest entries. Example: 5 entries and limit 3 give offset 2, so indices
        // 2 to 4 are kept, and the pointer moves to the new last entry even if it was behind
        // before.
        int offset = actions.size() - actionLimit;

        if (offset > 0) {
            actions.subList(0, offset).clear();
            ((ArrayList<Action>) actions).trimToSize();
            currentPointerIndex = actions.size() - 1;
            notifyCanUndoAndRedo();
        }
    }

    public void notifyCanUndoAndRedo() {

        if (isDebug) Log.d(TAG, "notifyCanUndoAndRedo listener == null? " + (actionChangeListener == null) + " canUndo " + canUndo() + " canRedo " + canRedo());

        if (actionChangeListener != null) {
            actionChangeListener.canUndoNotify(canUndo());
            actionChangeListener.canRedoNotify(canRedo());
        }
    }

    /**
     * 重做
     */
    public void redo() {

        if (isDebug) Log.d(TAG, "redo ");
        
        if (!canRedo()) {
            if (isDebug) Log.d(TAG, "can not redo");
            return;
        }
        
        // Pre-increment: the pointer moves first, then the entry it now points to is re-applied.
        actions.get(++currentPointerIndex).execute();
        notifyCanUndoAndRedo();
    }

    /**
     * 撤銷
     */
    public void undo() {
        if (isDebug) Log.d(TAG, "undo ");
        
        if (!canUndo()) {
            if (isDebug) Log.d(TAG, "can not undo");
            return;
        }

        // Pre-decrement: the previous entry is executed, restoring the state it recorded rather
        // than reversing the current one.
        actions.get(--currentPointerIndex).execute();
        notifyCanUndoAndRedo();
    }

    public interface ActionChangeListener {

        /**
         * 是否可重做
         */
        void canRedoNotify(boolean canRedo);

        /**
         * 是否可撤銷
         */
        void canUndoNotify(boolean canUndo);
    }
}
