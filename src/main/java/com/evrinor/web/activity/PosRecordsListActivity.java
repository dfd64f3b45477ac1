/*
 * Lists the POS operator log records, which are loaded before the screen opens. start runs
 * OperatorLogLoadTask, which fetches the logs and, on status "1", starts this activity with them
 * in the "tag_data" extra. onCreate shows them through PosOperatorLogAdapter or flips to the empty
 * page.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.talrolor.base.adapter.PosOperatorLogAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosOperatorlog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PosRecordsListActivity extends BaseActivity {
	private ViewFlipper viewFlipper;
	private PtrClassicFrameLayout ptrLayout;
	private ListView listView;
	private PosOperatorLogAdapter logAdapter;

	public static void start(Context ctx) {
		OperatorLogLoadTask loadTask = new OperatorLogLoadTask(ctx, R.string.load_default_msg, R.string.load_default_failed_msg);
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_posrecords);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		listView = (ListView)this.findViewById(R.id.listView);
		ptrLayout = (PtrClassicFrameLayout)this.findViewById(R.id.ptr_layout);
		// Refresh is switched off; the list shows only the data fetched before launch.
		ptrLayout.setEnabled(false);

		ArrayList<PosOperatorlog> data = (ArrayList<PosOperatorlog>) getIntent().getSerializableExtra("tag_data");
		// Null and empty lists both show flipper child 1; the adapter is created only for a
		// non-empty list.
		if (data == null || data.size() == 0) {
			viewFlipper.setDisplayedChild(1);
		} else {
			logAdapter = new PosOperatorLogAdapter(this);
			logAdapter.setData(data);
			listView.setAdapter(logAdapter);
		}
	}

	/**
	 * Static; it needs only the context it inherits from LoadingTask, since no instance of the
	 * activity exists while it runs.
	 */
	private static class OperatorLogLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<PosOperatorlog>>> {

		public OperatorLogLoadTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<ArrayList<PosOperatorlog>> doInBackground(Void... params) {
			ApiService service = new ApiServiceImpl();
			// ExError and any other exception are both printed and end in a null result.
			try {
				return service.getPosOperatorLogs();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<PosOperatorlog>> result) {
			// Only status "1" opens the screen; any other status shows the server message as a
			// toast.
			if (result.getStatus().equals("1")) {
				Intent intent = new Intent(context, PosRecordsListActivity.class);
				intent.putExtra("tag_data", result.getData());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

}
