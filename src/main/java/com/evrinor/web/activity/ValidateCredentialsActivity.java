/*
 * Runs the business-licence step of a bank card's credentials flow. onCreate reads the bank card,
 * credentials and option flags from the extras written by startCredentialsWithOptions. It decides
 * which flipper child to show and, when the channel is closed, loads a web page. A picked image
 * goes from onActivityResult through uploadLicenseImage, which stores the uploaded URL in
 * licenseUrl. The next button then submits it through SubmitCredentialsTask, and a success opens
 * the dialog chain in showCredentialsDialog. A broadcast on "action_to_credentials", registered
 * for the activity's lifetime, either forwards to SelectCredentialsActivity or shows flipper child
 * 1.
 */
package com.evrinor.web.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.talrolor.lib.util.ImageUploader;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.BitmapUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.dialog.CredentialDialog;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CredentialsInfo;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.widget.CredentialsDialog;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.CustomWebViewLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ValidateCredentialsActivity extends BaseActivity implements View.OnClickListener {
	CustomButtonTop actionBar;
	CustomWebViewLayout webViewLayout;
	ViewFlipper flipper;
	ImageView licenseImage;
	TextView uploadLicenseView;
	TextView reuploadLicenseView;
	View nextView;
	BankCardInfo bankCardInfo;
	CredentialsDialog dialog;
	CredentialsInfo credentialsInfo;
	/**
	 * Set only by a successful upload with request code 0; onClick uses it to tell a new upload
	 * apart from a URL already held in credentialsInfo.
	 */
	private String licenseUrl;
	/**
	 * Overwritten from the "tag_channelopen" extra in onCreate, and also passed on to
	 * CredentialDialog when the confirm dialog is accepted.
	 */
	Boolean channelOpen = false;

	public static void startCredentials(Context context, BankCardInfo bankCardInfo, CredentialsInfo credentialsInfo, Boolean isReupload) {
		// Delegates with both isShowImg and isChannelOpen set to false.
		startCredentialsWithOptions(context, bankCardInfo, credentialsInfo, isReupload, false, false);
	}

	public static void startCredentialsWithOptions(Context context, BankCardInfo bankCardInfo, CredentialsInfo credentialsInfo, Boolean isReupload,
			Boolean isShowImg, Boolean isChannelOpen) {
		Intent intent = new Intent(context, ValidateCredentialsActivity.class);
		// With CLEAR_TOP, an existing instance in the task gets the activities above it cleared
		// rather than a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tag_bankcardinfo", bankCardInfo);
		intent.putExtra("tag_credentials", credentialsInfo);
		intent.putExtra("tag_isshowimg", isShowImg);
		intent.putExtra("tag_reupload", isReupload);
		intent.putExtra("tag_channelopen", isChannelOpen);
		context.startActivity(intent);
	}

	/**
	 * Only the first path is uploaded. The requestCode is captured by the callback, and only code
	 * 0 updates the licence preview and stores the URL.
	 */
	private void uploadLicenseImage(final ArrayList<String> imagePath, final int requestCode) {
		ArrayList<UpImage> dataList = new ArrayList<UpImage>();
		UpImage upImage = new UpImage();
		upImage.setFilePath(imagePath.get(0));
		dataList.add(upImage);
		// 回调区
		ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {

			@Override
			public void onUploadFailed() {

			}

			@Override
			public void onUploadSuccess(ArrayList<String> upUrlList) {
				// Acts only when exactly one URL comes back, matching the single UpImage queued
				// above.
				if (upUrlList.size() == 1) {
					System.out.println("onSuccessed upUrl:" + upUrlList.get(0));
					if (requestCode == 0) {
						// The fixed query suffix becomes part of the stored URL, so it is what
						// onClick later writes into credentialsInfo.
						licenseUrl = upUrlList.get(0)+"?imageMogr2/size-limit/500k";
						// The preview is decoded from the local file rather than fetched from the
						// returned URL.
						licenseImage.setImageBitmap(BitmapUtil.decodeBitmap(imagePath.get(0), 800, 400, false));
						uploadLicenseView.setVisibility(View.GONE);
						reuploadLicenseView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		ImageUploader task = new ImageUploader(this, dataList, 2000, 2000, callback);
		task.upload();
	}

	/**
	 * Builds a new CredentialsDialog on each call and replaces the field. Confirming it opens a
	 * CredentialDialog that carries the current channelOpen value.
	 */
	private void showCredentialsDialog() {
		dialog = new CredentialsDialog(this, bankCardInfo);
		dialog.setConfirmListener(new CredentialsDialog.DialogConfirmListener() {
			@Override
			public void onConfirm(Boolean isJump) {
				CredentialDialog crdialog = new CredentialDialog(ValidateCredentialsActivity.this, bankCardInfo, true, channelOpen, true);
				crdialog.show();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			final ArrayList<String> imagePathList = data.getStringArrayListExtra("select_result");
			// Only a result holding exactly one path under "select_result" triggers an upload. The
			// request code is passed through, and it is always 0 for the picker starts in onClick.
			if (imagePathList != null && imagePathList.size() == 1) {
				uploadLicenseImage(imagePathList, requestCode);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In reupload mode, back from child 1 returns to child 0 instead of closing the activity.
		if (flipper.getDisplayedChild() == 1 && getIntent().getBooleanExtra("tag_reupload", false) == true) {
			flipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// Both the upload and reupload views open the picker with request code 0, the code the
		// upload callback checks for.
		if (view.getId() == R.id.upBusinessLicenseView || view.getId() == R.id.upReBusinessLicenseView) {
			SelImageActivity.start(this, 0);
		}
		if (view.getId() == R.id.nextView) {
			// There are three outcomes. A fresh upload is written into credentialsInfo and
			// submitted. With no upload and no stored URL, the picker opens. When a stored URL
			// exists and nothing new was picked, the dialog is shown without resubmitting.
			if (licenseUrl != null && !licenseUrl.equals("")) {
				credentialsInfo.setBusinesslicenseurl(licenseUrl);
				// A new cached thread pool is created for every submit.
				new SubmitCredentialsTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
						.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
			} else if (credentialsInfo.getBusinesslicenseurl() == null) {
				SelImageActivity.start(this, 0);
			} else {
				showCredentialsDialog();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validatebusinesscredentials_new);
		this.flipper = (ViewFlipper) findViewById(R.id.viewflipper);
		this.actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		this.webViewLayout = (CustomWebViewLayout) findViewById(R.id.webviewlayout);
		this.licenseImage = (ImageView) findViewById(R.id.businessLiscenseView);
		this.uploadLicenseView = (TextView) findViewById(R.id.upBusinessLicenseView);
		this.reuploadLicenseView = (TextView) findViewById(R.id.upReBusinessLicenseView);
		this.nextView = findViewById(R.id.nextView);
		this.uploadLicenseView.setOnClickListener(this);
		this.reuploadLicenseView.setOnClickListener(this);
		this.nextView.setOnClickListener(this);

		this.bankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("tag_bankcardinfo");
		this.credentialsInfo = (CredentialsInfo) getIntent().getSerializableExtra("tag_credentials");
		// Read before the web view setup, because it decides whether the page is loaded at all.
		this.channelOpen = getIntent().getBooleanExtra("tag_channelopen", false);
		System.out.println("isChannelOpen:" + channelOpen);
		if (!channelOpen) {
			webViewLayout.setTopLayoutVisible(View.GONE);
			// The isShow flag is the inverse of "tag_isshowimg": true gives isShow=0 and false
			// gives isShow=1.
			String url = WebApplication.getInstance().buildUrlWithParams("{domain}/use_link.html") + "&isShow=" + (getIntent().getBooleanExtra("tag_isshowimg", false) ? 0 : 1);
			webViewLayout.setUrl(this, url, url);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_to_credentials");
		// Registered here and unregistered in onDestroy, so each onCreate must be paired with an
		// onDestroy.
		registerReceiver(credentialsReceiver, intentFilter);
		if (credentialsInfo != null) {
			// First-time entry (not a reupload, status -1) moves to child 1 only when the licence
			// URL or iscorporate is null or empty. This branch also requires bankCardInfo to be
			// non-null.
			if ((false == getIntent().getBooleanExtra("tag_reupload", false)) && bankCardInfo.getCredentialsStatus() == -1) {
				if (credentialsInfo.getBusinesslicenseurl() == null || credentialsInfo.getBusinesslicenseurl().equals("")
						|| credentialsInfo.getIscorporate() == null || credentialsInfo.getIscorporate().equals("")) {
					flipper.setDisplayedChild(1);
				}
			} else {
				// Reuploads and other statuses jump to child 1 only when the channel is open. A
				// stored licence URL is loaded through Picasso, and the upload button is swapped
				// for the reupload one.
				if (channelOpen) {
					flipper.setDisplayedChild(1);
				}
				if (credentialsInfo.getBusinesslicenseurl() != null && !credentialsInfo.getBusinesslicenseurl().equals("")) {
					Picasso.get().load(credentialsInfo.getBusinesslicenseurl()).into(licenseImage);
					uploadLicenseView.setVisibility(View.GONE);
					reuploadLicenseView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A missing extra is replaced with an empty object, so onClick and the receiver can
			// call its getters and setters.
			this.credentialsInfo = new CredentialsInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.credentialsReceiver);
	}

	private BroadcastReceiver credentialsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When iscorporate is set and this is not a reupload, control forwards and this screen
			// closes. The boolean is true for any value other than "0", for example "1" gives true
			// and "0" gives false. Otherwise child 1 is shown.
			if (credentialsInfo.getIscorporate() != null && !credentialsInfo.getIscorporate().equals("")&&   getIntent().getBooleanExtra("tag_reupload", false)==false ){
				SelectCredentialsActivity.open(ValidateCredentialsActivity.this, bankCardInfo, credentialsInfo,
						!credentialsInfo.getIscorporate().equals("0"), true);
				finish();
			} else {
				flipper.setDisplayedChild(1);
			}

		}
	};

	private class SubmitCredentialsTask extends LoadingTask {

		public SubmitCredentialsTask(Context context, int loadMsg, int loadFailedMsg) {
			super(context, loadMsg, loadFailedMsg);
		}

		public void handleResult(BaseEntry result) {
			// Status "1" counts as success; any other status shows the server message as a toast.
			if (result.getStatus().equals("1")) {
				showCredentialsDialog();
			} else {
				MessageUtil.showShortToast(ValidateCredentialsActivity.this, result.getMsg());
			}
		}

		@Override
		public void onSuccess(Object result) {
			handleResult((BaseEntry) result);
		}

		public BaseEntry requestCredentials(Void... params) {
			ApiService apiService = new ApiServiceImpl();
			try {
				// Sends the bank id together with credentialsInfo, which already carries the
				// licence URL set in onClick.
				return apiService.uploadCredentials(bankCardInfo.getBankid(), credentialsInfo);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both exception types are printed, and null is returned to onSuccess.
			return null;
		}

		@Override
		public Object doInBackground(Object[] params) {
			// The cast holds because onClick passes a Void[] to executeOnExecutor.
			return requestCredentials((Void[]) params);
		}
	}
}
