/*
 * Hosts a pull-to-refresh shop list scoped to one account. The account comes from a
 * UserAccountInfo extra, and the list view is configured with its id and then has its paging set
 * up.
 */
package com.evrinor.web.activity.invite;

import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.widget.ptrlistview.GrandChildrenPtrListView;

public class InviteImmediatesShopListActivity extends BaseActivity
{
	private GrandChildrenPtrListView listView;
	private UserAccountInfo accountInfo;

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_immediateshoplist);

		// Read unchecked, so callers must always supply a UserAccountInfo under "tag_data".
		accountInfo = (UserAccountInfo)getIntent().getSerializableExtra("tag_data");

		listView = (GrandChildrenPtrListView)findViewById(R.id.ptrlistview);

		// The account id is handed to the list before initPageParams runs, so paging starts with
		// the account already known.
		listView.setAccountId(accountInfo.getAccountId());
		listView.initPageParams();
	}
}
