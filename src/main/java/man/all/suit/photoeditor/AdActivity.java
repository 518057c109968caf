/*
 * Shows a three-column grid of promoted apps read as JSON from ADS_URL. onCreate styles the status
 * bar, binds the views and wires the two buttons. It then calls initList, which opens a progress
 * dialog, attaches an adapter over the still empty adItems and calls loadAdsIfOnline. When
 * connected, fetchAds sends one Volley GET whose handler keeps each entry for an app not installed
 * here that has an image, then puts a new adapter over the filled list. The dialog is cancelled on
 * each of these paths: offline, success and error.
 */
package man.all.suit.photoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import man.all.suit.photoeditor.pagerlib.BackgroundItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Shared by both adapters made here: initList's adapter starts over it empty, and fetchAds
     * fills the same list before building the replacement adapter.
     */
    private ArrayList<BackgroundItem> adItems  = new ArrayList<>();
    private ProgressDialog progressDialog;
    int columnCount = 3;
    AdsAdapter adapter;
    /**
     * Expected to answer with a JSON object whose "data" array holds the ad entries read in
     * fetchAds.
     */
    public static String ADS_URL = "https://photoapps.example/in-house-ads";
    Button saveButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        initViews();
        setClickListeners();
        initList();
    }

    /**
     * Left empty and without calling super, so the back key does not close this screen; only the
     * two buttons leave it.
     */
    @Override
    public void onBackPressed() {

    }

    private void setClickListeners() {
        saveButton.setOnClickListener(view -> finish());
        // Unlike saveButton, which only closes this screen, this one opens MainActivity first and
        // then finishes.
        cancelButton.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclergrid);
        saveButton = findViewById(R.id.btn_save11);
        cancelButton = findViewById(R.id.btn_can11);
    }

    private void initList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Wait while loading...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), columnCount));
        adapter = new AdsAdapter(getApplicationContext(), adItems);
        recyclerView.setAdapter(adapter);
        loadAdsIfOnline();
    }
    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;

    }
    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, which becomes
     * false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Offline, no request is sent: the dialog closes, a toast appears and the grid stays empty.
     */
    public void loadAdsIfOnline(){
        if(isNetworkConnected(getApplicationContext())){
            fetchAds();
        }else{
            progressDialog.cancel();
            Toast.makeText(getApplicationContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }
    public void fetchAds() {
        // Volley delivers this on the main thread, so the handler may touch the dialog and views
        // directly.
        StringRequest request = new StringRequest(Request.Method.GET, ADS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.cancel();
                try {
                    if (response != null) {
                        JSONArray dataArray = new JSONObject(response).optJSONArray("data");
                        Log.d("dfg", "onResponse: "+dataArray);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            // ads for apps that are already installed are skipped
                            if(!isPackageInstalled(jsonObject.optString("package_name"))) {
                                String imageUrl = jsonObject.optString("single_image");
                                // optString gives "" for a missing key and the text "null" for a
                                // JSON null, so both count as no image and the entry is dropped.
                                if(imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equals("null")) {
                                    BackgroundItem adItem = new BackgroundItem();
                                    adItem.setSingleImage(imageUrl);
                                    adItem.setId(jsonObject.optString("id"));
                                    // getString, unlike the opt calls around it, throws when "url"
                                    // is absent; the catch below then ends the loop and keeps the
                                    // entries already added.
                                    adItem.setUrl(jsonObject.getString("url"));
                                    adItem.setPackageName(jsonObject.optString("package_name"));
                                    adItems.add(adItem);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Runs even after a parse failure, so the grid shows whatever entries were
                    // gathered, possibly none.
                    adapter = new AdsAdapter(getApplicationContext(), adItems);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), columnCount));
                    recyclerView.setAdapter(adapter);
                    // E.g. with four kept entries, positions 0 to 3 are reported as inserted into
                    // the fresh adapter.
                    adapter.notifyItemRangeInserted(0, adItems.size());
                } catch (Exception e) {
                }
            }
        }, error -> {
            // A failed request only closes the dialog; the grid keeps its empty adapter.
            progressDialog.cancel();
        });
        // Each fetch builds a new request queue.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

}
