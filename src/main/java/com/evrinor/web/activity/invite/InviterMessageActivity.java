/*
 * Shows a pull-to-refresh list of inviter messages for the account whose int id arrives under
 * "tag_data".
 */
package com.evrinor.web.activity.invite;

import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.ptrlistview.InviterMessagePtrListView;

public class InviterMessageActivity extends BaseActivity
{
	private InviterMessagePtrListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invitermessage);

		listView = (InviterMessagePtrListView)findViewById(R.id.ptrlistview);

		// A missing extra falls back to 0, which is passed to the list unchanged.
		listView.loadForAccount(getIntent().getIntExtra(
				"tag_data",
				0));
	}
}
