/*
 * Pages through a fixed list of ready-made ImageViews, using each view itself as the page key:
 * instantiateItem adds the list's view to the pager and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it again.
 */
package man.all.suit.photoeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = images.get(position);
        // A view must have no parent when added, else addView throws IllegalStateException; the
        // removal in destroyItem keeps that true.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }
}
