/*
 * Lets the user type a caption, pick a bundled font and a color, and returns all three to the
 * caller as an activity result. PreviewTextWatcher mirrors typing into sampleText. A font tap sets
 * sampleText's typeface and stores the font's asset path in its tag. The color dialog's ok button
 * sets its text color. The done button reads only sampleText, not the input field, so the preview
 * alone supplies the returned text, color and font path.
 */
package man.all.suit.photoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {
    EditText textInput;
    ImageView cancelImage;
    ImageView doneButton, colorButton;
    TextView sampleText;
    FontListAdapter fontAdapter;

    GridView fontGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tob_bar_color));
        }

        initViews();
        initFontGrid();
    }

    private void initViews() {
        textInput = findViewById(R.id.open_edtxt);
        cancelImage = findViewById(R.id.open_cimg);
        doneButton = findViewById(R.id.open_img_done);
        colorButton = findViewById(R.id.open_opencolor);
        sampleText = findViewById(R.id.open_txtsample);
        cancelImage.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        textInput.addTextChangedListener(new PreviewTextWatcher());
    }

    /**
     * Each file name under font/english becomes one grid cell, and the adapter also gets the
     * folder prefix. If listing the assets fails, the grid gets no adapter and stays empty, though
     * the click listener below is still attached.
     */
    private void initFontGrid() {
        fontGrid = findViewById(R.id.open_stylegrid);
        try {
            String[] fontNames = getAssets().list("font/english");
            fontAdapter = new FontListAdapter(this, R.layout.font_text, fontNames, "font/english/");
            fontGrid.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fontGrid.setOnItemClickListener(new FontItemClickListener());
    }

    private void showColorPicker() {
        // The wheel opens on white each time, whatever color the preview already has.
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Choose color");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        // Empty, so moving over the wheel gives no live preview.
        builder.setOnColorSelectedListener(selectedColor -> {
        });
        // The only place the preview's color changes; the done button later reads this value back.
        builder.setPositiveButton("ok", (dialog, selectedColor, allColors) -> sampleText.setTextColor(selectedColor));
        builder.setNegativeButton("cancel", (dialog, which) -> {
        });
        builder.build().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Neither cancel path calls setResult, so the caller receives RESULT_CANCELED.
        if (R.id.open_cimg == v.getId()) {
            onBackPressed();
            finish();
        } else if (R.id.open_img_done == v.getId()) {
            Intent intent = new Intent();
            // Trimmed, so a caption of only spaces comes back as an empty string.
            intent.putExtra(AppData.textExtra, sampleText.getText().toString().trim());
            // This is the layout's color until the picker's ok button changes it.
            intent.putExtra(AppData.colorExtra, sampleText.getCurrentTextColor());
            // sampleText's tag starts empty in the layout; FontItemClickListener sets it to the
            // chosen font's asset path.
            String tag = sampleText.getTag().toString();
            String fontPath = "";
            // The extra is always the tag's text, "" when the tag is empty.
            if (!tag.equalsIgnoreCase(fontPath)) {
                fontPath = sampleText.getTag().toString();
            }
            intent.putExtra(AppData.fontExtra, fontPath);
            setResult(RESULT_OK, intent);
            finish();

        } else if (R.id.open_opencolor == v.getId()) {
            showColorPicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the whole text after each edit, so the preview matches the field, including when it
     * is cleared to empty.
     */
    class PreviewTextWatcher implements TextWatcher {
        PreviewTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Concatenating with "" turns the Editable into a plain String.
            sampleText.setText("" + s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {
        FontItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // the tag of each font item holds the asset path of its font
            sampleText.setTypeface(Typeface.createFromAsset(AddTextActivity.this.getAssets(), v.findViewById(R.id.txtdemo).getTag().toString()));
            // The done button reads this tag; without it the returned font path would stay as the
            // layout's empty tag.
            sampleText.setTag("" + v.findViewById(R.id.txtdemo).getTag().toString());
        }
    }



}
