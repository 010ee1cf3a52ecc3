/*
 * Runs the two-page onboarding that leads to TrackerActivity; the inner ViewPagerAdapter supplies
 * page 0, the permission page, and page 1, the settings page. The Next button moves forward only
 * while tracker permissions are held, and on the last page it starts TrackerActivity and finishes
 * this activity. A page change listener redraws the dot indicator and, on page 1, tells the
 * settings fragment through the adapter to start its animation.
 */
package com.jalvodex.location.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvodex.location.R;
import com.jalvodex.location.ui.main.TrackerActivity;
import com.jalvodex.location.utils.PermissionUtils;

public class TrackerIntroActivity extends AppCompatActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layoutDots)
    LinearLayout dotsLayout;
    @BindView(R.id.btn_next)
    Button btnNext;

    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // finish() inside launchHomeScreen does not return from onCreate, so the layout and pager
        // below are still set up before the activity closes.
        if (PermissionUtils.checkTrackerPermissions(this)) {
            launchHomeScreen();
        }

        setContentView(R.layout.activity_tracker_intro);
        ButterKnife.bind(this);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // The listener field is assigned by its initializer when the activity is constructed, so
        // it is non-null here even though it is declared below.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        addBottomDots(0);

    }

    //  viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            // Position 1 is the settings page created by getItem, so its animation starts each
            // time the user lands on it.
            if (position == 1) {
                viewPagerAdapter.onIntroSettingsSelected();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Rebuilds every dot from item_dot on each call, tinting all of them inactive and then the
     * current one active. With two pages and currentPage 1, the second dot is highlighted.
     * currentPage must be below getCount(), or the array index throws.
     */
    private void addBottomDots(int currentPage) {
        int count = viewPagerAdapter.getCount();
        ImageView[] dots = new ImageView[count];

        LayoutInflater layoutInflater = getLayoutInflater();

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = (ImageView) layoutInflater.inflate(R.layout.item_dot, null, false);
            dots[i].setColorFilter(ResourcesCompat.getColor(getResources(), R.color.dot_inactive, null));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setColorFilter(ResourcesCompat.getColor(getResources(), R.color.dot_active, null));
    }

    @OnClick(R.id.btn_next)
    void onNextClick() {
//        checking for last page
//        if last page home screen will be launched
        int current = viewPager.getCurrentItem();
        // Without permissions the user is held on the permission page: a toast explains why, and
        // the pager returns to page 0 if it is elsewhere.
        if (!PermissionUtils.checkTrackerPermissions(this)) {
            Toast.makeText(this, R.string.toast_permission_need, Toast.LENGTH_SHORT).show();
            if (current != 0)
                viewPager.setCurrentItem(0);
        } else if (current < viewPagerAdapter.getCount() - 1) {
            // move to next screen
            viewPager.setCurrentItem(++current);
        } else {
            // Reached on the last page, index 1 with the fixed count of two.
            launchHomeScreen();
        }
    }

    private void launchHomeScreen() {
        startActivity(new Intent(TrackerIntroActivity.this, TrackerActivity.class), ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
        finish();
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set when getItem creates the settings page and null until then, which is why
         * onIntroSettingsSelected checks it.
         */
        IntroSettingsCallback introSettingsCallback;

        ViewPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the current page is moved to the resumed state; the other
            // pages stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return IntroPermissionFragment.newInstance();
                case 1:
                    IntroSettingsFragment fragment = IntroSettingsFragment.newInstance();
                    introSettingsCallback = fragment;
                    return fragment;
            }
            return null;
        }

        void onIntroSettingsSelected() {
            if (introSettingsCallback != null)
                introSettingsCallback.onIntroSettingsSelected();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
