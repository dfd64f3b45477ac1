/*
 * Shows the merchant's current collection card: its card id, its settlement type and which side
 * pays the fee. It also shows a QR code built from the user's QR URL with those two settings
 * appended. The bind button asks for confirmation and then opens CaptureActivity. A QR_CODE result
 * under request code 1 runs CardFetchTask, which looks up the scanned card in the background. On
 * status "1" the task copies the fee payer and channel type from the original card and opens
 * BindCardActivity with request code 22. When that returns success, the QR code is redrawn for the
 * new card.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.R;

import com.google.zxing.BarcodeFormat;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.util.MessageUtil;

import java.util.concurrent.Executors;

public class ReBindCardActivity extends BaseActivity {
	/**
	 * The card is passed under "tag_data", which onCreate reads back as originalCardInfo.
	 */
	public static void start(Context context, UserCardInfo cardInfo) {
		Intent intent = new Intent(context, ReBindCardActivity.class);
		intent.putExtra("tag_data", cardInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private TextView btnText,shopNameText,codeText,commissionInfoText;
	private View bindButton;
	private ImageView qrCodeImage;
	
	
	//原始卡信息 
	private UserCardInfo originalCardInfo;
	/**
	 * Set by onCardFetched and read again when BindCardActivity returns under request code 22.
	 */
	private UserCardInfo newCardInfo;
	
	/**
	 * doInBackground casts its arguments to String[] and fetches the card. onSuccess casts its
	 * result back and hands it to onCardFetched.
	 */
	private class CardFetchTask extends LoadingTask {

		public CardFetchTask(Context context, int messageResId, int cancelMessageResId) {
			super(context, messageResId, cancelMessageResId);
		}

		/**
		 * Uses args[0] as the scanned card code. Any exception from the request is printed and
		 * null is returned.
		 */
		public BaseEntry<UserCardInfo> fetchCardInfo(String...args) {
			WebApi req = new HttpApiClient();
			try {
				return req.getCardByCode(args[0]);
			} catch (ExError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public void onCardFetched(BaseEntry<UserCardInfo> result) {
			if(result.getStatus().equals("1")) {
				newCardInfo = result.getData();
				// The new card inherits the original card's fee payer and channel type, so the
				// rebind keeps the same settings.
				newCardInfo.setCommissionPayer(originalCardInfo.getCommissionPayer());
				newCardInfo.setChannelType(originalCardInfo.getChannelType());
				BindCardActivity.start(ReBindCardActivity.this, newCardInfo, 22);
			} else {
				MessageUtil.showMessageDialog(this.context, result.getMsg());
			}
		}

		@Override
		public Object doInBackground(Object[] args) {
			// The cast works because executeOnExecutor at 695 passes a String[].
			return this.fetchCardInfo((String[]) args);
		}

		@Override
		public void onSuccess(Object result) {
			this.onCardFetched((BaseEntry<UserCardInfo>) result);
		}
	}

	private void showCardInfo(UserCardInfo cardInfo) {
			
		int commission = cardInfo.getCommissionPayer();
		int channelType = cardInfo.getChannelType();
		
		codeText.setText("卡片ID:" + cardInfo.getCardId());
		
		// A channel type of 2 maps to "T1"; any other value maps to "T0". A commission value of 2
		// selects the payer-pays text.
		String arriveType = channelType == 2 ? "T1" : "T0";
		
		if(commission == 2) {
			this.commissionInfoText.setText(arriveType + "(付款方付手续费)");
		} else {
			this.commissionInfoText.setText(arriveType + "(收款方付手续费)");
		}	
		
		String qrURL = WebApplication.getInstance().getUserInfo().getQrCode();
		
		//生成二维码条码
		if(qrURL.contains("?")) {
			qrURL += "&";
		} else {
			qrURL += "?";
		}

		qrURL += "commission="+ commission+"&arrivetype="+arriveType;
		
		System.out.println("qrURL:" + qrURL);
		
		qrCodeImage.setImageBitmap(WebApplication.getInstance().createQrCodeBitmap(qrURL));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebindcard);

		this.bindButton = this.findViewById(R.id.bindBtn);

		this.codeText = (TextView) this.findViewById(R.id.codeTxtView);
		this.commissionInfoText = (TextView) this.findViewById(R.id.commissionInfoView);

		this.btnText = (TextView) this.findViewById(R.id.btnTextView);
		
		this.shopNameText = (TextView) this.findViewById(R.id.shopNameView);
		
		this.qrCodeImage = (ImageView) this.findViewById(R.id.qrCodeView);
		
		originalCardInfo = (UserCardInfo) getIntent().getSerializableExtra("tag_data");
		
		if(originalCardInfo == null) {
			finish();
		}
		
		String shopName = WebApplication.getInstance().getUserInfo().getShopName();
		
		// Shows "userName@shopName" when the shop name is non-empty, and otherwise just the user
		// name.
		shopNameText.setText(shopName != null && shopName.length() > 0 ? 
				WebApplication.getInstance().getUserInfo().getUserName() + "@" + WebApplication.getInstance().getUserInfo().getShopName() : 
					WebApplication.getInstance().getUserInfo().getUserName());
		
		this.bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MessageDialog dialog = new MessageDialog(ReBindCardActivity.this);
				
				dialog.setButtons("提示", "确定更换收银牌？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The scan result comes back to onActivityResult under request code 1,
						// with the extras "codetype" and "capture" that QrScanActivity also sets.
						CaptureActivity.startCapture(ReBindCardActivity.this);
						dialog.dismiss();
					}
					
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
		
		this.showCardInfo(originalCardInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// scanResult
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Only results whose format name equals QR_CODE start a card lookup; other formats are
			// ignored.
			String qrCodeType = data.getExtras().getString("codetype").trim();
			if (qrCodeType.equals(BarcodeFormat.QR_CODE.name())) {

				String qrCode = data.getExtras().getString("capture");

				// A new cached thread pool is created for each scan, and the code is passed as a
				// one-element String array.
				new CardFetchTask(this, R.string.load_default_msg, R.string.load_default_failed_msg)
						.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{qrCode});
			}
		}
		// 验证卡后重绑定卡
		if(requestCode == 22 && resultCode == RESULT_OK) {
			// The success flag comes back under EXTRA_TEMPLATE and defaults to false. Only on
			// success is the screen redrawn with newCardInfo.
			boolean isBansuccess = data.getBooleanExtra(Intent.EXTRA_TEMPLATE, false);
			
			if(isBansuccess) {
				//绑定成功
				showCardInfo(newCardInfo);
			}
		}
	}
}
