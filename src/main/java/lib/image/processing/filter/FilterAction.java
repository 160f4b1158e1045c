/*
 * Records the index of the filter (in FilterManager's list) that PhotoProcessingView showed;
 * executing it shows that filter again.
 */
package lib.image.processing.filter;

import lib.image.action.Action;
import lib.image.processing.view.PhotoProcessingView;

public class FilterAction implements Action {

    private PhotoProcessingView photoProcessingView;
    private int filterTypeIndex;

    public FilterAction(PhotoProcessingView photoProcessingView, int filterTypeIndex) {
        this.photoProcessingView = photoProcessingView;
        this.filterTypeIndex = filterTypeIndex;
    }

    @Override
    public void execute() {
        photoProcessingView.setImageFilterTypeIndex(filterTypeIndex);
    }
}
