/*
 * Lets the user look up a service provider by mobile number and pick it as their inviter,
 * returning the choice to the calling activity as a result. A search runs only after the number
 * passes the mobile-format check. It hides the result area, queries in the background, and on
 * success fills the avatar and name and stores the match in selectedInviter. Tapping the shown
 * result returns that inviter with RESULT_OK and closes the screen.
 */
package com.evrinor.web.activity.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;
import com.evrinor.web.util.MessageUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.AccountApi;
import com.evrinor.web.api.impl.InviteApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;

public class SearchInviterActivity extends BaseActivity
{

	private View searchButton;
	private TextView nameView;
	private EditText mobileEdit;
	private View searchResultLayout;
	private CircleImageView avatarView;
	private InviterInfo selectedInviter;

	/**
	 * Must be started for a result; the caller gets the chosen inviter back in onActivityResult
	 * with its own request code.
	 */
	public static void start(Activity activity, int requestCode)
	{
		Intent intent = new Intent(activity, SearchInviterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchinviter);

		searchResultLayout = findViewById(R.id.searchResultLayout);
		searchButton = findViewById(R.id.searchView);
		nameView = (TextView)findViewById(R.id.nameView);
		mobileEdit = (EditText)findViewById(R.id.mobileView);
		avatarView = (CircleImageView)findViewById(R.id.avatarView);

		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Invalid numbers are rejected here with a toast and never reach the server.
				if (!IdCardValidator.isMobileNumber(mobileEdit.getText()
						.toString()))
				{
					MessageUtil.showShortToast(SearchInviterActivity.this, "请输入正确手机号");
				}
				else
				{
					SearchInviterTask task = new SearchInviterTask(
							SearchInviterActivity.this,
							R.string.load_default_msg,
							R.string.load_default_failed_msg);
					// Each search builds its own cached thread pool, so repeated taps can run
					// overlapping searches.
					task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				}
			}
		});

		searchResultLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Null until a search finds a match, so taps before then do nothing.
				if (selectedInviter != null)
				{
					Intent i = new Intent();
					// The inviter is returned under the Intent.EXTRA_CC key, which the caller must
					// read to get it.
					i.putExtra(Intent.EXTRA_CC, selectedInviter);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});
	}

	private class SearchInviterTask extends LoadingTask
	{

		public SearchInviterTask(Context context, int noticeId, int failedNoticeId)
		{
			super(context, noticeId, failedNoticeId);
		}

		/**
		 * Hides any earlier result before the new search starts. selectedInviter keeps the old
		 * match but cannot be tapped while hidden.
		 */
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();

			searchResultLayout.setVisibility(View.GONE);
		}

		/**
		 * Sends the text in the mobile field at the moment the background call runs. Any exception
		 * is printed and yields null.
		 */
		public BaseEntry<InviterInfo> searchInviter(Void... params)
		{
			AccountApi api = new InviteApiImpl();
			try
			{
				return api.getDefaultShopByMobile(mobileEdit.getText()
						.toString());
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

		/**
		 * Status "1" with data shows and selects the match, and status "1" without data gives a
		 * long "not found" toast. Any other status toasts the server message.
		 */
		public void showSearchResult(BaseEntry<InviterInfo> entry)
		{
			if (entry.getStatus()
					.equals("1"))
			{
				if (entry.getData() != null)
				{
					// Stored before the views are filled, so the result tap returns exactly the
					// inviter now on screen.
					selectedInviter = entry.getData();
					searchResultLayout.setVisibility(View.VISIBLE);

					Picasso.get()
							.load(entry.getData()
									.getAvatar())
							.into(avatarView);

					nameView.setText(entry.getData()
							.getName());
				}
				else
				{
					MessageUtil.showLongToast(context, "暂无此服务商账号，请重新输入");
				}
			}
			else
			{
				MessageUtil.showShortToast(context, entry.getMsg());
			}
		}

		@Override
		public Object doInBackground(Object[] params)
		{
			return searchInviter((Void[])params);
		}

		@Override
		public void onSuccess(Object result)
		{
			showSearchResult((BaseEntry<InviterInfo>)result);
		}
	}
}
