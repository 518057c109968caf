/*
 * Lazily builds one Volley RequestQueue on the first getInstance call and hands every later caller
 * that same queue. Each request is tagged before it is added.
 */
package man.all.suit.photoeditor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole process, built on the application context.
 */
public class NetworkQueues {
    private static NetworkQueues instance;
    private final RequestQueue requestQueue;

    private NetworkQueues(Context context) {
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized NetworkQueues getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueues(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
