/*
 * Records a manually collected (offline) payment against a seller order, or re-enters the amount
 * of one existing bill when a bill is passed in. onCreate reads the order and the optional bill
 * from the intent, fills the amount field and voucher images, and wires a custom number keyboard,
 * a date popup, the discount dialog and a submit button. A text watcher keeps the amount within
 * the order's unpaid amount. On submit, one of two loading tasks posts the form through the order
 * API and then opens the finish screen or posts refresh events. Replacement order details arrive
 * over EventBus between registration at the end of onCreate and onDestroy.
 */
package com.evrinor.web.activity.order.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.EditReducedDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.model.ResponseModel.order.v2.OrderBillInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;
import com.evrinor.web.widget.UpVoucherView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineReceiptActivity extends BaseActivity {
	CustomButtonTop actionBar;
	CircleImageView headPortrait;
	TextView username;
	TextView neededReceiptAmountView;
	TextView selDateView;
	TextView allReceiptView;
	EditText moneyView;
	TextView remarkView;
	TextView unpaidAmountView;
	TextView reducedView;
	UpVoucherView upVoucherView;
	View switchButton;
	View selDateLayout;
	View saveButton;

	/**
	 * The order being collected. Its unpaid amount caps the amount field and is changed locally:
	 * the bill's amount is added back when editing, and the paid amount grows when a submit
	 * settles the order.
	 */
	SellerOrderDetailInfo orderDetail;
	com.talrelor.library.NumberKeyboard keyboard;
	DateTimePopup datePicker;

	// 修改当前订单的对账单金额时传入
	OrderBillInfo billInfo;

	/**
	 * Opens the screen for a new receipt; the null bill makes submit use SaveReceiptTask.
	 */
	public static void start(Context context, SellerOrderDetailInfo orderInfo) {
		startWithBill(context, orderInfo, null);
	}

	/**
	 * Both extras are Serializable and billInfo may be null; with CLEAR_TOP, any activities above
	 * an instance already in the task are closed.
	 */
	public static void startWithBill(Context context, SellerOrderDetailInfo orderInfo, OrderBillInfo billInfo) {
		Intent intent = new Intent(context, OfflineReceiptActivity.class);
		intent.putExtra("tag_data", orderInfo);
		intent.putExtra("tag_billinfo", billInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlinereceipt);
		setSlidable(false);

		switchButton = findViewById(R.id.switchbtn);
		actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
		headPortrait = (CircleImageView) findViewById(R.id.img_head_portrait);
		username = (TextView) findViewById(R.id.tv_username);
		neededReceiptAmountView = (TextView) findViewById(R.id.neeedReceiptAmountView);
		moneyView = (EditText) findViewById(R.id.moneyView);
		remarkView = (EditText) findViewById(R.id.remarkView);
		unpaidAmountView = (TextView) findViewById(R.id.unpaidAmountView);
		selDateView = (TextView) findViewById(R.id.selDateView);
		allReceiptView = (TextView) findViewById(R.id.allReceiptView);
		reducedView = (TextView) findViewById(R.id.reducedView);
		upVoucherView = (UpVoucherView) findViewById(R.id.upVoucherView);
		selDateLayout = findViewById(R.id.selDateLayout);
		saveButton = findViewById(R.id.saveBtn);

		// The order extra is required, since the following lines dereference it.
		orderDetail = (SellerOrderDetailInfo) getIntent().getSerializableExtra("tag_data");

		billInfo = (OrderBillInfo) getIntent().getSerializableExtra("tag_billinfo");

		upVoucherView.setInfo(orderDetail.getOrderId());

		keyboard = WebApplication.getInstance().createKeyboard(this,
				(LinearLayout) findViewById(R.id.customkeyboard_rootview), getContentView(this));

		actionBar.setTopButtonText("取消");

		// Set before the edit branch, so this shows the unpaid amount as received, without the
		// bill's amount added back.
		neededReceiptAmountView.setText(String.format("%.2f", orderDetail.getUnpaidAmount()));

		if (billInfo != null) {   // 修改对账单 默认赋值显示
			moneyView.setText(String.format("%.2f", billInfo.getAmount()));
			ArrayList<OrderVoucherInfo> voucherInfos = billInfo.getVouchers();
			// Only the first voucher's images are restored, each rebuilt with its server URL and
			// progress 100; both size checks keep get(0) off an empty list.
			if (voucherInfos.size() > 0 && voucherInfos.get(0).getImages().size() > 0) {
				ArrayList<UpImage> ups = new ArrayList<>();
				for (VoucherImageInfo imageInfo: voucherInfos.get(0).getImages()) {
					UpImage upImage = new UpImage();
					upImage.setServerUrl(imageInfo.getUrl());
					upImage.setProgress(100);
					ups.add(upImage);
				}
				upVoucherView.setDatas(ups);
			}
			// Example: unpaid 30.00 and bill 20.00 give a cap of 50.00, so the whole bill can be
			// entered again.
			orderDetail.setUnpaidAmount(orderDetail.getUnpaidAmount() + (float)billInfo.getAmount());
			// 替换的是当前对账单的原先收付款金额
		}
		// If the unpaid amount is exactly zero, this opens the finish screen and closes the
		// activity straight away.
		refreshAmountViews();

		datePicker = new DateTimePopup(this);

		moneyView.addTextChangedListener(new TextWatcher() {
			int decimalPlaces = 2;
			String lastValid = "";
			// Each rewrite below calls setText, which runs the watcher again on the shorter text.
			// A lone "." is cleared. A leading zero followed by a digit is cut to "0", so "05"
			// becomes "0".
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (decimalPlaces == 0 && s.toString().indexOf(".") >0){
				//处理 无小数时点击小数点的动作
					CharSequence temp = s.toString().subSequence(0, s.toString().indexOf("."));
					moneyView.setText(temp);
					moneyView.setSelection(temp.length());
				} else if (s.toString().equals(".")){
				//去除小数点开头的情况
					moneyView.setText("");
					return;
				}
				else if (s.toString().length() > 1 && s.toString().contains(".") && s.length() -1 - s.toString().indexOf(".") > decimalPlaces) {
				//限制小数位数
					CharSequence temp = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces + 1);
					// Trims extra decimals: for "12.345" the dot is at index 2 and 6-1-2=3 is more
					// than 2, so subSequence(0,5) gives "12.34".
					moneyView.setText(temp);
					moneyView.setSelection(temp.length());
				}
				else if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
				//处理 前面是0的情况
					moneyView.setText(s.subSequence(0, 1));
					moneyView.setSelection(1);
					return;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clamps anything above the unpaid amount to that amount, so with unpaid 50.00,
				// typing "60" leaves "50.00" with the cursor at the end.
				if (!s.toString().equals("") && !s.toString().equals(".") &&  Float.valueOf(s.toString()) > orderDetail.getUnpaidAmount()) {
					moneyView.setText(String.format("%.2f", orderDetail.getUnpaidAmount()));
					moneyView.setSelection(moneyView.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				//记录上一次不超过未收金额的输入
				if (s.toString().equals("") || s.toString().length() > String.format("%.2f", orderDetail.getUnpaidAmount()).length())
					return;

				try {
					if (Double.valueOf(s.toString()) <= orderDetail.getUnpaidAmount()) {
						lastValid = s.toString();
					}
				}catch (Exception e){

				}
			}
		});

		// Each press rebinds the custom keyboard to the amount field. Returning false lets the
		// EditText still handle the touch itself.
		moneyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						attachKeyboard();
				}
				return false;
			}
		});

		selDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.setDatesWithTime("2017", true, true, false, false);
				datePicker.show();
				// The listener is set again on every open, replacing the previous one.
				datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
					@Override
					public void onDateSelected(int dayOfMonth, int monthOfYear,
											   int year, int hour, int minute) {
						// Month and day below 10 are zero-padded, so month 3, day 7 gives
						// "-03-07", matching the yyyy-MM-dd default set below.
						selDateView.setText(year + "-"+ (monthOfYear < 10 ? "0"+monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
					}
				});
			}
		});

		reducedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The updated order comes back through onUpdate, not from this call.
				EditReducedDialogFragment.newInstance(orderDetail).showFragment(getSupportFragmentManager());
			}
		});

		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state is sent on submit as "1" or "0".
				switchButton.setSelected(!switchButton.isSelected());
			}
		});

		allReceiptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills in the whole unpaid amount, including any bill amount added back, and
				// moves the cursor to the end.
				moneyView.setText(String.format("%.2f", orderDetail.getUnpaidAmount()));
				moneyView.setSelection(moneyView.getText().toString().length());
			}
		});
		actionBar.setMenuBtnVisible(true);
		actionBar.setMenuButtonText("提交");
		actionBar.setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty amount shows a prompt. Unfinished voucher uploads return with no message.
				// Otherwise a present bill chooses the edit task and a null bill the new-receipt
				// task.
				if (moneyView.getText().toString().equals("")) {
					MessageUtil.showMessageDialog(OfflineReceiptActivity.this, "请输入本次收款金额");
				} else if (areVouchersUploaded()){
					if (billInfo != null) {
						new SaveBillReceiptTask(OfflineReceiptActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
					} else {
						new SaveReceiptTask(OfflineReceiptActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
					}
				}
			}
		});

		username.setText(orderDetail.getPayFriendName());
		Picasso.get().load(orderDetail.getPayAvatar()).into(headPortrait);
		// Defaults to today in the same yyyy-MM-dd form the date popup produces.
		selDateView.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
		attachKeyboard();
		// Registered last, so onUpdate cannot run before the views and fields above are set.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Submits a new receipt: order id, amount text, date text, remark, the switch flag, voucher
	 * URLs and the reduced amount as a string, plus two empty arguments. Any exception is printed
	 * and null is returned.
	 */
	private class SaveReceiptTask extends LoadingTask<Void, BaseEntry> {

		public SaveReceiptTask(Context context, int loadingMessageId, int failedMessageId) {
			super(context, loadingMessageId, failedMessageId);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public BaseEntry doInBackground(Void... params) {
			OrderApi2 orderApi = new OrderApiImpl2();
			try {
				return orderApi.submitOrder(orderDetail.getOrderId(),
						moneyView.getText().toString(),
						selDateView.getText().toString(),
						"",
						remarkView.getText().toString(),
						switchButton.isSelected() ? "1" : "0",
						upVoucherView.getUrls(), "", orderDetail.getReducedAmount() + "");
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry baseEntry) {
			// A status of "1" counts as success; any other status shows the server's message.
			if (baseEntry.getStatus().equals("1")) {
				EventBus.getDefault().post(new RefreshSellerOrderListEvent());
				// The order is settled when unpaid minus entered is exactly 0, as with 50.00
				// entered against 50.00 unpaid. Then the paid amount is raised and the finish
				// screen replaces this one. A partial amount posts refresh events and opens the
				// order details without finishing this activity.
				if (orderDetail.getUnpaidAmount() - Float.valueOf(moneyView.getText().toString()) == 0) {
					orderDetail.setPaidAmount(orderDetail.getPaidAmount() + Float.valueOf(moneyView.getText().toString()));
					ReceiptFinishActivity.start(OfflineReceiptActivity.this, orderDetail);
					OfflineReceiptActivity.this.finish();
				} else {
					EventBus.getDefault().post(new RefreshSellerOrderDetailEvent());
					EventBus.getDefault().post(new RefreshSellerOrderListEvent());
					SellerOrderDetailsActivity.start(context, orderDetail.getOrderId());
				}
			} else {
				MessageUtil.showMessageDialog(context, baseEntry.getMsg());
			}
		}
	}

	/**
	 * Same form as SaveReceiptTask plus the bill id. Its onSuccess finishes the activity in both
	 * outcomes and does not open the order details.
	 */
	private class SaveBillReceiptTask extends LoadingTask<Void, BaseEntry> {

		public SaveBillReceiptTask(Context context, int loadingMessageId, int failedMessageId) {
			super(context, loadingMessageId, failedMessageId);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public BaseEntry doInBackground(Void... params) {
			OrderApi2 orderApi = new OrderApiImpl2();
			try {
				return orderApi.submitOrderWithRemark(orderDetail.getOrderId(),billInfo.getBillId(),
						moneyView.getText().toString(),
						selDateView.getText().toString(),
						"",
						remarkView.getText().toString(),
						switchButton.isSelected() ? "1" : "0",
						upVoucherView.getUrls(), "", orderDetail.getReducedAmount() + "");
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(BaseEntry baseEntry) {
			if (baseEntry.getStatus().equals("1")) {
				EventBus.getDefault().post(new RefreshSellerOrderListEvent());
				if (orderDetail.getUnpaidAmount() - Float.valueOf(moneyView.getText().toString()) == 0) {
					orderDetail.setPaidAmount(orderDetail.getPaidAmount() + Float.valueOf(moneyView.getText().toString()));
					ReceiptFinishActivity.start(OfflineReceiptActivity.this, orderDetail);
				} else {
					EventBus.getDefault().post(new RefreshSellerOrderDetailEvent());
					EventBus.getDefault().post(new RefreshSellerOrderListEvent());
				}
				OfflineReceiptActivity.this.finish();
			} else {
				MessageUtil.showMessageDialog(context, baseEntry.getMsg());
			}
		}
	}

	/**
	 * Called once at startup and on every press of the amount field.
	 */
	private void attachKeyboard() {
		//三个参数分别为软键盘对象 自定义软键盘信息输入框的EditText 限制只可以输入的位数
		WebApplication.getInstance().bindKeyboard(keyboard, moneyView, 10);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result for the voucher view's own request code with RESULT_OK is used; the picked
		// list under "select_result" goes to the voucher view.
		if (requestCode == upVoucherView.getActivityResultRequstCode() && resultCode == RESULT_OK) {
			ArrayList<String> select_result = data.getStringArrayListExtra("select_result");
			upVoucherView.setImageUrls(select_result);
		}
	}

	/**
	 * With a discount present, the label shows both the unpaid and the reduced amount and the
	 * discount button reads as "modify". Reaching exactly zero unpaid ends the screen via the
	 * finish activity.
	 */
	private void refreshAmountViews() {
		if (orderDetail.getReducedAmount() > 0) {
			unpaidAmountView.setText(String.format("%.2f元,优惠金额:%.2f元", orderDetail.getUnpaidAmount(), orderDetail.getReducedAmount()));
			reducedView.setText("修改");
		} else {
			unpaidAmountView.setText(String.format("%.2f元", orderDetail.getUnpaidAmount()));
			reducedView.setText("优惠");
		}
		if (isFullyPaid()) {
			ReceiptFinishActivity.start(OfflineReceiptActivity.this, orderDetail);
			finish();
		}
	}

	private Boolean isFullyPaid() {
		// True only when the float is exactly 0.
		return orderDetail.getUnpaidAmount() == 0;
	}

	/**
	 * EventBus delivers a replacement order detail, for example after the discount dialog. This
	 * replaces the local copy, and an edit's bill amount is added back to it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdate(SellerOrderDetailInfo orderDetail) {
		this.orderDetail = orderDetail;
		if (billInfo != null) {
			this.orderDetail.setUnpaidAmount(this.orderDetail.getUnpaidAmount() + (float)billInfo.getAmount());
		}
		refreshAmountViews();
	}

	private boolean areVouchersUploaded() {
		// Submit goes ahead only when this is true.
		return upVoucherView.isAllUploaded();
	}
}
