/*
 * Shows the user's name, invite code and a QR code built from the share URL, all taken from the
 * ShareInfo that start passes in under "tag_data".
 */
package com.evrinor.web.activity.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;

public class InviteCodeActivity extends BaseActivity
{
	private ShareInfo shareInfo;
	private TextView nameView;
	private TextView inviteCodeView;
	private ImageView codeImageView;

	public static void start(Context context, ShareInfo shareInfo)
	{
		Intent intent = new Intent(context, InviteCodeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Passed as a Serializable extra. onCreate reads it back under the same key and uses it
		// unchecked.
		intent.putExtra("tag_data", shareInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite_code);

		shareInfo = (ShareInfo)getIntent().getSerializableExtra("tag_data");

		nameView = (TextView)findViewById(R.id.nameView);
		inviteCodeView = (TextView)findViewById(R.id.inviteCodeView);
		codeImageView = (ImageView)findViewById(R.id.codeImgView);

		nameView.setText(shareInfo.getName());
		// The invite code is shown after a fixed Chinese label.
		inviteCodeView.setText("邀请码:" + shareInfo.getInviteCode());

		// The QR image encodes the share URL, not the invite code shown above it.
		codeImageView.setImageBitmap(WebApplication.getInstance().createQrCodeBitmap(shareInfo.getShareUrl()));
	}
}
