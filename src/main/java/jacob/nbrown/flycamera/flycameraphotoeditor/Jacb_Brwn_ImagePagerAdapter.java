/*
 * Serves a fixed list of ImageViews as pager pages. Each page's key object is the ImageView
 * itself, which is added to the container when the page is needed and removed when it is dropped.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class Jacb_Brwn_ImagePagerAdapter extends PagerAdapter {
    private List<ImageView> images;

    public Jacb_Brwn_ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view as its key.
        return view == object;
    }
}
