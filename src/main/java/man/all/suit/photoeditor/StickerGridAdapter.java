/*
 * Backs a GridView with a list of sticker file names. Each cell is a reused or newly inflated
 * stk_grid_item whose image is loaded through Eraser.loadAssetBitmap from the sticker folder.
 * getItem returns the name and getItemId returns the position.
 */
package man.all.suit.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells of the sticker dialog, each showing the image assets/sticker/<name>.
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> stickerNames;

    public StickerGridAdapter(Context context, ArrayList<String> stickerNames) {
        this.context = context;
        this.stickerNames = stickerNames;
    }

    @Override
    public int getCount() {
        return stickerNames.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so only its image needs setting.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stk_grid_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.stk_image);
        // The asset is decoded again every time a cell is bound; nothing is cached here.
        image.setImageBitmap(Eraser.loadAssetBitmap(context, "sticker/" + stickerNames.get(position)));
        return convertView;
    }
}
