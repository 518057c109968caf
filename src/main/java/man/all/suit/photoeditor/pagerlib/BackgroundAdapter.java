/*
 * Shows background images in a RecyclerView grid and downloads the one the user taps. Each bound
 * row has Glide load the item's title string as an image source into its ImageView. A tap stores
 * that string in SharedState.selectedImageUrl and starts ImageDownloadTask. The task shows a
 * progress dialog, fetches and decodes the image over HTTP on a background thread, then stores the
 * bitmap in SharedState.bitmap, dismisses the dialog and calls the listener's onDownloadFinished.
 * The listener must read the result from SharedState, because nothing is passed to it.
 */
package man.all.suit.photoeditor.pagerlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import man.all.suit.photoeditor.R;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ItemHolder> {

    /**
     * Backing list. The constructor replaces it with the caller's list by reference, so edits the
     * caller makes to that list show here until refresh swaps in a new one.
     */
    ArrayList<BackgroundItem> items = new ArrayList<>();
    LayoutInflater inflater;
    private Context context;

    BackgroundListener listener;

    public BackgroundAdapter(Context mContext, BackgroundListener listener, ArrayList<BackgroundItem> items) {
        this.context = mContext;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        // Overwrites the static SharedState.item on every bind, so it holds the item bound last,
        // not the one selected.
        SharedState.item = this.items.get(position);

        // The item's title is used as the image URL.
        com.bumptech.glide.RequestBuilder<Drawable> loadImage = com.bumptech.glide.Glide.with(this.context).load(SharedState.item.getTitle());
        loadImage.thumbnail(0.1f);
        // The launcher icon shows while loading and on failure, and DiskCacheStrategy.ALL keeps
        // both the source and the transformed image on disk.
        loadImage.centerCrop()
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the title at the position captured when this row was bound.
                SharedState.selectedImageUrl = BackgroundAdapter.this.items.get(position).getTitle();
                ImageDownloadTask task = new ImageDownloadTask();
                task.execute(SharedState.selectedImageUrl);
            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            this.imageView = itemView.findViewById(R.id.customeimageview);
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Starts the adapter on a fresh list of its own, leaving the list it was given untouched.
     */
    public void refresh() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size or addAll throws IndexOutOfBoundsException before anything is
     * notified. The inserted range starts at position and spans newItems.size() rows.
     */
    public void addAll(int position, ArrayList<BackgroundItem> newItems) {
        this.items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(this.inflater.inflate(R.layout.bg_itemlayout, viewGroup, false));
    }


    /**
     * AsyncTask runs onPreExecute on the UI thread, then doInBackground off it, then onPostExecute
     * back on the UI thread. The dialog field is therefore set before it is dismissed.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(String... urls) {

            Bitmap bitmap = null;
            // Only the first argument is used; execute is always called with one URL.
            String urlDisplay = urls[0];
            try {

                URL url = new URL(urlDisplay);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so bitmap
                // can be null even without an exception.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

            } catch (IOException e) {
                // On IOException the result is null, and onPostExecute still runs:
                // SharedState.bitmap becomes null and the listener is still notified.
                return null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            SharedState.bitmap = result;
            this.progressDialog.dismiss();

            listener.onDownloadFinished();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(BackgroundAdapter.this.context);
            this.progressDialog.setTitle("Background Downloading...");
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.show();
        }
    }

}
