/*
 * Binds each ThumbnailItem's preview image into a thumbnail_list_item and, on tap, passes that
 * item's filter to the listener given at construction. The list is held by reference, so changes
 * to it show only after the adapter is notified.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

/**
 * Filter previews in a strip; a tap hands the preview's filter to the listener.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailViewHolder> {

    private Context context;
    private List<ThumbnailItem> thumbnailItems;
    private ThumbnailClickListener listener;

    public ThumbnailsAdapter(Context context, List<ThumbnailItem> thumbnailItems, ThumbnailClickListener listener) {
        this.context = context;
        this.thumbnailItems = thumbnailItems;
        this.listener = listener;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_list_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // final lets the click lambda capture this position's item.
        final ThumbnailItem thumbnailItem = thumbnailItems.get(position);
        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        // The listener is replaced on each bind, so a recycled view always reports the filter it
        // currently shows.
        holder.thumbnail.setOnClickListener(view -> listener.onFilterSelected(thumbnailItem.filter));
    }

    @Override
    public int getItemCount() {
        return thumbnailItems.size();
    }

    public interface ThumbnailClickListener {
        /**
         * Receives the tapped preview's filter, called from the click on the UI thread.
         */
        void onFilterSelected(Filter filter);
    }

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ThumbnailViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
