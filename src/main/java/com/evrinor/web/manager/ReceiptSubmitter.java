/*
 * Builds a Receipt from form values, creates an order for it on the server and opens the next
 * screen. Setters pick the mode, amount, paying friend and card before submit runs a SubmitTask.
 * The task's params array carries the form values by fixed position. submitReceipt calls one of
 * two order APIs by mode. onSubmitResult attaches the returned order and calls openNextPage, which
 * routes mode 1 to the capture screen and mode 2 to the order detail or a QR page.
 */
package com.evrinor.web.manager;

import android.app.Activity;
import android.content.Context;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.gson.Gson;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.CaptureActivity;
import com.evrinor.web.activity.QrReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.order.v2.ReceiptFinishActivity;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CommissionInfo;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.order.v2.AttachInfo;
import com.evrinor.web.model.ResponseModel.order.v2.AttachItemInfo;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.ReceiptShareView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReceiptSubmitter {
	private Activity activity;
	/**
	 * Selects both the order API and the next screen. Any value other than 1 or 2 creates an order
	 * but opens nothing.
	 */
	private int mode = 1;
	private String content, money, contactName, phoneNum, address, amount;
	private String remark;
	private String submitTag;// 提交标识
	private ReceiptCardInfo receiptCardInfo;
	private Boolean isDispatchIn, hasCommission;
	CommissionInfo commissionInfo;
	private ArrayList<UpImage> images;
	Receipt receipt;
	private ReceiptShareView dialog;
	/**
	 * Stays empty unless setPayFriend or setPayFriendId is called. It is sent only by the mode-2
	 * request.
	 */
	private String payFriendId = "";

	public Receipt getReceipt() {
		return receipt;
	}

	private class SubmitTask extends LoadingTask {

		@Override
		public Object doInBackground(Object[] params) {
			return submitReceipt((String[]) params);
		}

		@Override
		public void onSuccess(Object data) {
			onSubmitResult((BaseEntry<OrderInfo>) data);
		}

		public SubmitTask(Context context, int loadMsg, int cancelMsg) {
			super(context, loadMsg, cancelMsg);
		}

		/**
		 * params follows the array built in submit: 0 "1", 1 shop id, 2 content, 3 money, 4
		 * dispatch "1"/"0", 5 contact, 6 phone, 7 address, 8 empty, 9 remark. Any exception sets
		 * errorMessage and returns null.
		 */
		public BaseEntry<OrderInfo> submitReceipt(String... params) {
			WebApi webApi = new HttpApiClient();
			ArrayList<String> imageUrl = new ArrayList<String>();
			ArrayList<AttachItemInfo> attachItemInfos=new ArrayList<AttachItemInfo>();
			// Each image feeds two lists: plain server URLs for createOrder, and name/url/size
			// items for the mode-2 attachment JSON.
			if (images != null && images.size() > 0) {
				for (UpImage image : images) {
					imageUrl.add(image.getServerUrl());
					AttachItemInfo item=new AttachItemInfo();
					item.setName(image.getFileName());
					item.setUrl(image.getServerUrl());
					item.setSize(image.getSize());
					attachItemInfos.add(item);
				}
			}
			String scheme = "";
			// A commission order sends scheme "2", otherwise an empty string, while the Receipt
			// stores 1 for the same case.
			if (hasCommission) {
				scheme = "2";
			}
			try {
				if(mode==2)
				{
					 AttachInfo data=new AttachInfo();
					
					data.setImgs(attachItemInfos);
					// Sends the friend id, money, amount, scheme, content and the image items as
					// JSON.
					return new OrderApiImpl2().fetchOrderInfo(payFriendId, params[3], amount, scheme, params[2], new Gson().toJson(data));	 
				}
				// The argument order differs from params, for example the empty params[8] goes
				// second.
				return webApi.createOrder("" + WebApplication.getInstance().getUserInfo().getUserId(),
						params[8], params[0],  params[1], params[2],
						imageUrl, params[3], params[4], params[5], params[6],
						params[7], "", scheme, "", params[9],submitTag);
			} catch (ExError e) {
				this.errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (Exception e) {
				this.errorMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		public void onSubmitResult(BaseEntry<OrderInfo> result) {
			if (result.getStatus().equals("1")) {
				// Attached before navigation, because openNextPage reads the order's amount and id
				// in mode 2.
				receipt.setOrderinfo(result.getData());
				// what the payer owes: the order's amount less its discount, as the backend answers it
				receipt.setMoney(result.getData().getAmount());
				if(images != null && images.size()>0)
				{
					//已上传过图片，带图片信息
					receipt.setHasImages(true);
				}
				openNextPage(ReceiptSubmitter.this.activity);
			} else {
				// A failure keeps the current screen and shows only a toast.
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

	/**
	 * Same as the longer constructor, with a null remark and an empty submit tag.
	 */
	public ReceiptSubmitter(String content, String money, Boolean isDispatchin,
			String contactPerson, String telNo, String address, Boolean hasCom,
			ArrayList<UpImage> images, CommissionInfo commissionInfo) {
		fillReceiptDefault(content, money, isDispatchin, contactPerson, telNo,
				address, hasCom, images, commissionInfo, null);
	}

	public ReceiptSubmitter(String content, String money, Boolean isDispatchin,
			String contactPerson, String telNo, String address, Boolean hasCom,
			ArrayList<UpImage> images, CommissionInfo commissionInfo,
			String remark, String submitTag) {
		fillReceipt(content, money, isDispatchin, contactPerson, telNo,
				address, hasCom, images, commissionInfo, remark, submitTag);
	}

	private void fillReceiptDefault(String content, String money,
			Boolean isDispatchin, String contactPerson, String telNo,
			String address, Boolean hasCom, ArrayList<UpImage> images,
			CommissionInfo commissionInfo, String remark) {
		fillReceipt(content, money, isDispatchin, contactPerson, telNo, address,
				hasCom, images, commissionInfo, remark, "");
	}

	/**
	 * money must parse as a double and hasCom must be non-null because it is unboxed. For example,
	 * "12.5" with true gives a Receipt of 12.5 and commission scheme 2.
	 */
	private void fillReceipt(String content, String money, Boolean isDispatchin,
			String contactPerson, String telNo, String address, Boolean hasCom,
			ArrayList<UpImage> images, CommissionInfo commissionInfo,
			String remark, String submitTag) {
		this.content = content;
		this.money = money;
		this.isDispatchIn = isDispatchin;
		this.contactName = contactPerson;
		this.phoneNum = telNo;
		this.address = address;
		this.images = images;
		this.hasCommission = hasCom;
		this.commissionInfo = commissionInfo;
		this.remark = remark;
		this.submitTag = submitTag;

		// 构造一个Receipt并保存
		receipt = new Receipt();
		receipt.setAddress(address);
		receipt.setContactName(contactPerson);
		receipt.setContent(content);
		receipt.setIsDispatchin(isDispatchin);
		receipt.setMoney(Double.valueOf(money));
		receipt.setPhoneNum(telNo);
		int commis = 1;
		if (hasCom) {
			commis = 2;
		}
		receipt.setCommissionScheme(commis);
		receipt.setCommissionInfo(commissionInfo);

	}

	public void setReceiptCardInfo(ReceiptCardInfo receiptCardInfo) {
		this.receiptCardInfo = receiptCardInfo;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * Stores the friend on the receipt and copies its id for the mode-2 request.
	 */
	public void setPayFriend(FriendItem item) {
		receipt.setPayFriendInfo(item);
		
		setPayFriendId(item.getFriendId());
	}
	public void setPayFriendId(String payFriendId) {
		this.payFriendId = payFriendId;
	}

	/**
	 * Call this after the setters, since the task reads mode, amount, images and payFriendId when
	 * it runs. The shop id comes from the stored token.
	 */
	public void submit(Activity mActivity) {
		this.activity = mActivity;
		SubmitTask submitTask = new SubmitTask(activity,
				R.string.load_default_msg,
				R.string.load_default_failed_msg);
		submitTask.execute(new String[] {
				"1",
				AppPreferences.getToken(activity).getShopId(),
				content, money, isDispatchIn ? "1" : "0", contactName,
				phoneNum, address, "", remark });
	}

	private void openNextPage(Activity activity) {
		if (dialog == null)
			dialog = new ReceiptShareView(activity, receipt);
		// Mode 1 hides the receipt's bottom part, saves any chosen card as the selected one and
		// opens capture.
		if (mode == 1) {
			receipt.setShowBottom(false);
			if (receiptCardInfo != null)
				AppPreferences.setSelectedReceiptCard(activity,
						receiptCardInfo);
			CaptureActivity.startCaptureForReceipt(activity, receipt);
		}
		if (mode == 2)
		{
			//订单金额与输入金额一致时，直接进入结果页
			if(amount!=null&&!amount.equals("")
					&&receipt.getOrderinfo().getAmount()==Float.valueOf(amount).floatValue())
			{
				ReceiptFinishActivity.fetchOrderDetail(activity, receipt.getOrderinfo().getOrderId());
			}else {
				//否则进入二维码显示
				System.out.println("");
				QrReceiptActivity.start(activity, receipt);
				// Subscribers to this event hear of the new order before the current activity is
				// finished.
				EventBus.getDefault().post(new RefreshSellerOrderListEvent());
				if(activity instanceof Activity)
					activity.finish();
			}
		}
	}
}
