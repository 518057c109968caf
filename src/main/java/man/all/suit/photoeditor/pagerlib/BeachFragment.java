/*
 * Fetches the beach category's background list as a JSON array and shows it in a three-column
 * grid. The view first gets an adapter over the backgrounds list, then fetchBackgrounds queues a
 * Volley request whose response calls populateFromJson to rebuild the list and install a new
 * adapter. Without a connection a toast replaces the request. onLowMemory empties Glide's caches,
 * the disk one on a background thread, and onDestroyView releases the grid and asks for garbage
 * collection.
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

public class BeachFragment extends Fragment {
    /**
     * Remote JSON array; every element is expected to hold a string title.
     */
    String jsonUrl = "https://backgrounds-store.example/application/backgrounds/bgjson/beach.json";
    private RecyclerView recyclerView;
    BackgroundListener eraserHost;
    /**
     * Kept on the fragment across view recreations, so a recreated view starts from the last
     * fetched items until a new response arrives.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    public BackgroundAdapter adapter;

    public BeachFragment() {
    }
    /**
     * Only requests to the runtime; finalizers run first, then two collection calls, and none
     * guarantees memory is freed.
     */
    public static void runGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;

        runGc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {


        // Read now: the fragment may be detached when the thread runs.
        final Context context = getActivity();
        // Glide forbids disk clearing on the main thread, so it runs on its own thread; the sleep
        // only delays that thread's end.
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
        // Memory clearing, by contrast, has to run on the main thread, where onLowMemory is
        // called.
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

        adapter = new BackgroundAdapter(getActivity(), eraserHost, backgrounds);
        recyclerView.setAdapter(adapter);

        fetchBackgrounds();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void populateFromJson(JSONArray jsonArray) {
        if (backgrounds != null) {
            // Starts empty each time so a second response replaces the first rather than doubling
            // it.
            backgrounds.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BackgroundItem backgroundItem = new BackgroundItem();
                backgroundItem.setTitle(jsonObject.getString("title"));
                backgrounds.add(backgroundItem);
            } catch (JSONException e) {
                // A bad element ends parsing at its index: for elements 0, 1, 2 with 2 lacking a
                // title, items 0 and 1 stay, the existing adapter is refreshed and no new one is
                // built.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                return;
            }
        }
        try {
            // After a full parse the grid gets a new adapter and layout manager; if the view was
            // destroyed, recyclerView is null and the resulting exception is caught here.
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
        // No default network gives null, checked first so isConnected is never called on null.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void fetchBackgrounds() {
        if (isNetworkAvailable(getActivity())) {
            // A failed request reaches the empty error listener and leaves the current grid in
            // place.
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
