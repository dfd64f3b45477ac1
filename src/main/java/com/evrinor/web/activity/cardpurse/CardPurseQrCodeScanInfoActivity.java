/*
 * Turns scanned QR text into a new card record. analyze sends the text to the server, and a
 * supported result reopens this activity with the analysis in the "tag_data" extra. After a
 * merchant name is present, the add button starts a chain: LoadTemplateTask fetches a template for
 * the code's type and brand and downloads its image, then PosterUtils draws the QR content and
 * name onto it, then BitmapUploader uploads the poster. The upload's returned string becomes the
 * image URL of a Model, which SubmitMergeCardTask sends to addCard. A status of "1" closes the
 * screen.
 */
package com.evrinor.web.activity.cardpurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.lib.util.BitmapUploader;
import cn.com.beltebex.lib.interfaces.ExError;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.model.RequestParameter.cardpurse.Model;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.AnalysisInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.MergeCardCodeInfo;
import com.evrinor.web.model.ResponseModel.cardpurse.TemplateInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class CardPurseQrCodeScanInfoActivity extends BaseActivity {
	private CustomButtonTop titleBar;
	private View addView;
	private ImageView logoView;
	private EditText merchantNameView;
	private TextView typeView;
	private TextView brandView;
	/**
	 * Server analysis of the scanned code. Its text field is overwritten with the raw scanned text
	 * before it arrives here, and every later step reads from it.
	 */
	private AnalysisInfo analysisInfo;

	/**
	 * The argument is passed unchanged as the QR text to analyze. A new cached thread pool is
	 * created for each call.
	 */
	public static void analyze(Context context,String url) {
		new AnalyzeQrCodeTask(context,
				R.string.load_default_msg,
				R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
	}

	/**
	 * Back never leaves directly: the first listener finishes the activity and the second does
	 * nothing.
	 */
	@Override
	public void onBackPressed() {
		MessageUtil.showMessageDialog(CardPurseQrCodeScanInfoActivity.this
				, "是否放弃编辑"
				, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
				, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cardpurse_qrcode_scaninfo);
		setSlidable(false);

		addView = findViewById(R.id.addView);
		titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
		logoView = (ImageView)findViewById(R.id.imageView);
		merchantNameView = (EditText)findViewById(R.id.merchantNameView);
		typeView = (TextView)findViewById(R.id.typeView);
		brandView = (TextView)findViewById(R.id.brandView);

		analysisInfo = (AnalysisInfo) getIntent().getSerializableExtra("tag_data");

		titleBar.setTopButtonText("取消");

		// Without analysis data, the add button gets no click handler.
		if (analysisInfo != null) {
			bindData();

			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an exactly empty field blocks the chain. The name is trimmed later,
					// when it is drawn and submitted.
					if (merchantNameView.getText().toString().equals("")) {
						MessageUtil.showShortToast(CardPurseQrCodeScanInfoActivity.this, "请输入收款人");
					} else {
						LoadTemplateTask testTask = new LoadTemplateTask();
						testTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
					}
				}
			});
		}
	}

	private void bindData() {
		// A non-empty merchant name from the analysis is shown and the field is locked, so that
		// name is the one submitted. A null or empty name leaves the field editable.
		if (analysisInfo.getMerchantName() != null && !analysisInfo.getMerchantName().equals("")) {
			merchantNameView.setText(analysisInfo.getMerchantName());
			merchantNameView.setEnabled(false);
		}
		Picasso.get().load(analysisInfo.getLogo()).into(logoView);
		typeView.setText(analysisInfo.getType()==1?"聚合收款码":"个人收款码");
		brandView.setText(analysisInfo.getBrand());
	}

	private class LoadTemplateTask extends cn.com.beltebex.lib.until.AsyncTask {
		/**
		 * Written on the background thread in loadTemplate and read on the main thread in
		 * onTemplateLoaded. It stays null unless the template request returned status "1".
		 */
		Bitmap templateBitmap;

		protected BaseEntry<TemplateInfo> loadTemplate(Void... params) {

			BankCardApi2 api = new CardPurseApiImpl();

			try {
				BaseEntry<TemplateInfo> returnModel = api.getTemplate(analysisInfo.getType()+"", analysisInfo.getBrand());
				if (returnModel.getStatus().equals("1")) {
					// Picasso's get() downloads synchronously, so this download happens in the
					// background step and not in onTemplateLoaded.
					templateBitmap = Picasso.get().load(returnModel.getData().getTemplate()).get();
				}
				return returnModel;
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any exception, including a failed image download, yields null, and onTemplateLoaded
			// then shows the default failure text.
			return null;
		}

		@Override
		protected Object doInBackground(Object[] obj) {
			return loadTemplate((Void[]) obj);
		}

		@Override
		protected void onPostExecute(Object result) {
			onTemplateLoaded((BaseEntry<TemplateInfo>) result);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			reportProgress((Void[]) values);
		}

		protected void reportProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Three outcomes: on success it builds the poster and uploads it; a non-null entry with
		 * another status shows the server message; a null entry shows the default failure string.
		 */
		protected void onTemplateLoaded(BaseEntry<TemplateInfo> templateInfoDataEntry) {
			super.onPostExecute(templateInfoDataEntry);

			if (templateInfoDataEntry != null && templateInfoDataEntry.getStatus().equals("1")) {
				// Type 1 codes put the short URL into the poster, and other types put the scanned
				// text. The template supplies the title height and the QR code height and width
				// used for drawing. A failed upload does nothing, so the user stays on this
				// screen.
				BitmapUploader bitmapUploader = new BitmapUploader(CardPurseQrCodeScanInfoActivity.this
						, PosterUtils.addQrWithText(templateBitmap
						, merchantNameView.getText().toString().trim()
						, analysisInfo.getType() == 1 ? analysisInfo.getShortUrl() : analysisInfo.getText()
						, templateInfoDataEntry.getData().getTitleHeight()
						, templateInfoDataEntry.getData().getQRCodeHeight()
						, templateInfoDataEntry.getData().getQRCodeWidth()
						, analysisInfo.getType())
						, new BitmapUploader.BitmapUploadCallback() {
					@Override
					public void onUploadFailed() {

					}

					@Override
					public void onUploadSuccess(String result) {

						// Combines the analysis fields with the uploaded poster's returned string
						// as imgUrl and the trimmed merchant name.
						Model model = new Model();
						model.setBrand(analysisInfo.getBrand());
						model.setImgUrl(result);
						model.setType(analysisInfo.getType());
						model.setMerchantName(merchantNameView.getText().toString().trim());
						model.setShortCode(analysisInfo.getShortCode());
						model.setText(analysisInfo.getText());

						SubmitMergeCardTask testTask = new SubmitMergeCardTask(CardPurseQrCodeScanInfoActivity.this,
								R.string.load_default_msg,
								R.string.load_default_failed_msg);
						testTask.executeOnExecutor(Executors.newCachedThreadPool(), new Model[]{model});

					}
				});
				bitmapUploader.upload();
			} else if (templateInfoDataEntry != null) {
				MessageUtil.showShortToast(CardPurseQrCodeScanInfoActivity.this, templateInfoDataEntry.getMsg());
			} else {
				MessageUtil.showShortToast(CardPurseQrCodeScanInfoActivity.this, getString(R.string.load_default_failed_msg));
			}
		}
	}


	/**
	 * Static, so it uses only the given context. qrText carries the scanned text from the
	 * background request to onAnalysisResult on the main thread.
	 */
	private static class AnalyzeQrCodeTask extends LoadingTask {
		private String qrText;

		public AnalyzeQrCodeTask(Context context, int loadingMessageId, int loadingFailedMessageId) {
			super(context, loadingMessageId, loadingFailedMessageId);
		}

		@Override
		public Object doInBackground(Object[] obj) {
			return requestAnalysis((String[]) obj);
		}

		@Override
		public void onSuccess(Object result) {
			onAnalysisResult((BaseEntry<AnalysisInfo>) result);
		}

		public BaseEntry<AnalysisInfo> requestAnalysis(String... params) {
			BankCardApi2 api = new CardPurseApiImpl();

			try {
				qrText = params[0];
				return api.analyze(qrText);
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		public void onAnalysisResult(BaseEntry<AnalysisInfo> result) {
			// Missing data, or data with type 0, counts as unsupported and shows a dialog instead
			// of opening the editor. The scanned text replaces the analysis text before the record
			// is passed on.
			if (result.getStatus().equals("1")) {
				if (result.getData() != null && result.getData().getType() != 0) {
					result.getData().setText(qrText);

					Intent intent = new Intent(context, CardPurseQrCodeScanInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tag_data", result.getData());
					context.startActivity(intent);
				} else {
					MessageUtil.showMessageDialog(context, "当前暂不支持此二维码,请更换后重试");
				}
			} else {
				MessageUtil.showMessageDialog(context, result.getMsg());
			}
		}
	}



	/**
	 * Non-static, so onMergeResult can finish this activity. Any status other than "1" shows the
	 * server message as a toast.
	 */
	private class SubmitMergeCardTask extends LoadingTask {

		public SubmitMergeCardTask(Context context, int loadingMessageId, int loadingFailedMessageId) {
			super(context, loadingMessageId, loadingFailedMessageId);
		}

		@Override
		public Object doInBackground(Object[] obj) {
			return requestMergeCard((Model[]) obj);
		}

		@Override
		public void onSuccess(Object result) {
			onMergeResult((BaseEntry<MergeCardCodeInfo>) result);
		}

		public BaseEntry<MergeCardCodeInfo> requestMergeCard(Model... models) {
			BankCardApi2 api = new CardPurseApiImpl();

			try {
				return api.addCard(models[0]);
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		public void onMergeResult(BaseEntry<MergeCardCodeInfo> result) {
			if (result.getStatus().equals("1")) {
				finish();
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}
}
