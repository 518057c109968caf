/*
 * Callback for taps and long presses on a gallery item at a position.
 */
package man.all.suit.photoeditor.media_gallry.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);
}
