/*
 * Renders the user's trimmed text as a white, black-shadowed PNG in the cache folder and returns
 * its absolute path to the caller. Each file is named from the current time. A failed write shows
 * the exception message and leaves the screen open for another try.
 */
package com.mivevia.independencephotoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a text from the user, draws it into a PNG in the cache folder and returns its path as
 * "text_path". An empty text returns no path.
 */
public class AddTextActivity extends AppCompatActivity {
    public EditText textInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = findViewById(R.id.edtText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString().trim();
                // Input of only whitespace trims to empty, so it cancels too.
                if (text.isEmpty()) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                try {
                    File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        drawText(text).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    setResult(RESULT_OK, new Intent().putExtra("text_path", file.getAbsolutePath()));
                    finish();
                } catch (IOException e) {
                    Toast.makeText(AddTextActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The text on a transparent bitmap just large enough to hold it. */
    public static Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        paint.setTextSize(64);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = 8;
        // Width is the measured text plus 8 px on each side; the text size of 64 is in pixels and
        // is not scaled by density.
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        // Ascent is negative, so descent minus ascent is the full line height: with ascent -60 and
        // descent 15 the bitmap is 75 + 16 = 91 px tall.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A baseline at padding minus ascent puts the tops of the tallest glyphs at the padding: 8
        // + 60 = 68 in that example.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}
