/*
 * Runs the guide screens: a ViewPager shows five pages, each with the image at index i of
 * guideImage and the caption at index i of guideText, and a CirclePageIndicator tracks the
 * position. Arrow taps move one page. The welcome text on the last page, the skip text, and
 * sliding past the last page all call start(). start() either just closes the guide when
 * EXTRA_BOOLEAN_ABOUT is set, or opens HomeActivity and finishes.
 */
package com.jalrevan.home.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.view.indicator.CirclePageIndicator;
import com.jalrevan.home.HomeActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key read by start(). When it is true, start() finishes with a slide-to-bottom
     * exit instead of opening HomeActivity.
     */
    public static final String EXTRA_BOOLEAN_ABOUT = "extra_boolean_about";

    /**
     * guideImage and guideText are parallel arrays that fill page i from index i. guideNum comes
     * from guideImage, so guideText needs at least as many entries.
     */
    private int [] guideImage = new int [] {
            R.drawable.bg_guide_01,
            R.drawable.bg_guide_02,
            R.drawable.bg_guide_03,
            R.drawable.bg_guide_04,
            R.drawable.bg_guide_05 } ;

    private String [] guideText = new String [] {
            "深入了解科学的\n体重管理方式及乐纤计划",
            "随时随地，记录及回顾\n您的体重管理信息",
            "形象对比，更直观地\n看到体重管理的效果",
            "体重管理顾问的\n实时监督与指导",
            "各种体重管理资料\n免费下载"
    };
    private int guideNum = guideImage.length;
    private ViewPager guidePager;
    private CirclePageIndicator guideIndicator;
    private GuidePagerAdapter guidePagerAdapter;

    private ImageView leftBt;
    private ImageView rightBt;
    private TextView welcomeTv;
    private TextView skipTv;

    @Override
    public void onCreate(Bundle saveInstance){
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView(){
        guidePager = (ViewPager)findViewById(R.id.guideViewpager);
        // Keeps one page on each side of the current one, so at most three pages are inflated at
        // once.
        guidePager.setOffscreenPageLimit(1);
        guidePagerAdapter = new GuidePagerAdapter();
        guidePager.setAdapter(guidePagerAdapter);
        guideIndicator = (CirclePageIndicator)findViewById(R.id.guideIndicator);
        guideIndicator.setViewPager(guidePager);
        // Calls start() when the user swipes beyond the final page.
        guideIndicator.setLastPageSlidingListener(new GuideLastPageSlidingListener());
        leftBt = (ImageView)findViewById(R.id.guideLeftBt);
        rightBt = (ImageView)findViewById(R.id.guideRightBt);
        welcomeTv = (TextView)findViewById(R.id.welcomeTv);
        skipTv = (TextView)findViewById(R.id.skipTv);
        leftBt.setOnClickListener(this);
        rightBt.setOnClickListener(this);
        welcomeTv.setOnClickListener(this);
        skipTv.setOnClickListener(this);
    }

    public void start(){
        Intent intent = this.getIntent();
        boolean isAbout = intent.getBooleanExtra(EXTRA_BOOLEAN_ABOUT , false);
        if(isAbout){
            finish();
            // Placed after finish() so that the custom exit animation replaces the default
            // transition.
            overridePendingTransition(R.anim.activity_nothing, R.anim.activity_slide_bottom_out);
        }else{
            startActivity(HomeActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.guideLeftBt:
                // ViewPager clamps the requested index to the valid range, so tapping left on page
                // 0 or right on the last page leaves the page unchanged.
                guidePager.setCurrentItem(guidePager.getCurrentItem() - 1);
                break;
            case R.id.guideRightBt:
                guidePager.setCurrentItem(guidePager.getCurrentItem() + 1);
                break;
            case R.id.welcomeTv:
                start();
                break;
            case R.id.skipTv:
                start();
                break;
        }
    }

    public class GuideLastPageSlidingListener implements CirclePageIndicator.LastPageSlidingListener{
        @Override
        public void onLastPageSlidding() {
            start();
        }
    }

    class GuidePagerAdapter extends PagerAdapter{
        @Override
        public int getCount(){
            return guideNum;
        }
        @Override
        public boolean isViewFromObject(View view, Object object){
            return view == object;
        }
        /**
         * Runs before the pager applies each update and refreshes the activity-level controls for
         * the current item. The arrows on the activity layout are always hidden, and the per-page
         * arrows serve instead. Skip is hidden only on the last page, where the welcome text turns
         * into a clickable start button.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            int position = guidePager.getCurrentItem();
            leftBt.setVisibility(View.GONE);
            rightBt.setVisibility(View.GONE);
            // With five pages, guideNum - 1 is 4, so only position 4 hides skip and enables the
            // start text.
            skipTv.setVisibility(position == guideNum - 1 ? View.GONE : View.VISIBLE);
            if(position == guideNum - 1){
                welcomeTv.setText("开始使用");
                welcomeTv.setClickable(true);
            }else{
                welcomeTv.setText("欢迎");
                welcomeTv.setClickable(false);
            }
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with attachToRoot false and added by hand, because
            // instantiateItem must add it itself and return it as the key that isViewFromObject
            // compares.
            View itemView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_item, container, false);
            ImageView imageview = (ImageView)itemView.findViewById(R.id.guideItemIv);
            TextView textView = (TextView)itemView.findViewById(R.id.tipsTv);
            ImageView left = (ImageView)itemView.findViewById(R.id.guideLeftBt);
            ImageView right = (ImageView)itemView.findViewById(R.id.guideRightBt);
            imageview.setImageBitmap(ImageUtil.readResource(GuideActivity.this, guideImage[position]));
            textView.setText(guideText[position]);
            // The first page has no left arrow and the last page no right arrow. Their clicks go
            // to the activity's onClick, which uses the same ids.
            left.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            right.setVisibility(position == guideNum - 1 ? View.GONE : View.VISIBLE);
            left.setOnClickListener(GuideActivity.this);
            right.setOnClickListener(GuideActivity.this);
            container.addView(itemView,0);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
