/*
 * Serves a fixed list of views as ViewPager pages. instantiateItem attaches the view at a position
 * to the container and returns that view as the page key, isViewFromObject matches by identity,
 * and destroyItem detaches it.
 */
package carousel.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {

   public List<View> pages;

   public CarouselPagerAdapter(List<View> pages) {
      this.pages = pages;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      // Each page must be a ViewGroup, or the cast throws.
      ViewGroup layout = (ViewGroup) pages.get(position);
      container.addView(layout);
      return layout;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   @Override
   public int getCount() {
      return pages.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return pages.get(position).getContentDescription();
   }
}
