/*
 * Loads the user's POS machines before the list screen opens, then shows them or an empty state.
 * start runs MachineListTask, which fetches the machines and, on status "1", starts this activity
 * with the list as the "tag_data" extra. onCreate then either binds that list to the adapter or
 * flips to the empty page.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.com.talrolor.base.adapter.PosMachineAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosMachine;
import com.evrinor.web.widget.CustomButtonTop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PosListActivity extends BaseActivity {
	private CustomButtonTop actionBar;
	private ViewFlipper viewFlipper;
	private PtrClassicFrameLayout ptrLayout;
	private ListView listView;
	private PosMachineAdapter machineAdapter;

	public static void start(Context ctx) {
		MachineListTask loadTask = new MachineListTask(ctx, R.string.load_default_msg, R.string.load_default_failed_msg);
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_poslist);

		actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
		viewFlipper = (ViewFlipper)this.findViewById(R.id.viewFlipper);
		listView = (ListView)this.findViewById(R.id.listView);
		ptrLayout = (PtrClassicFrameLayout)this.findViewById(R.id.ptr_layout);
		// Pull-to-refresh is switched off; the data comes only from the intent extra, so reloading
		// means going through start again.
		ptrLayout.setEnabled(false);

		actionBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The records screen loads its own data before it appears, so this tap first
				// triggers a network request.
				PosRecordsListActivity.start(PosListActivity.this);
			}
		});

		ArrayList<PosMachine> data = (ArrayList<PosMachine>) getIntent().getSerializableExtra("tag_data");
		// A missing extra and an empty list both flip to child 1, the empty-state page; the
		// adapter is created only when there is at least one machine.
		if (data == null || data.size() == 0) {
			viewFlipper.setDisplayedChild(1);
		} else {
			machineAdapter = new PosMachineAdapter(this);
			machineAdapter.setData(data);
			listView.setAdapter(machineAdapter);
		}
	}

	private static class MachineListTask extends LoadingTask<Void, BaseEntry<ArrayList<PosMachine>>> {

		public MachineListTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<ArrayList<PosMachine>> doInBackground(Void... params) {
			ApiService service = new ApiServiceImpl();
			try {
				// ExError and any other exception are printed and turned into a null result.
				return service.getPosMachines();
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<ArrayList<PosMachine>> result) {
			if (result.getStatus().equals("1")) {
				Intent intent = new Intent(context, PosListActivity.class);
				intent.putExtra("tag_data", result.getData());
				// CLEAR_TOP brings back an existing list screen in the task rather than stacking
				// another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

}
