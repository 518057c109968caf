/*
 * Shows clothing images in a two-column grid, either from the local mansuit asset folder or from
 * one of five online category lists. setupSuitList shows the asset list on start, and the offline
 * button brings it back. Each category button stores its name in AppData.selectedCategory and
 * calls fetchItems with that category's URL. fetchItems sends a Volley JSON array request whose
 * parser caches the answer for fixed times. Its handler turns each element's "icon" into an
 * ImageItem field chosen by the category, then swaps in a CollectionAdapter over items.
 */
package man.all.suit.photoeditor;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollactionActivity extends AppCompatActivity {
    /**
     * Asset file names under mansuit, read once in setupSuitList and reused by the offline button.
     */
    private String[] assetNames;
    RippleView backButton;
    RecyclerView recyclerView;
    private CollectionAdapter collectionAdapter;
    Button formalButton  , blazerButton, tshirtButton, onlySuitButton, traditionalButton, offlineButton;
    /**
     * Reused across fetches: cleared at the start of each handled response and handed to every new
     * CollectionAdapter.
     */
    public ArrayList<ImageItem> items = new ArrayList();

    public CollactionActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        initViews();
        setClickListeners();
        setupSuitList();
    }

    /**
     * Names are relative to the folder, without the mansuit prefix.
     */
    private String[] listAssets(String assetsPath) throws IOException { return getAssets().list(assetsPath); }

    private void initViews() {
        recyclerView = findViewById(R.id.suitrecycle);
        formalButton = findViewById(R.id.suitformal);
        backButton = findViewById(R.id.backBtn);
        blazerButton = findViewById(R.id.blezerurl);
        tshirtButton = findViewById(R.id.tshirtsurl);
        onlySuitButton = findViewById(R.id.onlysuit);
        traditionalButton = findViewById(R.id.traditional);
        offlineButton = findViewById(R.id.Ofline);
    }

    private void setupSuitList() {
        try {
            assetNames = listAssets("mansuit");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        TextView headerName = findViewById(R.id.headername);
        headerName.setTypeface(typeface);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        SuitListAdapter suitAdapter = new SuitListAdapter(this, new ArrayList(Arrays.asList(assetNames)));
        recyclerView.setAdapter(suitAdapter);
    }

    private void setClickListeners() {
        backButton.setOnRippleCompleteListener(view -> onBackPressed());
        // Builds a new asset adapter, which replaces any online category shown before.
        offlineButton.setOnClickListener(v -> {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            SuitListAdapter suitAdapter = new SuitListAdapter(this, new ArrayList(Arrays.asList(assetNames)));
            recyclerView.setAdapter(suitAdapter);
        });
        // The category must be set before fetchItems, which captures it for the stale check and
        // whose handler picks the setter from it.
        formalButton.setOnClickListener(view -> {
            AppData.selectedCategory="formal";
            fetchItems(AppData.formalUrl);
        });
        blazerButton.setOnClickListener(view -> {
            AppData.selectedCategory="blezer";
            fetchItems(AppData.blazerUrl);
        });
        tshirtButton.setOnClickListener(view -> {
            AppData.selectedCategory="tshirts";
            fetchItems(AppData.tshirtsUrl);
        });
        onlySuitButton.setOnClickListener(view -> {
            AppData.selectedCategory="onlysuit";
            fetchItems(AppData.onlySuitUrl);
        });
        traditionalButton.setOnClickListener(view -> {
            AppData.selectedCategory="traditional";
            fetchItems(AppData.traditionalUrl);
        });
    }

    public void fetchItems(String url)
    {
        // Captured now to detect a later tap while this request is in flight; e.g. tap formal,
        // then blazer before formal answers, and the formal answer finds "blezer" and is ignored.
        final String category = AppData.selectedCategory;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {
                    // An answer for a category that a later tap has replaced is dropped.
                    if (category != AppData.selectedCategory) return;
                    try{
                        // Clearing happens only for the current category, so a dropped stale
                        // answer leaves the shown list as it was.
                        items.clear();
                        for (int i = 0; i < response.length(); ++i)
                        {
                            // Each element needs an "icon" string; otherwise getString throws, and
                            // the catch skips the adapter swap below.
                            JSONObject jsonObject = response.getJSONObject(i);
                            ImageItem imageItem = new ImageItem();
                            // One field is set per item, chosen by category; a category matching
                            // none of these branches adds no items.
                            if (AppData.selectedCategory == "formal")
                            {
                                imageItem.setFormalIcon(jsonObject.getString("icon"));
                                items.add(imageItem);
                            }
                            else if (AppData.selectedCategory == "blezer")
                            {
                                imageItem.setBlazerIcon(jsonObject.getString("icon"));
                                items.add(imageItem);
                            }
                            else if (AppData.selectedCategory == "tshirts")
                            {
                                imageItem.setTshirtIcon(jsonObject.getString("icon"));
                                items.add(imageItem);
                            }
                            else if (AppData.selectedCategory == "onlysuit")
                            {
                                imageItem.setOnlySuitIcon(jsonObject.getString("icon"));
                                Log.e("DDDD", "onResponse: "+ jsonObject.getString("icon") );
                                items.add(imageItem);
                            }
                            else if (AppData.selectedCategory == "traditional")
                            {
                                imageItem.setTraditionalIcon(jsonObject.getString("icon"));
                                items.add(imageItem);
                            }


                        }
                        // A fresh adapter and layout manager per response replace whatever the
                        // grid held, including the asset list.
                        collectionAdapter = new CollectionAdapter(this, items);
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                        recyclerView.setAdapter(collectionAdapter);
                        collectionAdapter.notifyDataSetChanged();


                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                },
                error -> {

                })
        {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
            {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }

                    // 1 hours for cache
                    long now = System.currentTimeMillis();

                    // 3,600,000 ms; once this softTtl has passed, Volley still delivers the cached
                    // array but also refreshes it from the network.
                    final long cacheHit = 60 * 60 * 1000;
                    cacheEntry.data = response.data;

                    // 1 week for cache expire time
                    final long cacheExpire = 60 * 60 * 1000 * 24 * 7;
                    cacheEntry.ttl = now + cacheExpire;
                    cacheEntry.softTtl = now + cacheHit;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // Decoded with the charset named in the response headers, or Volley's default
                    // when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Malformed JSON becomes a ParseError, which reaches the empty error listener.
                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public void deliverError(VolleyError volleyError) {
                super.deliverError(volleyError);
            }

            @Override
            protected void deliverResponse(JSONArray response) {

                super.deliverResponse(response);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {

                super.parseNetworkError(error);
                return error;
            }
        };
        // Every call builds a new request queue.
        Volley.newRequestQueue(this.getApplicationContext()).add(request);
    }

}
