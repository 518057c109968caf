/*
 * Shows a three-column grid of backgrounds whose titles are read from a remote JSON array, with
 * the host listener taken from Eraser.instance. onCreateView binds an adapter to the empty
 * backgrounds list and calls fetchBackgrounds, which queues a Volley request only when a network
 * is connected and otherwise shows a toast. The response reaches parseBackgrounds, which refills
 * the list from each element's "title" and sets a fresh adapter. onDestroyView and onLowMemory
 * drop the grid reference, clear Glide's caches and request a collection.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import man.all.suit.photoeditor.Eraser;
import man.all.suit.photoeditor.NetworkQueues;
import man.all.suit.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionBackgroundsFragment extends Fragment {
    /**
     * Remote JSON array for this category; also passed as the second argument when the request is
     * queued.
     */
    String jsonUrl="https://assets.example/application/backgrounds/bgjson/function.json";
    private RecyclerView recyclerView;
    BackgroundListener eraserHost;
    public BackgroundAdapter adapter;
    /**
     * Refilled in place by parseBackgrounds, so both the first and the replacement adapter see the
     * same list.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    /**
     * Asks the runtime to finalize and collect; these are only hints.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();


    }

    public FunctionBackgroundsFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later response then calls methods on the null grid inside parseBackgrounds, where the
        // exception is swallowed.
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
        // Runs regardless of clearing errors, because the catches only print.
        forceGc();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Allows the network request on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        eraserHost = Eraser.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Bound to the empty list so the grid is ready before the response arrives.
        adapter = new BackgroundAdapter(getActivity(), eraserHost,backgrounds);
        recyclerView.setAdapter(adapter);
        fetchBackgrounds();
        return view;

    }
    public void parseBackgrounds(JSONArray backgroundsArray) {
        if (backgrounds != null) {
            // Clearing first makes each response replace the list instead of extending it.
            backgrounds.clear();
        }
        for (int i = 0; i < backgroundsArray.length(); i++) {
            try {
                JSONObject bgObject = backgroundsArray.getJSONObject(i);
                BackgroundItem background = new BackgroundItem();

                // A missing "title" makes getString throw JSONException; the catch keeps what was
                // added, refreshes the old adapter and returns. Example: with three elements and
                // the second untitled, one item stays and no new adapter is built.
                background.setTitle(bgObject.getString("title"));
                backgrounds.add(background);
            } catch (JSONException e) {
                e.printStackTrace();

                adapter.notifyDataSetChanged();
                return;
            }
        }

        // Update RecyclerView
        try {


            // Reached only when all elements parsed; an empty array gets here with an empty list.
            // Exceptions in this block, for instance a null grid after onDestroyView, are
            // swallowed.
            adapter = new BackgroundAdapter(getActivity(),eraserHost,backgrounds);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.refresh();

            adapter.addAll(0,backgrounds);

        } catch (Exception ex) {
        }
    }
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; context must be
        // non-null.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void fetchBackgrounds(){

        if (isNetworkAvailable(getActivity())) {


            JsonArrayRequest request = new JsonArrayRequest(
                    jsonUrl,
                    new Response.Listener<JSONArray>(){

                        @Override
                        public void onResponse(JSONArray response) {
                            // Volley runs this on the main thread, so parsing can update the
                            // views.
                            parseBackgrounds(response);

                        }
                    },
                    new Response.ErrorListener() {
                        // Errors are ignored, so the grid stays as it was.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            NetworkQueues.getInstance(getActivity()).addToRequestQueue(request, jsonUrl);

        } else {

            Toast.makeText(getActivity(),"Please check the internet connectivity",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Empty override: results sent to this fragment are not handled, and super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
