/*
 * Presents a catalogue of suit images and turns a tap into a downloaded bitmap for the hosting
 * activity. Construction also configures the shared Universal Image Loader singleton, while row
 * images themselves are loaded through Glide with a spinner shown until ready. The chosen category
 * lives in AppData and is consulted twice: once at bind time to pick the preview URL and again at
 * click time to pick the URL to download. A click writes AppData.selectedImageUrl, then a
 * DownloadImageTask runs its dialog, network fetch and hand-off in the AsyncTask order
 * onPreExecute, doInBackground, onPostExecute.
 */
package man.all.suit.photoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lists ImageItems and picks each one's URL by AppData.selectedCategory. A click downloads that
 * URL into AppData.collectionBitmap and closes the activity with RESULT_OK.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    /**
     * Serves as the Glide context, the dialog's context and the screen that the download task ends
     * with setResult and finish.
     */
    CollactionActivity activity;
    private LayoutInflater inflater;
    public ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Overwritten on every bind; only valid within the current onBindViewHolder call.
     */
    ImageItem currentItem;

    public CollectionAdapter(CollactionActivity activity, ArrayList<ImageItem> data) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = data;
        // Each new adapter re-runs the singleton configuration with identical settings.
        initImageLoader(activity);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mandreshlist_single, parent, false);

        return new CollectionViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder, final int position) {

        currentItem = items.get(position);

        // Shown again on each bind because a recycled holder may carry a spinner hidden by its
        // previous load. When AppData.selectedCategory matches none of the five names below, no
        // load starts, so the spinner stays and the image view keeps whatever it showed before.
        holder.progressBar.setVisibility(View.VISIBLE);

        // Each branch differs only in the ImageItem getter: formal uses getFormalUrl, blezer
        // getBlezerUrl, tshirts getTshirtsUrl, onlysuit getOnlySuitUrl and traditional
        // getTraditionalUrl.
        if (AppData.selectedCategory == "formal") {

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(currentItem.getFormalUrl());
            // Returning false lets Glide place the resource or its error image as usual; the
            // spinner is hidden only on success.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

            });
            // into binds the request to this ImageView, so Glide drops any earlier request still
            // running for the recycled view.
            requestBuilder.into(holder.imageView);

        } else if (AppData.selectedCategory == "blezer") {

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(currentItem.getBlezerUrl());
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

            });

            requestBuilder.into(holder.imageView);

        } else if (AppData.selectedCategory == "tshirts") {

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(currentItem.getTshirtsUrl());
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

            });

            requestBuilder.into(holder.imageView);

        } else if (AppData.selectedCategory == "onlysuit") {

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(currentItem.getOnlySuitUrl());
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

            });

            requestBuilder.into(holder.imageView);

        } else if (AppData.selectedCategory == "traditional") {

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(currentItem.getTraditionalUrl());
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

            });

            requestBuilder.into(holder.imageView);
        }

        // The category is checked anew at click time, so if it changed after binding, the download
        // uses the new category's URL for this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppData.selectedCategory == "formal") {
                    AppData.selectedImageUrl = items.get(position).getFormalUrl();
                    // The URL is kept in AppData as well as passed to a fresh task; an AsyncTask
                    // instance can be executed only once, so each click needs a new one.
                    new DownloadImageTask().execute(AppData.selectedImageUrl);
                } else if (AppData.selectedCategory == "blezer") {
                    AppData.selectedImageUrl = items.get(position).getBlezerUrl();
                    new DownloadImageTask().execute(AppData.selectedImageUrl);
                } else if (AppData.selectedCategory == "tshirts") {
                    AppData.selectedImageUrl = items.get(position).getTshirtsUrl();
                    new DownloadImageTask().execute(AppData.selectedImageUrl);
                } else if (AppData.selectedCategory == "onlysuit") {
                    AppData.selectedImageUrl = items.get(position).getOnlySuitUrl();
                    new DownloadImageTask().execute(AppData.selectedImageUrl);
                } else if (AppData.selectedCategory == "traditional") {
                    AppData.selectedImageUrl = items.get(position).getTraditionalUrl();
                    new DownloadImageTask().execute(AppData.selectedImageUrl);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // Guards against a null list by reporting zero rows.
        return items != null ? items.size() : 0;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ProgressBar progressBar;

        public CollectionViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.mandreshsingle);
            progressBar = itemView.findViewById(R.id.progress);

        }
    }

    /**
     * Configures the process-wide ImageLoader: thread priority 3, a single cached size per image
     * in memory, disk cache files named by an MD5 hash, and the newest queued task processed
     * first.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        // the built options are not used; the configuration gets no default options
        builder.build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(null)
                .build();

        // Installs the configuration on the global singleton that ImageLoader.getInstance returns
        // everywhere in the process.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Runs one download per instance. onPreExecute and onPostExecute run on the main thread and
     * share progressDialog; doInBackground runs on a worker thread, so network access stays off
     * the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is read; each execute call above passes exactly one URL.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // An HTTP error status makes getInputStream throw an IOException, which the catch
            // below absorbs; a malformed URL does too, since MalformedURLException is an
            // IOException.
            try {
                URL url = new URL(urldisplay);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null, without throwing, when the bytes are not a decodable
                // image.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                // a failed download yields no bitmap
            }
            // A null result is still delivered. onPostExecute stores it and reports RESULT_OK
            // either way, so readers of collectionBitmap must handle null.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Set before setResult and finish, so the bitmap is already in place when the
            // activity's result is delivered.
            AppData.collectionBitmap = result;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the download starts; onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("ManSuit Downloading");
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }

}
