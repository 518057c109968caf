/*
 * Shows a bucket's image paths as square thumbnails loaded by Universal Image Loader, each a third
 * of the screen width. Tapping a thumbnail adds its path to the shared Gallery.selectedImagePaths,
 * at most one, and rebuilds a horizontal strip in the RecyclerView passed to the constructor. The
 * nested SelectedImageAdapter shows that same list with a delete button per item that removes from
 * it, freeing the single slot. initImageLoader configures the global ImageLoader singleton and
 * runs from onCreateViewHolder, before any thumbnail is displayed.
 */
package man.all.suit.photoeditor.media_gallry.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import man.all.suit.photoeditor.R;
import man.all.suit.photoeditor.media_gallry.Gallery;
import man.all.suit.photoeditor.media_gallry.GalleryConstants;
import man.all.suit.photoeditor.media_gallry.listener.ScreenUtils;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Sizes the cell, requests the image asynchronously, then wires the tap that adds this path to
     * the selection.
     */
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Example: a 1080 px wide screen gives 360 x 360 px thumbnails, three across, matching the
        // grid's three columns.
        holder.thumbnail.getLayoutParams().width = ScreenUtils.getScreenWidth(activity) / 3;
        holder.thumbnail.getLayoutParams().height = ScreenUtils.getScreenWidth(activity) / 3;

        String path = imagePaths.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888; the placeholder shows until the
        // decoded bitmap arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.placeholder).build();
        imageLoader.displayImage("file://" + path, holder.thumbnail, options);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.e("ABBBCD", "onClick: " + GalleryConstants.clickCount);

                // Caps the selection at one image: with one already picked, a tap only shows a
                // toast.
                if (Gallery.selectedImagePaths.size() >= 1) {
                    Toast.makeText(activity, "can't select more than 1 image", Toast.LENGTH_SHORT).show();
                } else {
                    Gallery.selectedImagePaths.add(imagePaths.get(position));
                    Log.e("Logwala", "onClick: -->" + Gallery.selectedImagePaths.size());
                    // The strip adapter wraps Gallery.selectedImagePaths itself, so its deletes
                    // edit the same list the select button sends.
                    selectedAdapter = new SelectedImageAdapter(activity, Gallery.selectedImagePaths);
                    selectedRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                    selectedRecycler.setAdapter(selectedAdapter);
                    selectedAdapter.notifyDataSetChanged();

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Returning the position gives each position its own view type, so holders are not reused
     * across positions and onCreateViewHolder runs once per distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private List<String> imagePaths;
    private Activity activity;
    ImageLoader imageLoader;


    /**
     * Keeps imagePaths by reference; selectedImages is the strip RecyclerView that taps fill.
     */
    public ImageAdapter(Activity activity, List<String> imagePaths, List<Boolean> selection, RecyclerView selectedImages) {
        this.imagePaths = imagePaths;
        this.activity = activity;
        selectedRecycler = selectedImages;

    }


    SelectedImageAdapter selectedAdapter;
    RecyclerView selectedRecycler;


    /**
     * Shows the selected paths in a horizontal strip; it holds the caller's list, so removals
     * change that list too.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

        ArrayList<String> selectedPaths;
        Context context;

        public SelectedImageAdapter(Context context, ArrayList<String> selectedPaths) {
            this.selectedPaths = selectedPaths;
            this.context = context;
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedViewHolder(LayoutInflater.from(context).inflate(R.layout.pick_image_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            // Glide is given the raw path without a scheme.
            Glide.with(context).load(selectedPaths.get(position)).placeholder(R.drawable.placeholder).into(holder.imageView);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at the position captured at bind time, then redraws the
                    // whole strip.
                    selectedPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedPaths.size();
        }

        public class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout deleteButton;

            public SelectedViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                deleteButton = itemView.findViewById(R.id.delete_img);
            }
        }
    }

    /**
     * Sets up disk and memory caching for the global ImageLoader with a three-thread FIFO queue.
     */
    private void initImageLoader() {


        File cacheDir = StorageUtils.getCacheDirectory(activity);

        // The max heap in bytes; example: 268435456 becomes a memory cache of 53687091 bytes after
        // the division by five below.
        final int cacheSize = (int) Runtime.getRuntime().maxMemory();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(activity);
        // Bounds the size of bitmaps kept in memory and on disk to 480 x 800.
        config.memoryCacheExtraOptions(480, 800);
        config.defaultDisplayImageOptions(options);
        config.diskCacheExtraOptions(480, 800, null);
        config.threadPoolSize(3);
        config.threadPriority(3);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Keeps one decoded size per image URI in memory instead of several.
        config.denyCacheImageMultipleSizesInMemory();
        // Memory cache sized to a fifth of the max heap
        config.memoryCache(new LruMemoryCache(cacheSize / 5));
        config.diskCache(new UnlimitedDiskCache(cacheDir));
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        config.imageDownloader(new BaseImageDownloader(activity));
        config.imageDecoder(new BaseImageDecoder(false));

        // Set after the options above, so createSimple's options become the defaults in the built
        // configuration.
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        ImageLoaderConfiguration conf = config.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(conf);

    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Configures the loader before the holder exists, since onBindViewHolder then calls
        // displayImage.
        initImageLoader();
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.iv_thumb);
        }
    }

}
