/*
 * Lists the file names in the app's "background" asset folder and shows them in a three-column
 * grid through BackgroundGridAdapter, which also gets the host listener read from Eraser.instance.
 * The list is built once per view in onCreateView. onDestroyView drops the grid reference and
 * onLowMemory empties Glide's caches, and both end with a garbage-collection request.
 */
package man.all.suit.photoeditor.pagerlib;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import man.all.suit.photoeditor.Eraser;
import man.all.suit.photoeditor.R;

public class AssetBackgroundsFragment extends Fragment {
    String[] assetNames;
    private RecyclerView recyclerView;
    BackgroundListener eraserHost;
    public AssetBackgroundsFragment() {
    }
    /**
     * Returns the names of the entries directly under path inside the packaged assets, relative to
     * that folder; getContext() must be non-null, so this works only while the fragment is
     * attached.
     */
    private String[] listAssets(String path) throws IOException
    {
        return getContext().getAssets().list(path);
    }
    /**
     * Only asks the runtime to run finalizers and collect; these calls are hints and may return
     * without freeing anything.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the grid reference is dropped to let the old view
        // hierarchy be collected.
        recyclerView=null;
        forceGc();

    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Disk cache is cleared off the main thread, memory cache on it
            // Read now: the fragment may be detached when the thread runs.
            final Context context = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            Glide.get(getActivity()).clearMemory();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Runs even when clearing failed, since both catch blocks only print the error.
        forceGc();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Turns off StrictMode checks for the calling (main) thread, so the asset listing below is
        // not flagged as disk access there.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        eraserHost= Eraser.instance;

        try
        {
            assetNames = listAssets("background");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter gets its own list copied from the array, so later changes to assetNames do
        // not reach the grid.
        this.recyclerView.setAdapter(new BackgroundGridAdapter(getActivity(), eraserHost,new ArrayList<String>(Arrays.asList(assetNames))));
        return view;

    }



}
