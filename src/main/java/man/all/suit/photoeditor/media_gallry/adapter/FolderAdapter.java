/*
 * Binds parallel lists of folder names and cover image paths to grid cells, each showing its title
 * and a center-cropped cover loaded by Glide. The lists are kept by reference, so the activity
 * refills them in place and then calls notifyDataSetChanged. The item count follows folderNames,
 * so folderPaths must hold at least as many entries.
 */
package man.all.suit.photoeditor.media_gallry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import man.all.suit.photoeditor.R;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Index-aligned with folderPaths: position i pairs a name with its cover path.
     */
    private List<String> folderNames;
    private List<String> folderPaths;
    private Activity activity;

    public FolderAdapter(Activity activity, List<String> folderNames, List<String> folderPaths) {
        this.folderNames = folderNames;
        this.folderPaths = folderPaths;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.titleText.setText(folderNames.get(position));
        Glide.with(activity).load("file://" + folderPaths.get(position)).centerCrop().into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // Counted from folderNames alone, so a shorter folderPaths would fail in onBindViewHolder.
        return folderNames.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;

        public FolderViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_title);
            thumbnail = v.findViewById(R.id.iv_thumb);
        }
    }

}
