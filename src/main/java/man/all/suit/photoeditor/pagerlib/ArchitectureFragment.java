/*
 * Shows a three-column grid of architecture backgrounds fetched as a JSON array from a remote URL.
 * onCreateView installs an adapter over the backgrounds list and starts the fetch, and the
 * response runs populateFromJson, which rebuilds the list from each element's title and installs a
 * fresh adapter. With no active connection only a toast is shown. On low memory it clears Glide's
 * disk cache on a worker thread and its memory cache on the calling thread, then requests a
 * garbage collection.
 */
package man.all.suit.photoeditor.pagerlib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import man.all.suit.photoeditor.Eraser;
import man.all.suit.photoeditor.NetworkQueues;
import man.all.suit.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchitectureFragment extends Fragment {
    /**
     * JSON array source for this category; each element must carry a string title, the only field
     * read.
     */
    String jsonUrl = "https://backgrounds-store.example/application/backgrounds/bgjson/architecture.json";
    private RecyclerView recyclerView;
    /**
     * Taken from Eraser.instance in onCreateView and handed to every adapter this fragment builds.
     */
    BackgroundListener eraserHost;
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    public BackgroundAdapter adapter;

    public ArchitectureFragment() {
    }
    /**
     * Finalizers are run first, then two collection requests follow; none of these calls
     * guarantees that memory is freed.
     */
    public static void runGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the grid with its view; a populateFromJson that runs later then throws inside
        // its guarded block instead of updating a destroyed view.
        recyclerView = null;

        runGc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {


            // Read now: the fragment may be detached when the thread runs.
            final Context context = getActivity();
            // Glide requires clearDiskCache off the main thread, so it gets its own thread, while
            // clearMemory below must run on the main thread, where onLowMemory is called.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            thread.start();
            Glide.get(getActivity()).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        runGc();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bg_recyclerview, container, false);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        eraserHost = Eraser.instance;
        recyclerView = v.findViewById(R.id.recyclerview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The grid starts from whatever backgrounds holds (empty on first creation) until the
        // fetch completes.
        adapter = new BackgroundAdapter(getActivity(), eraserHost, backgrounds);
        recyclerView.setAdapter(adapter);

        fetchBackgrounds();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void populateFromJson(JSONArray jsonArray) {
        // The list is refilled from scratch on each response, so repeated fetches do not append
        // duplicates.
        if (backgrounds != null) {
            backgrounds.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BackgroundItem backgroundItem = new BackgroundItem();
                backgroundItem.setTitle(jsonObject.getString("title"));
                backgrounds.add(backgroundItem);
            } catch (JSONException e) {
                // The first element without a string title stops parsing: with three elements
                // where the second lacks one, backgrounds keeps only the first, and the current
                // adapter is told to redraw instead of being replaced.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                return;
            }
        }
        try {
            // Reached only when every element parsed; a new adapter and layout manager replace the
            // ones from onCreateView.
            adapter = new BackgroundAdapter(getActivity(), eraserHost, backgrounds);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.refresh();
            adapter.addAll(0, backgrounds);
        } catch (Exception e2) {

        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the first
        // check covers before isConnected is read.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void fetchBackgrounds() {
        if (isNetworkAvailable(getActivity())) {
            // Queued only when a connection is reported; the error listener does nothing, so a
            // failed request leaves the grid as it was.
            NetworkQueues.getInstance(getActivity()).addToRequestQueue(new JsonArrayRequest(this.jsonUrl, new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    populateFromJson(jsonArray);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }), this.jsonUrl);
            return;
        }
        Toast.makeText(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
    }
}
