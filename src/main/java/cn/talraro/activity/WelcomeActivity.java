/*
 * Shows a three-page swipeable intro of full-page images, with a row of indicator dots that
 * follows the current page and a start button on the last page that opens MainActivity and closes
 * this screen. onCreate injects the views, initView collects the dots, initListener wires
 * page-change and click handling, and initData attaches the adapter and marks the first dot. The
 * page count SIZE, the dots array and the position switches in both the listener and the adapter
 * all assume exactly three pages, so they must change together.
 */
package cn.talraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;

import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

    /**
     * Used both as the adapter's page count and as the offscreen limit. With 3 pages and a limit
     * of 3 on each side, every created page stays attached, so destroyItem is not normally
     * reached.
     */
    private static final int SIZE = 3;
    @InjectView(R.id.layoutDian)
    LinearLayout layoutDian;
    @InjectView(R.id.txtStart)
    TextView txtStart;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;
    private boolean isEnd = false;
    private View[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the fields are injected before super.onCreate, so any setup
        // reached from the base class already sees non-null views.
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        View v1 = findViewById(R.id.v1);
        View v2 = findViewById(R.id.v2);
        View v3 = findViewById(R.id.v3);
        // The order maps dot index to page index 0..2, and onPageSelected relies on it through
        // dots[position].
        dots = new View[] { v1, v2, v3 };
    }

    @Override
    protected void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // Pages 0 and 1 show the dots and hide the start text, and page 2 swaps them, so
                // the start button appears only on the last page.
                switch (position) {
                case 0:
                    layoutDian.setVisibility(View.VISIBLE);
                    txtStart.setVisibility(View.GONE);
                    break;
                case 1:
                    layoutDian.setVisibility(View.VISIBLE);
                    txtStart.setVisibility(View.GONE);
                    break;
                case 2:
                    layoutDian.setVisibility(View.GONE);
                    txtStart.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }

                // Clears all dots, then marks the selected one. Swiping to page 1, for example,
                // leaves only dots[1] highlighted.
                initDian();
                dots[position].setBackgroundResource(R.drawable.guide_select);
            }
        });

        txtStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
                // Finishing removes the intro from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOffscreenPageLimit(SIZE);
        initDian();
        // initDian clears all three dots, then dots[0] is marked to match the page the pager opens
        // on.
        dots[0].setBackgroundResource(R.drawable.guide_select);
    }

    // 将所有指示点重置为未选中状态
    public void initDian() {
        dots[0].setBackgroundResource(R.drawable.guide_unselect);
        dots[1].setBackgroundResource(R.drawable.guide_unselect);
        dots[2].setBackgroundResource(R.drawable.guide_unselect);
    }

    /**
     * Each page is built by inflating welcome_item and setting one of three images by position.
     * The returned key object is the page view itself, which is why isViewFromObject compares by
     * identity and destroyItem casts the object back to View.
     */
    class MyAdapter extends PagerAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched once, on the first page, and reused for later pages.
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }
            // attachToRoot is false because addView below attaches the page itself, with full-size
            // params.
            View view = inflater.inflate(R.layout.welcome_item, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.guide_img);
            switch (position) {
            case 0:
                img.setImageResource(R.drawable.guide1);
                break;
            case 1:
                img.setImageResource(R.drawable.guide2);
                break;
            case 2:
                img.setImageResource(R.drawable.guide3);
                break;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            container.addView(view, params);
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics agent sees each span in which
        // this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
