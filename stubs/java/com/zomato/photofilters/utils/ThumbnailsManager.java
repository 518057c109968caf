/*
 * Keeps thumbnails in one static list. processThumbs scales each image to a 100dp square, filters
 * it, and returns a copy of the list.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zomato photofilters library's ThumbnailsManager: collects thumbnails, then
 * scales each image to a 100dp square and applies its filter.
 */
public class ThumbnailsManager {
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : filterThumbs) {
            thumb.image = Bitmap.createScaledBitmap(thumb.image, size, size, false);
            thumb.image = thumb.filter.processFilter(thumb.image);
        }
        return new ArrayList<>(filterThumbs);
    }

    public static void clearThumbs() {
        filterThumbs = new ArrayList<>();
    }
}
