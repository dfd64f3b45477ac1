/*
 * Shows invite records as two fragment pages, direct invitees and grandchildren, inside a pager
 * that is moved only by tapping the tab layouts. Optional ProfitStatisticsInfo in the intent fills
 * the two count labels. Each time the screen resumes, the shared StatisticsManager is asked to
 * refresh.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.fragment.InviteGrandChildrenListFragment;
import com.evrinor.web.fragment.InviteImmediateAccountListFragment;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;
import com.evrinor.web.service.StatisticsManager;
import com.evrinor.web.widget.CustomButtonTop;
import com.example.customerloopview_lib.NoScrollViewPager;

import java.util.ArrayList;

public class InviteRecordsActivity extends BaseActivity
{
	private CustomButtonTop actionBar;
	private View immediateLayout;
	private View grandChildrenLayout;
	private ProfitStatisticsInfo statisticsInfo;
	/**
	 * Package-private, unlike the other fields.
	 */
	NoScrollViewPager viewPager;
	private RecordsPagerAdapter pagerAdapter;
	private InviteImmediateAccountListFragment immediateFragment;
	private InviteGrandChildrenListFragment grandChildrenFragment;
	/**
	 * List order is page order: index 0 is the direct-invitee fragment and index 1 is the
	 * grandchildren fragment. The adapter reads this list directly.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private TextView immediateCountView;
	private TextView grandChildrenCountView;
	private TextView immediateTopView;
	private TextView grandChildrenTopView;

	public static void start(Context context)
	{
		// Passes null statistics, so the count labels keep their layout text.
		start(context, null);
	}

	public static void start(Context context, ProfitStatisticsInfo statisticsInfo)
	{
		Intent intent = new Intent(context, InviteRecordsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_profitstatictis", statisticsInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inviterecords);

		// Views are looked up through the window's decor view rather than the activity itself.
		View view = getWindow().getDecorView();
		viewPager = (NoScrollViewPager)view.findViewById(R.id.vp);
		actionBar = (CustomButtonTop)view.findViewById(R.id.actionbar);
		immediateLayout = view.findViewById(R.id.immediateLayout);
		grandChildrenLayout = view.findViewById(R.id.grandchildrenLayout);
		immediateCountView = (TextView)view.findViewById(R.id.immediateCountView);
		grandChildrenCountView = (TextView)view.findViewById(R.id.grandchildrenCountView);
		immediateTopView = (TextView)view.findViewById(R.id.immediateTopView);
		grandChildrenTopView = (TextView)view.findViewById(R.id.grandchildrenTopView);

		immediateFragment = InviteImmediateAccountListFragment.newInstance();
		grandChildrenFragment = InviteGrandChildrenListFragment.newInstance();

		fragments.add(immediateFragment);
		fragments.add(grandChildrenFragment);

		pagerAdapter = new RecordsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		// With swiping turned off, the page changes only through setCurrentItem calls from the tab
		// clicks.
		viewPager.setNoScroll(true);

		immediateLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Highlights the direct-invitee tab and greys the other before switching to page
				// 0.
				immediateTopView.setTextColor(getResources().getColor(R.color.maincolor));
				grandChildrenTopView.setTextColor(getResources().getColor(R.color.txt_black));
				viewPager.setCurrentItem(0);
			}
		});

		grandChildrenLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		statisticsInfo = (ProfitStatisticsInfo)getIntent()
				.getSerializableExtra("tag_profitstatictis");
		// Null when the screen was opened through start(Context), in which case the counts are
		// left unset.
		if (statisticsInfo != null)
		{
			immediateCountView.setText(statisticsInfo.getAccountCount() + "");
			grandChildrenCountView.setText(statisticsInfo.getGrandChildrenCount() + "");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		StatisticsManager.getInstance()
				.refresh();
	}

	/**
	 * Serves the pages from the activity's fragments list, so the page count follows that list's
	 * size.
	 */
	private class RecordsPagerAdapter extends FragmentPagerAdapter
	{
		public RecordsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// No page titles are shown; the tab layouts above act as the labels.
			return "";
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}
	}
}
