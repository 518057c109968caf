/*
 * Adds space to the left of every item except the first, so a row of n items gets n-1 gaps.
 */
package man.all.suit.photoeditor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space between neighbouring items of a horizontal list.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and a view with no adapter position (-1) get no offset. With a space of 8,
        // items 1 onward each get 8 px on the left.
        if (parent.getChildAdapterPosition(view) > 0)
            outRect.left = space;
    }
}
