/*
 * Binds FiltersListFragment's recyclerView to the recycler_view view, failing if that view is
 * missing or has another type; unbind does nothing.
 */
package man.all.suit.photoeditor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FiltersListFragment_ViewBinding implements Unbinder {
    public FiltersListFragment_ViewBinding(FiltersListFragment filtersListFragment, View view) {
        filtersListFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {

    }
}
