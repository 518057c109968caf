/*
 * A public pair of a preview image and its filter.
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Stand-in for the zomato photofilters library's ThumbnailItem: a preview image and its filter
 * (the no-op filter unless set).
 */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter = new Filter();
}
