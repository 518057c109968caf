/*
 * Fills a list with one preview row per font file, each row's text drawn in its own typeface. The
 * typeface is loaded from the app's assets at fontPrefix plus the file name, and that same asset
 * path is stored as the TextView's tag; rows are recycled through a FontHolder kept in the row's
 * tag.
 */
package man.all.suit.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FontListAdapter extends ArrayAdapter {

    String fontPrefix;
    private String[] fontNames;
    private Context context;
    private int layoutResource;

    public FontListAdapter(Context context, int layoutResourceId,

                           String[] fontNames, String fontStylePrefix) {

        super(context, layoutResourceId, fontNames);
        layoutResource = layoutResourceId;
        this.context = context;
        this.fontNames = fontNames;

        context.getAssets();

        fontPrefix = fontStylePrefix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FontHolder holder = null;
        View row = convertView;
        if (row == null) {
            // Casting requires the adapter to be built with an Activity context; any other Context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);
            holder = new FontHolder();
            holder.txtDemo = row.findViewById(R.id.txtdemo);
            row.setTag(holder);
        } else {
            holder = (FontHolder) row.getTag();
        }
        // createFromAsset throws when the asset is missing; the exception is only logged, so a
        // recycled row keeps the typeface and tag of the font it showed before.
        try {
            holder.txtDemo.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPrefix + fontNames[position]));
            holder.txtDemo.setTag(fontPrefix + fontNames[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    static class FontHolder {
        TextView txtDemo;
    }
}
