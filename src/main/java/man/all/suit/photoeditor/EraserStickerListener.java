/*
 * Carries no state and no methods of its own beyond implementing
 * CategoryTabsFragment.PageListener.
 */
package man.all.suit.photoeditor;

import man.all.suit.photoeditor.pagerlib.CategoryTabsFragment;

/**
 * The editor's listener for the background panel; the panel asks nothing of it.
 */
public class EraserStickerListener implements CategoryTabsFragment.PageListener {
    public EraserStickerListener(Eraser eraser) {
    }
}
