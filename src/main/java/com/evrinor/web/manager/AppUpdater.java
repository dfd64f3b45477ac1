/*
 * Singleton that launches a given package when it is installed; otherwise it sends this app's
 * version name to the version API and offers an update. The request runs in an UpdateTask on a new
 * cached thread pool. fetchAppVersion returns the server entry, or null on any exception.
 * onSuccess hands that entry to onVersionResult. On status "1" with data, onVersionResult builds,
 * shows and starts an update dialog. On any other status, or on empty data, it shows a message
 * dialog.
 */
package com.evrinor.web.manager;

import android.app.Activity;
import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.UpdateDialog;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PackageUtil;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.concurrent.Executors;

public class AppUpdater {
	private static AppUpdater instance = new AppUpdater();

	public static AppUpdater getInstance() {
		return instance;
	}

	public void checkUpdate(Activity activity) {
		if(PackageUtil.isPackageInstalled(activity, "mobile.i77.com.cn.guanshop")==false){
			startVersionCheck(activity);
		}
		else {
			PackageUtil.launchApp(activity,"mobile.i77.com.cn.guanshop");
		}
	}

	private void startVersionCheck(Activity activity) {
		UpdateTask updateTask = new UpdateTask(activity,
				R.string.load_default_msg,
				R.string.load_default_failed_msg);
		updateTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
	}

	private class UpdateTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return fetchAppVersion((String[]) params);
		}

		@Override
		public void onSuccess(Object data) {
			onVersionResult((BaseEntry<AppVersion>) data);
		}

		public UpdateTask(Context context, int loadMsg, int cancelMsg) {
			super(context, loadMsg, cancelMsg);
		}

		public BaseEntry<AppVersion> fetchAppVersion(String... params) {
			WebApi webApi = new HttpApiClient();
			try {
				return webApi.getAppVersionInfo(
						CommonUtils.getPackageInfo(context).versionName, "9", "3");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public void onVersionResult(BaseEntry<AppVersion> result) {
			// Status "1" counts as success. Any other status shows the server's own message.
			if (result.getStatus().equals("1")) {
				if (result.getData() == null)
					MessageUtil.showMessageDialog(context, "获取配置为空.");
				else
					try {
						UpdateDialog dialog = new UpdateDialog(context)
								.setFileName("guanshop.apk")
								.setMd5(result.getData().getMD5())
								.setTitleImage(R.drawable.guanshopappversiontop)
								.setDismissable(true)
								.setVersion(result.getData());
						// Keeps the back key from closing the dialog.
						dialog.setCancelable(false);
						dialog.show();
						// The download starts right after the dialog is shown. The attached cancel
						// hook does nothing.
						dialog.startDownload();
						dialog.setVersionTitle(result.getData().getVersion());
						dialog.setUpdateListener(new UpdateDialog.UpdateListener() {
							@Override
							public void onCancelUpdate() {}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				MessageUtil.showMessageDialog(context, result.getMsg());
			}
		}
	}
}
