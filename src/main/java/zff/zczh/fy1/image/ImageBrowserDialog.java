/*
 * Full-screen black dialog that pages through a list of image URLs with a ViewPager, starting at a
 * given index. Each page is a fresh ImageView loaded by Glide when the pager asks for it and
 * removed when the pager drops it. Tapping any image dismisses the dialog.
 */
package zff.zczh.fy1.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全屏查看图片：左右滑动切换，点击图片关闭
 */
public class ImageBrowserDialog extends Dialog {

    public ImageBrowserDialog(Context context, final List<String> urls, int index) {
        // The full-screen, no-title theme makes the pager fill the whole display.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The view must be added to the container before it is returned, or the pager
                // shows nothing for this page.
                container.addView(imageView);
                Glide.with(container.getContext()).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view so pages far from the current one do not stay in memory.
                container.removeView((View) object);
            }
        });
        // Set before the dialog is shown so it opens on the chosen image; ViewPager clamps an
        // index outside 0..size-1 to the nearest valid page.
        viewPager.setCurrentItem(index);
        setContentView(viewPager);
        // Paints the window black too, so no theme background shows around or behind the pager.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
