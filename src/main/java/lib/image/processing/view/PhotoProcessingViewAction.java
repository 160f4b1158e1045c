/*
 * One step of PhotoProcessingView's main history: the filter, sticker and paint actions recorded
 * together, executed in the order they were added.
 */
package lib.image.processing.view;

import java.util.ArrayList;
import java.util.List;

import lib.image.action.Action;

public class PhotoProcessingViewAction implements Action {

    private List<Action> actions = new ArrayList<>();

    public void addAction(Action action) {
        actions.add(action);
    }

    @Override
    public void execute() {
        for (Action action : actions) {
            action.execute();
        }
    }
}
