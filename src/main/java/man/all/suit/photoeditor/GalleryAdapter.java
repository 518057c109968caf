/*
 * Shows image files from the device as a grid of small thumbnails, one per path in the list given
 * to the constructor. getView reuses rows through a GalleryViewHolder stored as the view's tag.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Static, so the list from the most recently constructed adapter is shared by all instances.
     * getCount, getItem and getView read this adapter's own paths.
     */
    static ArrayList<String> allPaths = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();

    /**
     * Leaves paths empty and inflater null; getCount then reports zero, so getView, which needs
     * the inflater, is not reached.
     */
    public GalleryAdapter(Context actContext){
    }

    public GalleryAdapter(Context context, ArrayList<String> imagePaths) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        paths = imagePaths;
        allPaths = imagePaths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GalleryAdapter.GalleryViewHolder holder = null;
        if (view == null) {
            holder = new GalleryAdapter.GalleryViewHolder();
            view = inflater.inflate(R.layout.galleryphotoitemgrid, null);
            holder.imageView = view.findViewById(R.id.item_List);
            view.setTag(holder);
        } else {
            holder = (GalleryAdapter.GalleryViewHolder) view.getTag();
        }
        // Each call decodes the whole file again, also for recycled rows, then ThumbnailUtils
        // scales and center-crops it to 110 by 110 pixels.
        holder.imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(paths.get(position)), 110, 110));

        return view;
    }


    class GalleryViewHolder {
        ImageView imageView;
    }
}
