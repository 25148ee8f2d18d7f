/*
 * Three-page intro pager with dot indicators. Next advances a page, while skip and done both end
 * the intro: they record it as done through InstallUtils and open home. The page-change listener
 * keeps the dots and buttons in step with the current page. Back steps to the previous page, and
 * on page 0 it leaves as usual.
 */
package com.melrafen.consumer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melrafen.consumer.R;
import com.melrafen.consumer.fragments.IntroSlidePageFragment;
import com.melrafen.consumer.utils.InstallUtils;

public class IntroSlidesActivity extends BaseFragmentActivity {

	/**
	 * Page count shared by the adapter and the next-button check. The three dot views and the
	 * cases in onPageSelected are written for exactly three pages.
	 */
	private static final int NUM_PAGES = 3;

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_slides);

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new IntroSlidesPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// set onclick listeners
		findViewById(R.id.next_button).setOnClickListener(
				gotoNextRequestListener);
		findViewById(R.id.skip_button).setOnClickListener(gotoHomeRequestListener);
		findViewById(R.id.done_button).setOnClickListener(gotoHomeRequestListener);

		// set the first dot selected
		findViewById(R.id.dot1).setSelected(Boolean.TRUE);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {

				ImageView dot1 = (ImageView) findViewById(R.id.dot1);
				ImageView dot2 = (ImageView) findViewById(R.id.dot2);
				ImageView dot3 = (ImageView) findViewById(R.id.dot3);

				Button skipButton = (Button) findViewById(R.id.skip_button);
				ImageButton nextButton = (ImageButton) findViewById(R.id.next_button);
				Button doneButton = (Button) findViewById(R.id.done_button);

				// Set all dots inactive first
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);

				// Show skip and next, hide done first
				skipButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				doneButton.setVisibility(View.GONE);

				switch (index) {
				case 0:
					dot1.setSelected(true);
					break;
				case 1:
					dot2.setSelected(true);
					break;
				case 2:
					dot3.setSelected(true);

					// On the last page, skip becomes INVISIBLE rather than GONE so it keeps its
					// space in the layout, and done takes the place of next.
					skipButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.GONE);
					doneButton.setVisibility(View.VISIBLE);
					break;
				}
			}

		});
	}

	/**
	 * Each page fragment is handed the same next listener as the next button, so a control inside
	 * a page can advance the pager the same way.
	 */
	private class IntroSlidesPagerAdapter extends FragmentPagerAdapter {
		public IntroSlidesPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return IntroSlidePageFragment.create(position,
					gotoNextRequestListener);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	@Override
	public void onBackPressed() {
		// On the first page back leaves as usual; on any later page it moves one page back
		// instead.
		if (mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	private OnClickListener gotoHomeRequestListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			goToHome();
		}
	};

	private OnClickListener gotoNextRequestListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the current page is the last one, next takes the same exit as skip and done.
			if (mPager.getCurrentItem() + 1 == NUM_PAGES) {
				goToHome();
			}

			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
		}
	};

	private void goToHome() {
		// Marks the intro as done for this install, then opens home; finish() removes this screen
		// from the back stack.
		InstallUtils.registerIntroDone(this);
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
}
