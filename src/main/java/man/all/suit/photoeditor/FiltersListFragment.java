/*
 * Shows a horizontal strip of filter previews and reports the tapped filter to a listener.
 * onCreateView binds the view with ButterKnife, builds the adapter over the filters list, and then
 * starts loadThumbnails from AppData.sharedBitmap. loadThumbnails builds one unfiltered preview
 * plus one preview per filter pack entry on a new thread, and then swaps them into the list on the
 * UI thread. Taps come back from the adapter through onFilterSelected and are forwarded only if
 * setFilterListener has supplied a listener.
 */
package man.all.suit.photoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zomato.photofilters.imageprocessors.Filter;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

public class FiltersListFragment extends Fragment implements ThumbnailsAdapter.ThumbnailClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null before that.
     */
    RecyclerView recyclerView;

    ThumbnailsAdapter thumbnailsAdapter;
    /**
     * The adapter holds this same list object, so updates change its contents instead of replacing
     * it.
     */
    List<ThumbnailItem> filters;
    FilterSelectListener filterListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filters_list, container, false);

        ButterKnife.bind(this, rootView);

        filters = new ArrayList<>();

        thumbnailsAdapter = new ThumbnailsAdapter(getActivity(), filters, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Converts 8 dp to pixels for the gap between thumbnails; at density 2.0 this gives 16 px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacingDecoration(space));

        recyclerView.setAdapter(thumbnailsAdapter);

        // A null bitmap makes the previews use AppData.sharedBitmap at full size.
        loadThumbnails(null);

        return rootView;
    }

    /**
     * A non-null bitmap is scaled to 100x100 without keeping its aspect ratio. If both that bitmap
     * and the shared bitmap are null, the list is left unchanged.
     */
    public void loadThumbnails(final Bitmap bitmap) {
        // Taken here, on the UI thread: the fragment may be detached by the time the thread ends.
        final Activity activity = getActivity();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Bitmap thumbImage;

                if (bitmap == null)
                    thumbImage = AppData.sharedBitmap;
                else
                    thumbImage = Bitmap.createScaledBitmap(bitmap, 100, 100, false);

                if (thumbImage == null)
                    return;

                // clear previous filters first
                ThumbnailsManager.clearThumbs();

                // This first item has no filter, so it serves as the unfiltered preview.
                ThumbnailItem filterNormal = new ThumbnailItem();
                filterNormal.image = thumbImage;
                activity.getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(filterNormal);

                List<Filter> subFilters;

                // Every filter gets an item built on the same thumbImage; processThumbs then
                // renders the filtered images.
                subFilters = FilterPack.getFilterPack(activity);
                for (Filter filter : subFilters) {
                    ThumbnailItem thumbnailItem = new ThumbnailItem();
                    thumbnailItem.image = thumbImage;
                    thumbnailItem.filter = filter;
                    filter.getName();
                    ThumbnailsManager.addThumb(thumbnailItem);
                }

                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(activity);

                // The adapter's list changes only on the UI thread, together with its update.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filters.clear();
                        filters.addAll(thumbs);
                        thumbnailsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Taps are dropped until a listener has been set.
        if (filterListener != null)
            filterListener.onFilterSelected(filter);
    }

    public void setFilterListener(FilterSelectListener filterListener) {
        this.filterListener = filterListener;
    }

    public interface FilterSelectListener{
        void onFilterSelected(Filter filter);
    }
}
