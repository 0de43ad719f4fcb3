// Replacement of the maker's utility library z.com.systemutils: PicsandcirclePageView (the banner).
package z.com.systemutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 轮播图：ViewPager 的图片加一排圆点 */
public class PicsandcirclePageView extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;

    public PicsandcirclePageView(Context context) {
        this(context, null);
    }

    public PicsandcirclePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** 显示 urls 的图片（后台加载），每张一个圆点，点击报告位置 */
    void setImages(final String[] urls, final int normalDot, final int selectedDot,
                   final ViewpageLookfunClickinterface click) {
        final List<ImageView> pages = new ArrayList<ImageView>();
        dots.removeAllViews();
        for (int i = 0; i < urls.length; i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.returnclick(position);
                }
            });
            pages.add(page);
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 10);
            dot.setImageResource(i == 0 ? selectedDot : normalDot);
            dots.addView(dot);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < dots.getChildCount(); j++) {
                    ((ImageView) dots.getChildAt(j)).setImageResource(j == position ? selectedDot : normalDot);
                }
            }
        });
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {
                    final ImageView page = pages.get(i);
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(urls[i]).openConnection();
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        InputStream in = conn.getInputStream();
                        final Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        conn.disconnect();
                        if (bm != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    page.setImageBitmap(bm);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
