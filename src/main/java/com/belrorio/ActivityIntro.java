/*
 * Runs a four-page intro in a ViewPager, and leaving it by the back key always goes on to
 * MainActivity rather than back to the previous screen. The inner adapter turns each page position
 * into a new fragment of one of four classes and gives each page view a tag chosen by its
 * fragment's class. The tags count down from 3 for the first fragment class to 0 for the last,
 * which is the reverse of their positions. Each way out starts MainActivity and then finishes this
 * activity.
 */
package com.belrorio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.belrorio.modules.MainActivity;

public class ActivityIntro extends FragmentActivity {

    Button btnSkip;

    private ViewPager mPager = null;

    int numberOfViewPagerChildren = 4;
    /**
     * Worked out once, when the field is set: 4 - 1 = 3. Changing numberOfViewPagerChildren later
     * does not update it.
     */
    int lastIndexOfViewPagerChildren = numberOfViewPagerChildren - 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mPager =  findViewById(R.id.intro_pager);
        mPager.setAdapter(new IntroPageAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so back skips the rest of the intro and goes
        // straight to the main screen.
        lounchMainActivity();
    }

    public void lounchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the intro off the back stack, so back from MainActivity does not come
        // here again.
        finish();
    }

    class IntroPageAdapter extends FragmentStatePagerAdapter {

        public IntroPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Each index matches at most one of these checks. Any index outside 0..3 returns null,
            // but getCount limits the pager to those four.
            if (i == 0) {
                fragment = new BaseIntroFragment();
            }if (i == 1) {
                fragment = new BaseIntroFragmentB();
            }if (i == 2) {
                fragment = new BaseIntroFragmentC();
            }if (i == 3) {
                fragment = new BaseIntroFragmentD();
            }
            return fragment;

        }

        @Override
        public int getCount() {
            return numberOfViewPagerChildren;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The tag is set on the view being tested before the base match check runs. For
            // example, a BaseIntroFragmentB object tags the view 2.
            if(object instanceof BaseIntroFragment) {
                view.setTag(lastIndexOfViewPagerChildren);
            }if(object instanceof BaseIntroFragmentB) {
                view.setTag(2);
            }if(object instanceof BaseIntroFragmentC) {
                view.setTag(1);
            }if(object instanceof BaseIntroFragmentD) {
                view.setTag(0);
            }

            return super.isViewFromObject(view, object);
        }

    }
}
