/*
 * Records the stickers of a StickerViewGroup as data; executing it rebuilds those stickers.
 */
package lib.image.processing.sticker;

import java.util.ArrayList;
import java.util.List;

import lib.image.action.Action;

public class StickerViewGroupAction implements Action {

    private StickerViewGroup stickerViewGroup;
    private List<StickerView.StickerViewData> dataList = new ArrayList<>();

    public StickerViewGroupAction(StickerViewGroup stickerViewGroup, List<StickerView.StickerViewData> dataList) {
        this.stickerViewGroup = stickerViewGroup;
        this.dataList.addAll(dataList);
    }

    @Override
    public void execute() {
        stickerViewGroup.setStickerViews(dataList);
    }
}
