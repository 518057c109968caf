/*
 * Opens a crop view on the first path in the Gallery result extra, and on done runs
 * CropCompleteTask for this activity. With no paths, the screen closes at once.
 */
package man.all.suit.photoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;

import java.util.ArrayList;

import man.all.suit.photoeditor.media_gallry.GalleryConstants;

/**
 * Crop screen: shows the first image Gallery picked in a CropImageView; done runs
 * CropCompleteTask, which hands the crop on to Eraser.
 */
public class CuttingActivity extends AppCompatActivity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting);
        cropImageView = findViewById(R.id.crop_image_view);

        ArrayList<String> paths = getIntent().getStringArrayListExtra(GalleryConstants.EXTRA_SELECTED_IMAGES);
        // Finishing and returning here means no image is shown and no done listener is set; any
        // paths after the first are ignored.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(0)));

        // The click already arrives on the UI thread, so runOnUiThread runs the task at once.
        findViewById(R.id.crop_done).setOnClickListener(v -> runOnUiThread(new CropCompleteTask(this)));
    }
}
