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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import d.c.a.b.d_2;
import d.c.a.b.j.g;
import d.c.a.c.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import man.all.suit.photoeditor.R;
import man.all.suit.photoeditor.media_gallry.Gallery;
import man.all.suit.photoeditor.media_gallry.GalleryConstants;
import man.all.suit.photoeditor.media_gallry.listener.ScreenUtils;

/**
 * Grid of one bucket's images. Tapping an image adds it to Gallery.selectedImagePaths and shows it
 * in the horizontal selected strip. At most one image may be selected at a time.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Square cells a third of the screen wide, matching the 3-column grid. For example, a 1080
        // px screen gives 360×360.
        holder.thumbnail.getLayoutParams().width = ScreenUtils.getScreenWidth(activity) / 3;
        holder.thumbnail.getLayoutParams().height = ScreenUtils.getScreenWidth(activity) / 3;

        String Path = imagePaths.get(position);
        d_2 imageLoader = d_2.b();
        d.c.a.b.c_2 options = new d.c.a.b.c_2.b_2().b(true)
                .a(d.c.a.b.j.d_2.EXACTLY_STRETCHED)
                .a(true).a(Bitmap.Config.RGB_565)
                .c(R.drawable.placeholder).a();
        imageLoader.a("file://" + Path, holder.thumbnail, options);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.e("ABBBCD", "onClick: " + GalleryConstants.clickCount);

                // Any existing selection blocks a new pick until it is removed from the strip.
                if (Gallery.selectedImagePaths.size() >= 1) {
                    Toast.makeText(activity, "can't select more than 1 image", Toast.LENGTH_SHORT).show();
                } else {
                    Gallery.selectedImagePaths.add(imagePaths.get(position));
                    Log.e("Logwala", "onClick: -->" + Gallery.selectedImagePaths.size());
                    // A new strip adapter is built on every pick over the same static list.
                    // Deletions in the strip therefore change Gallery.selectedImagePaths directly.
                    selectedAdapter = new SelectedImageAdapter(activity, Gallery.selectedImagePaths);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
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
     * Each position is its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder, and with it initImageLoader, runs once per distinct position created.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private List<String> imagePaths;
    private Activity activity;
    d_2 imageLoader;


    /**
     * selectedImages is the strip that receives picks; it must be non-null before any image is
     * tapped.
     */
    public ImageAdapter(Activity activity, List<String> imagePaths, List<Boolean> selection, RecyclerView selectedImages) {
        this.imagePaths = imagePaths;
        this.activity = activity;
        selectedRecycler = selectedImages;

    }


    SelectedImageAdapter selectedAdapter;
    RecyclerView selectedRecycler;


    /**
     * Horizontal strip of picked images with a delete button on each, backed by the list passed
     * in.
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
            ((RequestBuilder) Glide.with(context).load(selectedPaths.get(position)).b(R.drawable.placeholder)).into(holder.imageView);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every item, so the captured positions are refreshed after each removal.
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

    private void initImageLoader() {


        File cacheDir = e_2.a(activity);

        // maxMemory is in bytes. For example, a 256 MiB heap gives 268435456, and the fifth used
        // below is 53687091.
        final int memClass = ((int) Runtime.getRuntime().maxMemory());
        final int cacheSize = memClass;

        d.c.a.b.c_2 options = new d.c.a.b.c_2.b_2()
                .a(true)
                .c(true)
                .a();

        d.c.a.b.e_2.b_2 config = new d.c.a.b.e_2.b_2(activity);
        config.a(480, 800);
        config.a(options);
        config.a(480, 800, null);
        config.a(3);
        config.b(3);
        config.a(g.FIFO);
        config.b();
        // Memory cache sized to a fifth of the max heap
        config.a(new d.c.a.a.b.b.b_2(cacheSize / 5));
        config.a(new d.c.a.a.a.b.b_2(cacheDir));
        config.b(new d.c.a.a.a.c.b_2());
        config.a(new d.c.a.b.m.a_2(activity));
        config.a(new d.c.a.b.k.a_2(false));

        config.a(d.c.a.b.c_2.t());
        d.c.a.b.e_2 conf = config.a();
        imageLoader = d_2.b();
        imageLoader.a(conf);

    }


    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs for every holder created, not once per adapter.
        initImageLoader();
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.iv_thumb);
            TextView durationText = (TextView) v.findViewById(R.id.tv_duration);
        }
    }

}
