/*
 * Shows a list of ad images and opens a link when one is tapped. Each BackgroundItem supplies two
 * strings: its title is handed to Glide as the image to load into the row's ImageView, and its
 * description is parsed as a URI and opened with an ACTION_VIEW intent. A row's progress bar is
 * hidden once Glide reports the image ready.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import man.all.suit.photoeditor.pagerlib.BackgroundItem;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {

    public Context context;
    private LayoutInflater inflater;
    ArrayList<BackgroundItem> items = new ArrayList<>();
    /**
     * Reassigned on every bind, so it only describes the row bound most recently; the click
     * handler reads the list again instead.
     */
    BackgroundItem currentItem;

    public AdsAdapter(Context context, ArrayList<BackgroundItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    @Override
    public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both branches inflate the same layout. No getItemViewType override is declared here, so
        // the default type 0 takes the first branch.
        switch (viewType){
            case 0:

                return new AdsViewHolder(inflater.inflate(R.layout.ads_itms, parent, false));

            default:

                return new AdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_itms,parent,false));

        }
    }


    @Override
    public void onBindViewHolder(final AdsViewHolder holder, final int position) {

        currentItem = items.get(position);

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(currentItem.getTitle());

        // Both callbacks return false, leaving Glide to set the drawable or error image itself.
        // Only success hides the spinner, so a failed load keeps it showing.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(holder.imageView);

        holder.itemView.setOnClickListener(view -> {


            // Uses the position captured when this row was bound.
            String url = items.get(position).getDescription();
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because context may be any Context, not only an Activity; starting an
                // activity from a non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // links that cannot be opened are ignored
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return items != null ? items.size() : 0;
    }


    public class AdsViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView imageView;

        public AdsViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            imageView = itemView.findViewById(R.id.single_item);

        }
    }


}
