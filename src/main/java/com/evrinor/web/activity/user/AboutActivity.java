/*
 * Shows the installed app version and a contact number taken from the application settings. It
 * also has rows that open help, a shop complaint form, and the user agreement and privacy
 * statement in a web view. onCreate starts a background version check; when the server reports a
 * newer version than the installed one, the red dot appears and latestVersion is kept, and the
 * version row then uses it to show an update dialog. Calling the contact number goes through a
 * CALL_PHONE permission check and then a confirmation dialog.
 */
package com.evrinor.web.activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.CommonUtils;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.dh.dialog.UpdateDialog;
import com.evrinor.dh.dialog.UpdateDialog.UpdateListener;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.HelpServiceActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.activity.complaint.ReportShopActivity;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity {

	private View serviceLayout;
	private View complaintLayout;
	private TextView versionView;
	private View phoneLayout;
	
	private TextView servicePhoneView;
	private View registerMsgView;
	private View secretMsgView;
	private View versionLayout;
	private View redDotView;
	
	/**
	 * Null until the version check finds a newer server version; the version row click does
	 * nothing while it is null.
	 */
	private AppVersion latestVersion;

	/**
	 * Opens AboutActivity with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, AboutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		serviceLayout = findViewById(R.id.serviceLayout);
		phoneLayout = findViewById(R.id.phoneLayout);
		complaintLayout = findViewById(R.id.complaintLayout);
		versionLayout = findViewById(R.id.versionLayout);
		redDotView = findViewById(R.id.view_red_dot);
		
		registerMsgView = findViewById(R.id.registerMsgView);
		secretMsgView = findViewById(R.id.secretMsgView);
		
		versionView = (TextView) findViewById(R.id.versionView);
		servicePhoneView = (TextView) findViewById(R.id.servicePhoneView);
		
		// callMobile reads the number back from this view, so the dialled number is the one
		// displayed.
		servicePhoneView.setText(WebApplication.getInstance().getSetting("about_contact_tel"));
		
		// Any exception while reading package info leaves the view with its layout text.
		try {
			versionView.setText(CommonUtils.getPackageInfo(AboutActivity.this).versionName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		serviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpServiceActivity.start(AboutActivity.this);
			}
		});

		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callMobile();
			}
		});
		
		complaintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportShopActivity.start(AboutActivity.this, 1);
			}
		});
		
		registerMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.start(AboutActivity.this, "用户协议", "https://m.shop.example/shop_xieyi.html");
			}
		});
		
		secretMsgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.start(AboutActivity.this, "隐私申明", "https://m.shop.example/user_xieyi.html");
			}
		});
		
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The update dialog is built only after a newer version was found, and
				// setCancelable(false) stops back presses from dismissing it.
				if(latestVersion != null) {
					final UpdateDialog updateDialog = new UpdateDialog(AboutActivity.this).
							setMd5(latestVersion.getMD5()).
							setVersion(latestVersion);
					updateDialog.setCancelable(false);
					updateDialog.show();
					updateDialog.setVersionTitle(latestVersion.getVersion());
					
					updateDialog.setUpdateListener(new UpdateListener() {
						@Override
						public void onCancelUpdate() {
							
						}
					});
				}
			}
		});
		
		VersionCheckTask checkTask = new VersionCheckTask(AboutActivity.this);
		checkTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
	}
	
	/**
	 * Request code 1 matches the requestPermissions call below, so EasyPermissions can run this
	 * method again once CALL_PHONE is granted.
	 */
	@AfterPermissionGranted(1)
	@SuppressLint("MissingPermission")
	public void callMobile() {
		String[] perms = { Manifest.permission.CALL_PHONE };
		// Even with the permission the user confirms first, because ACTION_CALL places the call
		// directly rather than opening the dialer.
		if (EasyPermissions.hasPermissions(AboutActivity.this, perms)) {
			System.out.println("tel:" + servicePhoneView.getText().toString());
			
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setData("提示", "是否拨打电话" + servicePhoneView.getText().toString() + "?", "确定", "取消", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + servicePhoneView.getText().toString()));
					startActivity(intent);
					dialog.dismiss();
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permissions_callphone), 1, perms);
		}
	}
	
	
	/**
	 * Compares dotted version strings part by part as numbers; trailing non-digits are ignored.
	 */
	public static int compareVersions(String a, String b) {
		// A null argument throws from split; onPostExecute catches that.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Each part keeps only its leading digits and drops leading zeros, and a missing part
			// counts as empty, so "1.2" equals "1.2.0" because "0" also ends up empty.
			String da = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			String db = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
			// Without leading zeros, a longer digit string is the larger number, so length decides
			// first. Equal lengths compare as text, which matches numeric order without parsing.
			// Only the sign of the result matters.
			if (da.length() != db.length()) return da.length() - db.length();
			int c = da.compareTo(db);
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * Runs once from onCreate; doInBackground sends the installed version name to getAppVersion
	 * and returns null on any exception.
	 */
	private class VersionCheckTask extends AsyncTask<String, Void, BaseEntry<AppVersion>> {

		private Activity activity;

		public VersionCheckTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected BaseEntry<AppVersion> doInBackground(String... params) {
			WebApi wa = new HttpApiClient();
			try {
				return wa.getAppVersion(CommonUtils.getPackageInfo(activity).versionName);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseEntry<AppVersion> version) {
			// A failed request or missing data changes nothing, and exceptions from the comparison
			// are caught below, leaving the dot hidden.
			if (version == null || version.getData() == null) return;
			try {
				// Versions are compared numerically part by part, so "1.10" sorts
				// after "1.9".
				if (compareVersions(version.getData().getVersion(), CommonUtils.getPackageInfo(activity).versionName) > 0) {
					// Only a strictly newer server version gets here; equal versions such as "2.0"
					// and "2.00" compare as 0 and keep the dot hidden.
					redDotView.setVisibility(View.VISIBLE);
					latestVersion = version.getData();
				}
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}
}
