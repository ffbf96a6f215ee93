/*
 * Shows a screen with three tabbed pages: an indicator strip carrying three titles is bound to a
 * custom ViewPager, whose three pages are course-brief fragments built by stepViewPager. The
 * header exit button closes the screen, and each page selection re-runs the pager's height reset
 * with the new page index.
 */
package cn.dallabex.nixan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.ViewPagerAddAdapter;
import cn.dallabex.nixan.fragment.CourseBriefFragment;
import cn.dallabex.nixan.view.MyViewPager;
import cn.dallabex.nixan.view.ViewPagerIndicator;

public class CollectActivity extends AppCompatActivity{
	private ViewPagerIndicator mIndicator;
	private  MyViewPager viewPager;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		id=getIntent().getIntExtra("id",0);
		mIndicator = findViewById(R.id.courseIndicator);

		 viewPager= findViewById(R.id.courseViewPager);
		// Asks the pager's parent not to intercept touch events, so the parent does not take over
		// gestures meant for the pager.
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		// With exactly three pages, a limit of 3 keeps every page's fragment alive rather than
		// destroying the off-screen ones while swiping.
		viewPager.setOffscreenPageLimit(3);
		stepViewPager(viewPager);
		mIndicator.setTitles(new String[]{"ھەقىلقى قىسقا فىلىم","ئوقۇغانلىرىم","ئۈگەنگەنلىرىم "});
		mIndicator.setViewPager(viewPager);
		// Page 0 is shown first, so the height reset runs once here for index 0; later pages get
		// it from onPageSelected.
		viewPager.resetHeight(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				viewPager.resetHeight(position);
				Log.i("TAG", "onPageSelected: "+position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void stepViewPager(ViewPager viewPager) {
		ViewPagerAddAdapter adapter = new ViewPagerAddAdapter(getSupportFragmentManager());
		// Every page is the same fragment type built with the same argument 111; the order of the
		// addFragment calls is the tab order that matches the three titles.
		adapter.addFragment(new CourseBriefFragment(111));
		adapter.addFragment(new CourseBriefFragment(111));
		adapter.addFragment(new CourseBriefFragment(111));

		viewPager.setAdapter(adapter);
	}

}
