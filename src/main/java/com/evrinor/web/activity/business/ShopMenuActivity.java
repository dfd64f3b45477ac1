/*
 * Loads the shop menu list in the background and shows it in a pull-to-refresh list screen. open
 * starts LoadShopMenuTask; on a successful response its handler launches ShopMenuActivity with the
 * list in the "tag_data" extra, and onCreate hands that list to the list view as its initial data.
 */
package com.evrinor.web.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.ChannelApi;
import com.evrinor.web.api.impl.ChannelApiImpl;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.ptrlistview.ShopMenuPtrListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ShopMenuActivity extends BaseActivity {

	CustomButtonTop actionBar;
	ShopMenuPtrListView ptrListView;

	/**
	 * No copy is cached, so every call makes a new request on a new cached thread pool before the
	 * screen opens.
	 */
	public static void open(Context context) {
		new LoadShopMenuTask(
				context,
				com.evrinor.web.R.string.load_default_msg,
				com.evrinor.web.R.string.load_default_failed_msg)
				.executeTask(Executors.newCachedThreadPool(), new Void[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(com.evrinor.web.R.layout.activity_shopmenu);

		this.actionBar = (CustomButtonTop) findViewById(com.evrinor.web.R.id.actionbar);
		this.ptrListView = (ShopMenuPtrListView) findViewById(com.evrinor.web.R.id.ptrlistview);
		this.ptrListView
				.setDefaultDatas((ArrayList<AcInfo>) this.getIntent()
						.getSerializableExtra("tag_data"));
	}

	private static class LoadShopMenuTask extends LoadingTask {

		public LoadShopMenuTask(Context context,
				int loadMsgResId, int failureMsgResId) {
			super(context, loadMsgResId,
					failureMsgResId);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return this.fetchShopMenus((Void[]) params);
		}

		@Override
		public void onSuccess(Object result) {
			this.handleMenuResult((BaseEntry<ArrayList<AcInfo>>) result);
		}

		/**
		 * Returns null when the request throws; both exception kinds are printed and swallowed.
		 */
		public BaseEntry<ArrayList<AcInfo>> fetchShopMenus(
				Void... params) {
			ChannelApi service = new ChannelApiImpl();
			try {
				return service.getAcInfoList();
			} catch (ExError e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			return null;
		}

		public void handleMenuResult(
				BaseEntry<ArrayList<AcInfo>> result) {
			// Only status "1" opens the screen; with any other status the task ends without
			// navigation, and FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward instead
			// of stacking a new one.
			if (result.getStatus().equals("1")) {
				Intent i = new Intent(this.context,
						ShopMenuActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("tag_data", result.getData());
				this.context.startActivity(i);
			}
		}
	}
}
