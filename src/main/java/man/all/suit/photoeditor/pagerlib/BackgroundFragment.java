/*
 * Hosts a three-column grid of background choices fetched as a JSON array. onCreateView builds the
 * grid with a BackgroundAdapter over the fragment's items list, takes Eraser.instance as the
 * download listener and calls loadBackgrounds. When a network is connected, loadBackgrounds queues
 * a Volley JsonArrayRequest through NetworkQueues. Its response goes to parseItems, which refills
 * items from each object's "title" field and installs a new adapter on the same list. Low-memory
 * and view-destruction callbacks request garbage collection, and low memory also clears Glide's
 * caches.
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

import com.android.volley.VolleyError;

import java.util.ArrayList;

import man.all.suit.photoeditor.Eraser;
import man.all.suit.photoeditor.NetworkQueues;
import man.all.suit.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFragment extends Fragment {

    /**
     * Used both as the request URL and as the second argument to addToRequestQueue.
     */
    String jsonUrl = "https://assets.example/application/backgrounds/bgjson/stree.json";
    /**
     * Shared by reference with every adapter this fragment creates, so parseItems' clear and add
     * calls change what the adapter shows.
     */
    public ArrayList<BackgroundItem> items = new ArrayList<>();
    public BackgroundAdapter adapter;
    BackgroundListener listener;

    /**
     * Only requests finalization and collection. The runtime may ignore the requests, so no memory
     * is guaranteed to be freed.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A response that arrives after this point reaches parseItems with a null recyclerView.
        // The NullPointerException is caught by parseItems' final catch.
        this.recyclerView = null;
        forceGc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Read now: the fragment may be detached when the thread runs.
            final Context context = getActivity();
            // Glide requires clearDiskCache off the main thread and clearMemory on it. The disk
            // cache is therefore cleared on this new thread, and the memory cache is cleared below
            // on the calling thread.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        com.bumptech.glide.Glide.get(context).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            thread.start();

            com.bumptech.glide.Glide.get(this.getActivity()).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // This listener reaches each adapter and is called after every download attempt.
        // Eraser.instance must be set before this view is created.
        listener = Eraser.instance;

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        adapter = new BackgroundAdapter(getActivity(), listener, items);
        recyclerView.setAdapter(adapter);

        // The fetch runs on every view creation, so recreating the view fetches the list again.
        loadBackgrounds();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * items is cleared first, so a new response replaces the list rather than appending to it. If
     * an element is not an object or lacks a string "title", parsing stops there. The entries
     * before it stay, the existing adapter is notified and no new adapter is installed. Example:
     * with three objects where the second has no title, items ends with one entry.
     */
    public void parseItems(JSONArray jsonArray) {
        if (items != null) {
            items.clear();
        }

        for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
            try {
                JSONObject object = jsonArray.getJSONObject(jsonIndex);
                BackgroundItem item = new BackgroundItem();
                item.setTitle(object.getString("title"));

                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                return;
            }
        }

        try {
            // A fresh adapter over the same items list replaces the one from onCreateView,
            // together with a new three-column layout manager. Any exception in this block is
            // ignored.
            adapter = new BackgroundAdapter(getActivity(), listener, items);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(0, items);
        } catch (Exception e) {

        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the result is false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void loadBackgrounds() {

        // Without a connection no request is made, and items keeps whatever it held.
        if (isNetworkAvailable(getActivity())) {

            NetworkQueues.getInstance(getActivity()).addToRequestQueue(new com.android.volley.toolbox.JsonArrayRequest(jsonUrl, new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray array) {
                    parseItems(array);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }), jsonUrl);

        } else {
            Toast.makeText(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

}
