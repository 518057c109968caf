package man.all.suit.photoeditor;

import man.all.suit.photoeditor.pagerlib.CategoryTabsFragment;

/**
 * The editor's listener for the background panel; the panel asks nothing of it.
 */
public class EraserStickerListener implements CategoryTabsFragment.PageListener {
    private final Eraser eraser;

    public EraserStickerListener(Eraser eraser) {
        this.eraser = eraser;
    }
}
