/*
 * Binds a list of asset file names to a thumbnail grid and turns a tap into a full bitmap for the
 * host. The constructor publishes the list to AppData.backgroundImages and configures the global
 * Universal Image Loader, which onBindViewHolder then uses to load each thumbnail from the assets
 * background folder. A tap reopens the same asset, decodes it through toBitmap, and the listener
 * must read the result from the static SharedState.bitmap field, since onDownloadFinished carries
 * no argument.
 */
package man.all.suit.photoeditor.pagerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import man.all.suit.photoeditor.R;
import man.all.suit.photoeditor.AppData;

/**
 * Grid of images stored under assets/background/. Tapping one decodes it into
 * SharedState.bitmap and then notifies the callback.
 */
public class BackgroundGridAdapter extends RecyclerView.Adapter<BackgroundGridAdapter.BackgroundViewHolder> {
    Context context;
    ArrayList<String> imagePaths = new ArrayList();
    LayoutInflater inflater;
    BackgroundListener callback;

    public BackgroundGridAdapter(Context ctx, BackgroundListener callback, ArrayList<String> imagePaths) {
        this.context = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths = imagePaths;
        this.callback = callback;
        // The same list object is also reachable through this static field, so later changes to it
        // are visible there too.
        AppData.backgroundImages = imagePaths;
        initImageLoader(ctx);
    }

    /**
     * Returns a BitmapDrawable's own bitmap without copying; any other drawable is drawn into a
     * new ARGB_8888 bitmap of its intrinsic size, which must be positive.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds start at 10,10, so for a 200 by 100 drawable the picture is squeezed into 190 by
        // 90 pixels and the top and left 10-pixel strips stay transparent.
        drawable.setBounds(10, 10, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void initImageLoader(Context context) {
        // The built display options are not passed on; the configuration gets null options.
        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(android.R.drawable.stat_sys_download).showImageForEmptyUri(android.R.drawable.ic_dialog_alert).showImageOnFail(android.R.drawable.stat_notify_error).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // LIFO serves the most recently requested thumbnails first, disk files are named by the
        // MD5 of the URI, and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(null).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder viewholder, final int position) {
        ImageLoader.getInstance().displayImage("assets://background/" + this.imagePaths.get(position), viewholder.image);
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position is the value captured when this holder was bound, not re-read at click
                // time.
                String imagePath = imagePaths.get(position);
                try (InputStream input = context.getAssets().open("background/" + imagePath.replace("assets://background/", ""))) {
                    Drawable d = Drawable.createFromStream(input, null);
                    SharedState.bitmap = toBitmap(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The callback runs even when the asset could not be opened;
                // SharedState.bitmap then keeps its previous value.
                callback.onDownloadFinished();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        if (imagePaths != null) {
            return imagePaths.size();
        }
        return 0;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BackgroundViewHolder(inflater.inflate(R.layout.traditional_cloth_grid, viewGroup, false));
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BackgroundViewHolder(View cardView) {
            super(cardView);
            this.image = cardView.findViewById(R.id.clothitems);
        }
    }
}
