/*
 * A menu screen whose four entries each open another screen: merchant management, the rate page in
 * a web view, the default withdrawal card and pay password editing. Merchant management is limited
 * to users whose isBoss value is 1.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.user.EditPayPwdActivity;
import com.evrinor.web.activity.user.UserCenterBaseInfoActivity;
import com.evrinor.web.activity.withdraw.DefaultWithdrawCardActivity;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.user.CenterShopInfo;

public class MoreActivity extends BaseActivity{
	private View infoView;
	private View priceView;
	private View bankcardView;
	private View editPwdView;
	
	/**
	 * CLEAR_TOP finishes any activities above an existing instance instead of stacking a new one.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		infoView = this.findViewById(R.id.infoView);
		priceView = this.findViewById(R.id.priceView);
		bankcardView = this.findViewById(R.id.bankcardView);
		editPwdView = this.findViewById(R.id.editPwdView);

		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any isBoss value other than 1 only shows a toast. For a boss, the shop id is
				// passed as a string along with a CenterShopInfo whose isBoss is set to 1.
				if (WebApplication.getInstance().getUserInfo().getIsBoss() != 1) {
					MessageUtil.showShortToast(MoreActivity.this, "只有管理员才能进行商户管理");
				}else {
					CenterShopInfo info = new CenterShopInfo();
					info.setIsBoss(1);
					UserCenterBaseInfoActivity.start(MoreActivity.this, "" + WebApplication.getInstance().getUserInfo().getShopId(), info);
				}
			}
		});
		priceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL template with its {domain} placeholder goes through the application's
				// resolveUrl before loading, with an empty string as the first argument.
				WebViewActivity.start(MoreActivity.this, "",
						WebApplication.getInstance().resolveUrl("{domain}/GetRateSet.html"));
			}
		});
		bankcardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the default withdrawal card screen with its boolean option set to false.
				DefaultWithdrawCardActivity.start(MoreActivity.this,false);
			}
		});
		editPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditPayPwdActivity.start(MoreActivity.this);
			}
		});
	}
}
