/*
 * Home screen: one button opens Gallery to pick a photo and another opens CreationActivity. Back
 * starts AdActivity and finishes this activity, so it is no longer on the back stack.
 */
package man.all.suit.photoeditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import man.all.suit.photoeditor.media_gallry.Gallery;

/**
 * The app's start: opens the photo picker or My creations; Back goes to the exit screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.home_start).setOnClickListener(view -> startActivity(new Intent(this, Gallery.class)));
        findViewById(R.id.home_creations).setOnClickListener(view -> startActivity(new Intent(this, CreationActivity.class)));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AdActivity.class));
        finish();
    }
}
