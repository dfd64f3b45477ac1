/*
 * Shows the deposit due for a number of POS machines and drives the Alipay payment for it.
 * loadDeposit runs DepositLoadTask, which fetches the inviter and the deposit info, then opens
 * this activity with them plus the company nature as extras. Tapping pay chains three steps.
 * OrderTask creates an order from the deposit's number and the company nature, and PayInfoTask
 * fetches the Alipay order string for that order id. A plain thread then runs PayTask.payV2 and
 * posts the result to the inherited resultHandler.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.alipay.sdk.app.PayTask;
import com.flyco.roundview.RoundTextView;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PosDepositInfo;
import com.evrinor.web.model.ResponseModel.PosInviterInfo;

import java.util.Map;
import java.util.concurrent.Executors;

public class PosPayActivity extends AlipayBaseActivity {
	private View inviterLayout;
	private TextView inviterNameView;
	private TextView inviterMobileView;
	private View bindRecommondView;
	private RoundTextView payView;
	private ImageView imageView;
	private TextView totalAmountView;
	private TextView amountView;
	private TextView numberView;

	private PosDepositInfo depositInfo;
	/**
	 * Held as passed to loadDeposit and sent unchanged to createPosOrder.
	 */
	private String companyNature;

	public static void loadDeposit(Context ctx, String number, String companyNature) {
		DepositLoadTask loadTask = new DepositLoadTask(ctx, R.string.load_default_msg, R.string.load_default_failed_msg);
		// The varargs order matters: DepositLoadTask reads the machine number from params[0] and
		// the company nature from params[1].
		loadTask.executeOnExecutor(Executors.newCachedThreadPool(), number, companyNature);
	}

	/**
	 * Overrides of AlipayBaseActivity hooks; each one opens the status screen with true or false.
	 */
	@Override
	protected void onPaySuccess() {
		PosPayStatusActivity.start(this, true);
	}

	@Override
	protected void onPayFailure() {
		PosPayStatusActivity.start(this, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pospay);

		inviterLayout = this.findViewById(R.id.inviterLayout);
		inviterNameView = (TextView)this.findViewById(R.id.inviterNameView);
		inviterMobileView = (TextView)this.findViewById(R.id.inviterMobileView);
		bindRecommondView = this.findViewById(R.id.bindRecommondView);
		payView = (RoundTextView)this.findViewById(R.id.payView);
		imageView = (ImageView)this.findViewById(R.id.imageView);
		totalAmountView = (TextView)this.findViewById(R.id.totalAmountView);
		amountView = (TextView)this.findViewById(R.id.amountView);
		numberView = (TextView)this.findViewById(R.id.numberView);


		depositInfo = (PosDepositInfo) getIntent().getSerializableExtra("tag_data");
		// The key "tag_companyature" must match the one DepositLoadTask writes, spelling included.
		companyNature = getIntent().getStringExtra("tag_companyature");
		PosInviterInfo inviterInfo = (PosInviterInfo)getIntent().getSerializableExtra("tag_inviterinfo");

		if (inviterInfo != null) {
			inviterLayout.setVisibility(View.VISIBLE);
			bindRecommondView.setVisibility(View.GONE);
			inviterNameView.setText(inviterInfo.getName());
			inviterMobileView.setText(inviterInfo.getMobile());
		}

		// depositInfo is read without a null check, so the activity must be opened with the
		// "tag_data" extra, as DepositLoadTask does.
		Picasso.get().load(depositInfo.getPicture()).into(imageView);
		totalAmountView.setText("￥" + depositInfo.getTotalAmount() + "元");
		amountView.setText("￥" + depositInfo.getAmount() + "元/台");
		numberView.setText("台数：" + depositInfo.getNumber());
		// Appends the total to the button's existing label; a total of 199 gives the label
		// followed by "(199元)".
		payView.setText(payView.getText().toString() + "(" + depositInfo.getTotalAmount() + "元)");

		payView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderTask task = new OrderTask(PosPayActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
				task.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		bindRecommondView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindPosRecommondActivity.launch(PosPayActivity.this);
			}
		});
	}

	/**
	 * Non-static so the payment thread can reach the outer activity and its resultHandler.
	 */
	private class PayInfoTask extends LoadingTask<String, BaseEntry<AppPayInfo>> {

		public PayInfoTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<AppPayInfo> doInBackground(String... params) {
			ApiService service = new ApiServiceImpl();
			try {
				// params[0] is the order id handed over by OrderTask; the second argument is a
				// fixed string.
				return service.alipayPay(params[0], "3");
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(final BaseEntry<AppPayInfo> result) {
			if (result.getStatus().equals("1")) {
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(PosPayActivity.this);
						// payV2 blocks until the Alipay flow returns, which is why it runs on its
						// own thread rather than directly in onSuccess.
						Map<String, String> payResult = alipay.payV2(result.getData().getPayInfo(), true);
						Message msg = new Message();
						// the base activity's handler evaluates the Alipay result
						msg.what = 1;
						msg.obj = payResult;
						PosPayActivity.this.resultHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

	/**
	 * Non-static because it reads depositInfo and companyNature from the outer activity.
	 */
	private class OrderTask extends LoadingTask<Void, BaseEntry<OrderInfo>> {

		public OrderTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<OrderInfo> doInBackground(Void... params) {
			ApiService service = new ApiServiceImpl();
			try {
				return service.createPosOrder(depositInfo.getNumber(), companyNature);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<OrderInfo> result) {
			if (result.getStatus().equals("1")) {
				PayInfoTask payInfoTask = new PayInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg);
				// The next request starts only after the order succeeds; the order id is the
				// single parameter PayInfoTask reads.
				payInfoTask.executeOnExecutor(Executors.newCachedThreadPool(), result.getData().getOrderId());
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

	/**
	 * Static because it runs before the activity exists; its two fields carry values from
	 * doInBackground over to onSuccess.
	 */
	private static class DepositLoadTask extends LoadingTask<String, BaseEntry<PosDepositInfo>> {
		PosInviterInfo inviterInfo = null;
		String companyNature;

		public DepositLoadTask(Context context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public BaseEntry<PosDepositInfo> doInBackground(String... params) {
			ApiService service = new ApiServiceImpl();
			try {
				// A non-"1" inviter status leaves inviterInfo null and carries on, while an
				// exception skips the deposit request and returns null.
				BaseEntry<PosInviterInfo> r = service.getInviter();
				if (r.getStatus().equals("1")) {
					inviterInfo = r.getData();
				}
				// Copied only when the inviter call did not throw, since it is set after that
				// call.
				companyNature = params[1];
				return service.getDepositInfo(params[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry<PosDepositInfo> result) {
			if (result.getStatus().equals("1")) {
				Intent intent = new Intent(context, PosPayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tag_data", result.getData());
				intent.putExtra("tag_inviterinfo", inviterInfo);
				intent.putExtra("tag_companyature", companyNature);
				context.startActivity(intent);
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

}
