/*
 * Shows the inviter's business summary: a count of successful invites, a short list of invited
 * shops, a share button and an unread-invitee badge. The static start method fetches profit
 * statistics and then the shop list in the background, and only on success opens this screen with
 * both results as intent extras. onCreate fills the views from those extras, then runs two
 * independent tasks that fetch the share data and the unread count. Their results land in the
 * shareInfo field and the red dot view, in whichever order they finish.
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ui.adapter.ImmediateShopAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.AssistInCredentialApi;
import com.evrinor.web.api.impl.AssistInCredentialApiImpl;
import com.evrinor.web.api.impl.DividendApiImpl;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.statistics.ProfitStatisticsInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ShareToUserView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DefaultInviterBusinessActivity extends BaseActivity
{

	private CustomButtonTop actionBar;
	private NoScrollListview listView;
	private ImmediateShopAdapter2 adapter;
	private TextView allView;
	private ViewFlipper viewFlipper;
	private View shareView;
	private TextView redDotView;
	/**
	 * Rebuilt on every share click that passes the checks below.
	 */
	private ShareToUserView sharePopup;
	/**
	 * Null until ShareInfoTask succeeds, so share clicks before then do nothing.
	 */
	private ShareInfo shareInfo;

	/**
	 * Loads the statistics and the first shops, then opens this screen with them.
	 */
	public static void start(Context context)
	{
		// The task, not the caller, starts the activity, so a failed load leaves the user on the
		// calling screen with a toast.
		StatisticsTask task = new StatisticsTask(context,
				R.string.load_default_msg,
				R.string.load_default_failed_msg,
				true);
		// Each call builds a new cached thread pool, so every load runs on its own pool.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inviter_business_default);

		shareView = findViewById(R.id.shareView);
		redDotView = (TextView)findViewById(R.id.redDotView);

		actionBar = (CustomButtonTop)findViewById(R.id.actionbar);
		allView = (TextView)findViewById(R.id.allView);
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		listView = (NoScrollListview)findViewById(R.id.listView);

		// Set by StatisticsTask.openRecords under the same key; this screen reads it unchecked, so
		// it expects to be opened through start.
		final ProfitStatisticsInfo statisticsInfo = (ProfitStatisticsInfo)getIntent()
				.getSerializableExtra("tag_profitstatictis");

		allView.setText("成功邀请" + statisticsInfo.getCompanyCount() + "位好友，查看全部");
		adapter = new ImmediateShopAdapter2(this);

		@SuppressWarnings("unchecked")
		ArrayList<ImmediateShopInfo> shopInfos = (ArrayList<ImmediateShopInfo>)getIntent()
				.getSerializableExtra("tag_data");

		// A null or empty list shows flipper child 0; otherwise the adapter is attached and child
		// 1 is shown.
		if (shopInfos != null && shopInfos.size() > 0)
		{
			adapter.setItems(shopInfos);
			listView.setAdapter(adapter);
			viewFlipper.setDisplayedChild(1);
		}
		else
		{
			viewFlipper.setDisplayedChild(0);
		}

		// Any row opens the full records screen with the same statistics, not a view of the tapped
		// shop.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view,
									int position,
									long id)
			{
				BusinessInviteRecordsActivity.launch(DefaultInviterBusinessActivity.this,
						statisticsInfo);
			}
		});

		allView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BusinessInviteRecordsActivity.launch(DefaultInviterBusinessActivity.this,
						statisticsInfo);
			}
		});

		shareView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An ID status of 0 sends the user to the ID-card screen first. Sharing only opens
				// once the status is non-zero and the share data has arrived.
				if (WebApplication.getInstance().getUserInfo()
						.getIDStatus() == 0)
				{
					Introduct_IdCardActivity.start(DefaultInviterBusinessActivity.this,
							8);
				}
				else if (shareInfo != null)
				{
					sharePopup = new ShareToUserView(DefaultInviterBusinessActivity.this,
							shareInfo);
					sharePopup.show();
				}
			}
		});

		// The share and unread-count tasks are independent and may finish in either order. Each
		// writes only its own field or view.
		ShareInfoTask task = new ShareInfoTask(this,
				R.string.load_default_msg,
				R.string.load_default_failed_msg);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

		UnreadCountTask unreadCountTask = new UnreadCountTask(this,
				R.string.load_default_msg,
				R.string.load_default_failed_msg);
		unreadCountTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
	}

	/**
	 * Static, unlike the other tasks, because it runs before this activity exists. It reaches the
	 * screen only through the context passed in.
	 */
	private static class StatisticsTask extends LoadingTask
	{
		/**
		 * Kept between the background load and openRecords so the statistics can travel in the
		 * same intent as the shop list.
		 */
		ProfitStatisticsInfo statisticsInfo;

		public StatisticsTask(Context context,
							  int noticeId,
							  int failedNoticeId,
							  boolean cancelable)
		{
			super(context, noticeId, failedNoticeId, cancelable);
		}

		/**
		 * Runs two calls in order. The shop list is requested only when the statistics call
		 * returns status "1". Any exception is printed and yields null.
		 */
		public BaseEntry<ArrayList<ImmediateShopInfo>> loadStatistics(Void... params)
		{
			AccountApi api = new InviteApiImpl();
			try
			{
				BaseEntry<ProfitStatisticsInfo> statisticsInfoEntry = new DividendApiImpl().getProfitStatistics();

				if (statisticsInfoEntry.getStatus()
						.equals("1"))
				{
					statisticsInfo = statisticsInfoEntry.getData();
					// The arguments 1 and 3 are passed through unchanged to the shop-list call.
					return api.getImmediateShopList(1, 3);
				}
				else
				{
					// Copies the statistics failure into an entry of the shop-list type, so
					// openRecords handles both failures alike. For example, statistics status "0"
					// with message "m" makes openRecords toast "m".
					BaseEntry<ArrayList<ImmediateShopInfo>> e = new BaseEntry<ArrayList<ImmediateShopInfo>>();
					e.setMsg(statisticsInfoEntry.getMsg());
					e.setStatus(statisticsInfoEntry.getStatus());
					return e;
				}
			}
			catch (ExError e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public Object doInBackground(Object[] params)
		{
			return loadStatistics((Void[])params);
		}

		/**
		 * Status "1" opens the screen with the shop list under "tag_data" and the saved statistics
		 * under "tag_profitstatictis". Any other status only toasts the server message.
		 */
		public void openRecords(BaseEntry<ArrayList<ImmediateShopInfo>> shopInfos)
		{
			if (shopInfos.getStatus()
					.equals("1"))
			{
				Intent intent = new Intent(context, DefaultInviterBusinessActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tag_data", shopInfos.getData());
				intent.putExtra("tag_profitstatictis", statisticsInfo);
				context.startActivity(intent);
			}
			else
			{
				MessageUtil.showShortToast(context, shopInfos.getMsg());
			}
		}

		@Override
		public void onSuccess(Object result)
		{
			openRecords((BaseEntry<ArrayList<ImmediateShopInfo>>)result);
		}
	}

	/**
	 * An inner class, so a successful result can be stored straight into the activity's shareInfo
	 * field.
	 */
	private class ShareInfoTask extends LoadingTask
	{
		public ShareInfoTask(Context context, int noticeId, int failedNoticeId)
		{
			super(context, noticeId, failedNoticeId, false);
		}

		public BaseEntry<ShareInfo> fetchShareInfo(Void... params)
		{
			AccountApi api = new InviteApiImpl();
			try
			{
				return api.getShareInfo();
			}
			catch (ExError e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public Object doInBackground(Object[] params)
		{
			return fetchShareInfo((Void[])params);
		}

		/**
		 * On status "1" the share data is stored for the share button. Otherwise the server
		 * message is shown in a dialog rather than a toast.
		 */
		public void handleShareInfo(BaseEntry<ShareInfo> entry)
		{
			if (entry.getStatus()
					.equals("1"))
			{
				shareInfo = entry.getData();
			}
			else
			{
				MessageUtil.showMessageDialog(context, entry.getMsg());
			}
		}

		@Override
		public void onSuccess(Object result)
		{
			handleShareInfo((BaseEntry<ShareInfo>)result);
		}
	}

	/**
	 * Drives the red dot badge on the share area from the count of new invitees.
	 */
	private class UnreadCountTask extends LoadingTask
	{
		public UnreadCountTask(Context context, int noticeId, int failedNoticeId)
		{
			super(context, noticeId, failedNoticeId, false);
		}

		/**
		 * Any exception is printed and turned into a null result.
		 */
		public BaseEntry<Integer> fetchUnreadCount(Void... params)
		{
			AssistInCredentialApi api = new AssistInCredentialApiImpl();
			try
			{
				return api.getNewInviteeCount();
			}
			catch (ExError e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public Object doInBackground(Object[] params)
		{
			return fetchUnreadCount((Void[])params);
		}

		public void showUnreadCount(BaseEntry<Integer> entry)
		{

			// Any status other than "1" leaves the dot as it is. For a count of 5 the dot reads
			// "5" and is shown, while 0 hides it.
			if (entry.getStatus()
					.equals("1"))
			{
				// The red dot shows the count only while it is positive
				if (entry.getData() > 0)
				{
					if (redDotView != null)
					{
						redDotView.setText("" + String.valueOf(entry.getData()));
						redDotView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (redDotView != null)
					{
						redDotView.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onSuccess(Object result)
		{
			showUnreadCount((BaseEntry<Integer>)result);
		}
	}
}
