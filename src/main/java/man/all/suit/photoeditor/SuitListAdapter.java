/*
 * Shows one suit_list_item per name in a RecyclerView and loads each picture from assets with
 * Eraser.loadAssetBitmap. The chosen suit reaches the caller through the static
 * AppData.collectionBitmap rather than the result intent, which carries only RESULT_OK.
 */
package man.all.suit.photoeditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid of the suits stored under assets/mansuit/. Tapping one puts its image in
 * AppData.collectionBitmap and closes the activity with RESULT_OK.
 */
public class SuitListAdapter extends RecyclerView.Adapter<SuitListAdapter.SuitViewHolder> {
    Activity activity;
    ArrayList<String> names;

    public SuitListAdapter(Activity activity, ArrayList<String> names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public SuitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuitViewHolder(LayoutInflater.from(activity).inflate(R.layout.suit_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SuitViewHolder holder, int position) {
        String name = names.get(position);
        // The image is decoded on every bind; nothing is cached.
        holder.image.setImageBitmap(Eraser.loadAssetBitmap(activity, "mansuit/" + name));
        // The listener is set on each bind and captures this position's name, so a recycled holder
        // picks the suit it now shows.
        holder.itemView.setOnClickListener(v -> {
            // Set before finishing, so the caller finds it when the result arrives.
            AppData.collectionBitmap = Eraser.loadAssetBitmap(activity, "mansuit/" + name);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class SuitViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public SuitViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.suit_image);
        }
    }
}
