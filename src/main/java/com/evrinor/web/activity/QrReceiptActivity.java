/*
 * Shows a payment QR code for the Receipt passed in the launch intent, along with the amount, the
 * fee-payer text and the list of pushed items. Its buttons share, save, rescan or close the
 * screen. onCreate builds the views and then starts OrderStatusPoller. The poller fetches the
 * order detail about every ten seconds in the background and passes each response to the UI
 * thread. When a response has status "1" and pay status 1, it stops itself, opens
 * PaySuccessActivity with the amount and fee texts this screen showed, and finishes.
 * onActivityResult updates the receipt after the consignee is edited (302) and opens a share view
 * when request 501 returns a card.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.DateUtil;
import cn.com.ui.adapter.PushedWxAdapter;
import com.evrinor.web.R;

import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.util.share.ShareHelper;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ReceiptShareView;
import com.evrinor.web.widget.ScreenOrderShareImageView;
import com.evrinor.web.widget.ScreenReceiptPayCodeView;

import java.util.Date;
import java.util.concurrent.Executors;

public class QrReceiptActivity extends BaseActivity {
	
	private PushedWxAdapter pushedWxAdapter;
	private NoScrollListview pushedWxList;
	private Receipt receipt;
	private View buttonLayout,wechatLayout,alipayLayout,unionLayout;
	private View deliveryLayout,consigneeLayout;
	private TextView nameAndPhoneText, addressText,moneyText,contentText,scanWarnText,
			paySuccessText,qrTimeoutText,moneyAndCommissionText,waitingPayText, wxTitleText;
	private ScrollView scrollView;
	private ReceiptShareView shareAppDialog;
	private ScreenReceiptPayCodeView payCodeView;
	private ImageView qrCodeImage;
	private ScreenOrderShareImageView shareImageView;
	private OrderStatusPoller pollTask = null;
	private CustomButtonTop actionBar;
	private View shareButton;
	private View saveButton;
	private View confirmButton;
	private View qrCodeLayout;
	private View iconAndTimeoutLayout;
	private View scanButton;
	
	/**
	 * The receipt goes under the key "data", which onCreate reads back. FLAG_ACTIVITY_CLEAR_TOP
	 * clears any activities stacked above an existing instance of this screen.
	 */
	public static void start(Context context, Receipt receipt) {
		Intent it = new Intent(context, QrReceiptActivity.class);
		it.putExtra("data", receipt);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_receipt);
		setSlidable(false);

		// Every step below reads receipt and receipt.getOrderinfo() without a null check, so the
		// caller must always supply both.
		receipt = (Receipt) getIntent().getSerializableExtra("data");
		
		buttonLayout = findViewById(R.id.buttonLayout);
		wechatLayout = findViewById(R.id.wechatLayout);
		alipayLayout = findViewById(R.id.alipayLayout);
		unionLayout = findViewById(R.id.unionLayout);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		deliveryLayout = findViewById(R.id.deliveryLayout);
		consigneeLayout = findViewById(R.id.extraLayout);
		moneyText = (TextView) findViewById(R.id.moneyView);
		contentText = (TextView) findViewById(R.id.contentView);
		scanWarnText = (TextView) findViewById(R.id.scanWarnTextView);
		addressText = (TextView) findViewById(R.id.addressView);
		qrCodeImage = (ImageView) findViewById(R.id.qrCodeView);
		paySuccessText = (TextView) findViewById(R.id.paysuccessView);
		wxTitleText = (TextView) findViewById(R.id.wxtitleView);

		qrCodeLayout = findViewById(R.id.qrCodeLayoutView);
		shareButton = findViewById(R.id.shareBtn);
		saveButton = findViewById(R.id.saveBtn);
		confirmButton = findViewById(R.id.confireView);
		iconAndTimeoutLayout = findViewById(R.id.iconAndTimeOutTextLayout);
		qrTimeoutText = (TextView) findViewById(R.id.qrtimeoutTextView);
		scanButton = findViewById(R.id.scanBtn);
		waitingPayText = (TextView) findViewById(R.id.waitingPayText);
		moneyAndCommissionText = (TextView) findViewById(R.id.moneyAndCommissionSchemeView);
		
		shareImageView = (ScreenOrderShareImageView)findViewById(R.id.screenOrderShareImageView);

		// The amount is formatted to two decimals, so 12.5 becomes "12.50". The date is today's
		// month and day, not a value taken from the order.
		shareImageView.setParams(
				receipt.getPayFriendInfo().getShopName(), 
				String.format("%.2f", receipt.getOrderinfo().getAmount()), 
				DateUtil.formatDate(new Date(), "MM-dd"));
		
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		pushedWxList = (NoScrollListview)findViewById(R.id.listView);
		pushedWxList.setDividerHeight(1);
		
		payCodeView = (ScreenReceiptPayCodeView) findViewById(R.id.screenshotPayCodeView);
		
		pushedWxAdapter = new PushedWxAdapter(this);
		// The title at 119 is made visible only when the pushed list is non-null and non-empty;
		// otherwise it keeps whatever visibility the layout gives it.
		pushedWxAdapter.setItems(receipt.getOrderinfo().getPushedWx());
		pushedWxList.setAdapter(pushedWxAdapter);
		
		scrollView.smoothScrollTo(0, 0);
		
		if(receipt.getOrderinfo().getPushedWx() != null &&	receipt.getOrderinfo().getPushedWx().size() > 0) {
			wxTitleText.setVisibility(View.VISIBLE);
		}
		
		// If setOrderInfo or the listener setup throws, the exception is printed and qrCodeImage
		// stays empty. The image is set only when payCodeView calls onBitmapReady.
		try {
			payCodeView.setOrderInfo(receipt);
			
			String qrcodeContent = receipt.getOrderinfo().getShareUrl();
			
			System.out.println("qrcodeContent:" + qrcodeContent);
			
			payCodeView.setOnListener(new ScreenReceiptPayCodeView.OnReceiptBitmapListener() {
				
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					qrCodeImage.setImageBitmap(bitmap);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		};
		
		// The span covers characters 4 to 7 of the timeout text from the layout. If that text
		// changes, these offsets must change with it.
		WebApplication.getInstance().setTextColorSpan(qrTimeoutText, 4, 7, R.color.orangecolor);
		
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoneyInputActivity.startFromReceipt(QrReceiptActivity.this, receipt);
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared picture is a screenshot of shareImageView, which setParams above
				// filled with shop name, amount and date. The order id is passed along with it.
				ShareHelper.shareImageAsync(QrReceiptActivity.this, receipt.getOrderinfo().getOrderId(),
						shareImageView.getScreenShotBitmap());
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QrReceiptActivity.this.finish();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payCodeView.saveScreenshot();
			}
		});
		
		consigneeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 302 must match the branch in onActivityResult that reads the edited
				// receipt.
				EditConsigneeActivity.start(QrReceiptActivity.this, receipt, 302);
			}
		});

		// An amount of 8 is shown as "¥8.00元". This exact string is later passed to
		// PaySuccessActivity.
		moneyText.setText(String.format("¥%.2f", receipt.getMoney()) + "元");
		
		actionBar.setMenuButtonText("完成");
		
		actionBar.setMenuBtnVisible(true);
		// The action-bar menu button and the confirm button both just close the screen.
		actionBar.setMenuClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QrReceiptActivity.this.finish();
			}
		});
		actionBar.setTopButtonVisible(false);
		
		waitingPayText.setVisibility(View.GONE);
		qrCodeLayout.setVisibility(View.VISIBLE);
		
		// A commission scheme of 2 selects the payer-pays-fee text; any other value selects the
		// receiver-pays text.
		if (receipt.getCommissionScheme() == 2) {
			moneyAndCommissionText.setText("付款方承担手续费");
		} else {
			moneyAndCommissionText.setText("收款方承担手续费");
		}
		
		// A new cached thread pool is created for each onCreate. The task's loop runs until
		// cancel() is called.
		pollTask = new OrderStatusPoller();
		pollTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// cancel() only sets a flag. The background loop sees it after the request and the
		// ten-second sleep that are in progress, so it can keep running for up to about ten
		// seconds more.
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}
	}
	
	/**
	 * Takes no parameters, reports each order-detail response as progress, and returns nothing.
	 */
	private class OrderStatusPoller extends AsyncTask<Void, BaseEntry<OrderInfo>, Void> {

		/**
		 * This flag is read by the background loop and set on the UI thread, either from onDestroy
		 * or from checkPayStatus once payment succeeds.
		 */
		private Boolean cancelled = false;

		public void cancel() {
			cancelled = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			WebApi client = new HttpApiClient();
			// Each round makes one request, publishes the response, then sleeps. A failed request
			// is only printed, and the next round tries again after the same wait.
			while (!this.cancelled) {
				try {
					// The order id is read from the outer receipt field on every round, so a
					// receipt replaced in onActivityResult takes effect on the next poll.
					BaseEntry<OrderInfo> entry = client.getOrderDetail(receipt.getOrderinfo().getOrderId());
					this.publishProgress(entry);
				} catch (ExError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The wait is 10 * 1000 ms, i.e. ten seconds. An interrupt is printed and the
					// loop carries on, so only the cancelled flag ends it.
					Thread.sleep(10 * 1000L);	// 10秒轮询一次
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected void checkPayStatus(BaseEntry<OrderInfo>... result) {
			super.onProgressUpdate(result);
			BaseEntry<OrderInfo> entry = result[0];
			if (entry != null && entry.getStatus().equals("1")) {
				if (entry.getData().getPayStatus() == 1) {
					// Setting the flag first stops the background loop from starting further
					// requests once payment is confirmed.
					cancel();
					
					// The texts are taken from the on-screen views, so the success screen repeats
					// exactly the amount and fee wording shown here.
					PaySuccessActivity.launch(QrReceiptActivity.this, 
							QrReceiptActivity.this.moneyText.getText().toString(), 
							QrReceiptActivity.this.moneyAndCommissionText.getText().toString());
					
					QrReceiptActivity.this.finish();
				}
			}
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void onProgressUpdate(BaseEntry<OrderInfo>... args) {
			checkPayStatus(args);
		}
	}
	
	private void showShareAppView() {
		// Each call creates a new ReceiptShareView for the current receipt.
		shareAppDialog = new ReceiptShareView(this, receipt);
		shareAppDialog.show();
		System.out.println("showShareAppView!!!");
	}
	
	private void showConsignee(String userName, String phoneNum, String address) {
		// Name and phone are joined with three spaces, e.g. "Li   138…".
		nameAndPhoneText.setText(userName + "   " + phoneNum);
		addressText.setText(address);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//修改收货人信息
		if(requestCode == 302 && resultCode == Activity.RESULT_OK) {
			// The edited receipt comes back under EXTRA_TEMPLATE and replaces the field. Later
			// button clicks and polls then use it.
			Receipt newReceipt = (Receipt) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			receipt = newReceipt;
			
			showConsignee(receipt.getContactName(), receipt.getPhoneNum(), receipt.getAddress());
		}
		
		if(requestCode == 501 && resultCode == Activity.RESULT_OK) {
			System.out.println("addBankCard!!");
			// The share view opens only when request 501 returns a non-null BankCardInfo under
			// EXTRA_TEMPLATE.
			BankCardInfo cardInfo = (BankCardInfo) data.getSerializableExtra(Intent.EXTRA_TEMPLATE);
			
			if(cardInfo != null) {
				showShareAppView();
			}
		}
	}
}
