/*
 * Invitation hub that shows the total invitee count and offers three actions: open the invite
 * records, show the invite-code screen, or open a share popup. The count and the share data both
 * arrive as intent extras and are used without null checks, so callers must supply both.
 */
package com.evrinor.web.activity.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.StatisticCountInfo;
import com.evrinor.web.widget.SharePopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InviteUserActivity extends BaseActivity
{
	private TextView totalChildrenCountView;
	private RoundTextView inviteCodeButton;
	private RoundTextView shareButton;
	private StatisticCountInfo countInfo;
	private ShareInfo shareInfo;
	private SharePopup sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inviteuser);

		totalChildrenCountView = (TextView)findViewById(
				R.id.totalChildrenCountView);
		inviteCodeButton = (RoundTextView)findViewById(
				R.id.inviteCodeView);
		shareButton = (RoundTextView)findViewById(R.id.shareView);

		// "tag_data" carries the count info and "tag_share_data" the share info. Both are
		// required.
		countInfo = (StatisticCountInfo)getIntent()
				.getSerializableExtra("tag_data");
		shareInfo = (ShareInfo)getIntent()
				.getSerializableExtra("tag_share_data");

		totalChildrenCountView.setText(countInfo.getTotalChildrenCount() + "");

		totalChildrenCountView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the records screen without statistics, so its count labels stay at their
				// layout text.
				InviteRecordsActivity.start(InviteUserActivity.this);
			}
		});

		inviteCodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Forwards the same ShareInfo this screen received, which the code screen
				// requires.
				InviteCodeActivity.start(InviteUserActivity.this, shareInfo);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String sp = "";
					// Platform names are lower-cased and joined with no separator; for example,
					// ["WeChat", "QQ"] becomes "wechatqq".
					for (String p : shareInfo.getPlatform())
					{
						sp += p.toLowerCase();
					}
					// Title and content are URL-decoded as UTF-8 before display, so "a+b%21"
					// becomes "a b!". The avatar and share URL are passed through as-is.
					sharePopup = new SharePopup(InviteUserActivity.this,
							URLDecoder.decode(shareInfo.getTitle(), "utf-8"),
							shareInfo.getAvatar(),
							URLDecoder.decode(shareInfo.getContent(), "utf-8"),
							shareInfo.getShareUrl(),sp);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

				sharePopup.show();
			}
		});
	}
}
