/*
 * Builds one ImageView for each file in CreationActivity.savedFiles, in list order, and shows them
 * in a ViewPager that opens at AppData.selectedPosition. Every file is fully decoded up front in
 * onCreate.
 */
package man.all.suit.photoeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the saved pictures CreationActivity listed, starting at the tapped one
 * (AppData.selectedPosition).
 */
public class CreationPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_pager);
        List<ImageView> images = new ArrayList<>();
        // A page's index equals its file's index in savedFiles, so selectedPosition must index
        // that same list; for example, 2 opens on the third file.
        for (File file : CreationActivity.savedFiles) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            images.add(imageView);
        }
        ViewPager viewPager = findViewById(R.id.creation_pager);
        viewPager.setAdapter(new ImagePagerAdapter(images));
        viewPager.setCurrentItem(AppData.selectedPosition);
    }
}
