/*
 * Shows a grid of credit card banks, loading them before the screen exists. open runs
 * BankListTask, whose onSuccess starts this activity with the list as the "tag_data" extra, and
 * onCreate hands that list to BankListAdapter. The share button sends users whose ID status is 0
 * to the ID-card introduction with code 10. Everyone else runs ShareTask, which opens a
 * ShareDialog with the returned title, content, icon and URL.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.com.talrolor.base.adapter.BankListAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.user.Introduct_IdCardActivity;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.widget.ShareDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CreditcardBankActivity extends BaseActivity {
	GridView bankListView;
	BankListAdapter bankListAdapter;
	View shareButton;

	/**
	 * Needs only a Context, because this activity is started later by BankListTask.onSuccess
	 * rather than here.
	 */
	public static void open(Context context) {
		new BankListTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
				.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditcardbank);
		shareButton = findViewById(R.id.shareBtn);
		bankListView = (GridView) findViewById(R.id.gv_bank_list);

		// An unchecked cast that matches the ArrayList BankListTask stores under the same key.
		ArrayList<CreditcardBankInfo> bankInfoList = (ArrayList<CreditcardBankInfo>) getIntent().getSerializableExtra(
				"tag_data");

		bankListAdapter = new BankListAdapter(this);
		bankListAdapter.setData(bankInfoList);
		bankListView.setAdapter(bankListAdapter);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When user info is null the check is skipped and sharing goes ahead.
				if(WebApplication.getInstance().getUserInfo() != null && WebApplication.getInstance().getUserInfo().getIDStatus() == 0)
				{
					Introduct_IdCardActivity.start(CreditcardBankActivity.this, 10);
					return;
				}

				new ShareTask(CreditcardBankActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
						.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
	}

	/**
	 * Static because it runs before any instance of this activity exists. It uses the Context
	 * passed to open.
	 */
	private static class BankListTask extends LoadingTask<Void, BaseEntry<ArrayList<CreditcardBankInfo>>> {

		public BankListTask(Context context, int msgId, int failedMsgId) {
			super(context, msgId, failedMsgId);
		}

		@Override
		public BaseEntry<ArrayList<CreditcardBankInfo>> doInBackground(Void... params) {
			ApiService apiService = new ApiServiceImpl();
			BaseEntry<ArrayList<CreditcardBankInfo>> baseEntry = null;
			try {
				baseEntry = apiService.getCreditcardBanks();
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return baseEntry;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<CreditcardBankInfo>> baseEntry) {
			// Only status "1" starts the screen, with the list as an extra. Any other status shows
			// the server's message instead.
			if (baseEntry.getStatus().equals("1")) {
				Intent it = new Intent(context, CreditcardBankActivity.class);
				it.putExtra("tag_data", baseEntry.getData());
				// CLEAR_TOP reuses an existing copy of this screen in the task by closing the
				// activities above it.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(it);
			} else {
				MessageUtil.showShortToast(context, baseEntry.getMsg());
			}
		}
	}

	/**
	 * Uses the context held by LoadingTask, which here is this activity.
	 */
	private class ShareTask extends LoadingTask<Void, BaseEntry<ShareInfo>> {
		public ShareTask(Context context, int msgId, int failedMsgId) {
			super(context, msgId, failedMsgId);
		}

		@Override
		public BaseEntry<ShareInfo> doInBackground(Void... params) {
			ApiService apiService = new ApiServiceImpl();
			BaseEntry<ShareInfo> baseEntry = null;
			try {
				baseEntry = apiService.getCreditcardShare();
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return baseEntry;
		}

		@Override
		public void onSuccess(BaseEntry<ShareInfo> baseEntry) {
			// On any status other than "1" nothing is shown. The four ShareInfo fields pass
			// straight to ShareDialog.
			if (baseEntry.getStatus().equals("1")) {
				ShareInfo shareInfo = baseEntry.getData();

				new ShareDialog(context,
						shareInfo.getTitle(),
						shareInfo.getContent(),
						shareInfo.getIcon(),
						shareInfo.getUrl()).open();
			}
		}
	}
}
