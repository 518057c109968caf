/*
 * Applies fixed brightness, contrast, saturation and tint arithmetic to each pixel in Java, where
 * the library's Filter runs the subfilters added to it. The five-value constructor has no library
 * counterpart, and a default filter returns the input bitmap unchanged.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the zomato photofilters library's Filter: brightness, contrast, saturation and a
 * colour tint applied per pixel in plain Java. new Filter() changes nothing.
 */
public class Filter {
    private String name;
    private int brightness;
    private float contrast = 1f;
    private float saturation = 1f;
    /** Tint colour; its alpha is how strongly it is mixed in (0 = no tint). */
    private int tint;

    public Filter() {
    }

    public Filter(String name, int brightness, float contrast, float saturation, int tint) {
        this.name = name;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.tint = tint;
    }

    public String getName() {
        return name;
    }

    /** Returns the filtered picture: a new bitmap, or the input itself for the no-op filter. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (brightness == 0 && contrast == 1f && saturation == 1f && Color.alpha(tint) == 0)
            return inputImage;
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        float amount = Color.alpha(tint) / 255f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = (Color.red(p) + brightness - 128) * contrast + 128;
            float g = (Color.green(p) + brightness - 128) * contrast + 128;
            float b = (Color.blue(p) + brightness - 128) * contrast + 128;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            r = grey + (r - grey) * saturation;
            g = grey + (g - grey) * saturation;
            b = grey + (b - grey) * saturation;
            r += (Color.red(tint) - r) * amount;
            g += (Color.green(tint) - g) * amount;
            b += (Color.blue(tint) - b) * amount;
            pixels[i] = Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
        }
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
