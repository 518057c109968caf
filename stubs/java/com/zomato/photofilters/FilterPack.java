/*
 * Returns eight fixed brightness, contrast, saturation and tint filters rather than the library's
 * named presets, and leaves the context unused.
 */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zomato photofilters library's FilterPack: a fixed set of plain-Java filters.
 */
public class FilterPack {

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Bright", 45, 1f, 1f, 0));
        filters.add(new Filter("Punch", 0, 1.4f, 1.2f, 0));
        filters.add(new Filter("Vivid", 5, 1.1f, 1.7f, 0));
        filters.add(new Filter("Mono", 0, 1.1f, 0f, 0));
        filters.add(new Filter("Fade", 25, 0.75f, 0.6f, 0));
        filters.add(new Filter("Warm", 10, 1f, 1.1f, 0x50FF8C00));
        filters.add(new Filter("Cool", 0, 1f, 1f, 0x500066FF));
        filters.add(new Filter("Sepia", 0, 1.05f, 0f, 0x90704214));
        return filters;
    }
}
