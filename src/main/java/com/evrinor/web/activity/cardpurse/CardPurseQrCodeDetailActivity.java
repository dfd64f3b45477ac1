/*
 * Shows one card record (an image plus merchant name, type and brand) and lets the user rename,
 * delete, share or save its image. loadDetail fetches the record by id in a background task; on
 * status "1" it opens this activity with the record in the "tag_data" extra, which onCreate reads
 * into cardDetail before sizing the image view and binding the views. cardDetail is shared state:
 * the edit dialog replaces it and rebinds, and the delete task reads its id when it runs. Share
 * and save both use the bitmap already shown in the image view instead of downloading it again.
 */
package com.evrinor.web.activity.cardpurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.ImageSaveUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.cardpurse.EditCardPurseMerchantNameDialogFragment;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.api.impl.ShareHelper;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.util.MessageUtil;

import java.util.UUID;
import java.util.concurrent.Executors;

public class CardPurseQrCodeDetailActivity  extends BaseActivity {
	private View deleteView;
	private View sendView;
	private View savePicView;
	private ImageView qrImageView;
	/**
	 * Read by bindData and the delete task. Replaced whenever the edit dialog confirms.
	 */
	private CardCodeDetail cardDetail;
	private ShareHelper shareHelper;
	private View editView;
	private TextView merchantNameView;
	private TextView typeView;
	private TextView brandView;

	/**
	 * Each call creates a new cached thread pool for its single task. The id is the only element
	 * of the String array, which requestCardCode reads as ids[0].
	 */
	public static void loadDetail(Context context,String id) {
		new CardCodeFetchTask(context,
				R.string.load_default_msg,
				R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{id});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cardpurse_qrcode_detail);

		deleteView = findViewById(R.id.delView);
		sendView = findViewById(R.id.sendView);
		savePicView = findViewById(R.id.savePicView);
		qrImageView = (ImageView)findViewById(R.id.imageView);
		editView = findViewById(R.id.editView);
		merchantNameView = (TextView)findViewById(R.id.merchantNameView);
		typeView = (TextView)findViewById(R.id.typeView);
		brandView = (TextView)findViewById(R.id.brandView);

		cardDetail = (CardCodeDetail) getIntent().getSerializableExtra("tag_data");

		shareHelper = new ShareHelper(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width, height;
		// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
		// deprecated Display.getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = wm.getDefaultDisplay().getWidth();
		}
		// The image box is 60% of the screen width, with a fixed height-to-width ratio of 1.356.
		// On a 1080 px wide screen this gives 648 x 878, because 648 * 1.356 = 878.688 and the int
		// cast truncates it.
		width = (int) (width * 0.6);
		height = (int)(width * 1.356);

		ViewGroup.LayoutParams layoutParams = qrImageView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		qrImageView.setLayoutParams(layoutParams);


		// A launch without "tag_data" leaves the views unbound, and none of the buttons respond.
		if (cardDetail != null) {
			bindData();

			editView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On confirm, the dialog's returned record replaces cardDetail, and bindData
					// redraws every field, including a fresh image load.
					EditCardPurseMerchantNameDialogFragment dialogFragment = EditCardPurseMerchantNameDialogFragment.newInstance(cardDetail);
					dialogFragment.setOnConfirmListener(new EditCardPurseMerchantNameDialogFragment.OnConfirmListener() {
						@Override
						public void onConfirm(CardCodeDetail result) {
							cardDetail = result;
							bindData();
						}
					});
					dialogFragment.showDialog(getSupportFragmentManager());
				}
			});

			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener starts the delete task; the second does nothing.
					MessageUtil.showMessageDialog(CardPurseQrCodeDetailActivity.this
							, "是否确认删除?"
							, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CardCodeDeleteTask testTask = new CardCodeDeleteTask(CardPurseQrCodeDetailActivity.this,
											R.string.load_default_msg,
											R.string.load_default_failed_msg);
									testTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
								}
							}
							, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				}
			});

			sendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the bitmap Picasso placed in the image view; before the image has
					// loaded, or after loading failed, the tap does nothing.
					if (!(qrImageView.getDrawable() instanceof BitmapDrawable)) {
						return;
					}
					shareHelper.shareBitmapToWx(((BitmapDrawable)qrImageView.getDrawable()).getBitmap(), 1);
				}
			});

			savePicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is saved before the image has loaded or after loading failed. The
					// button is disabled for 2 seconds to absorb repeated taps. Every save
					// writes a new UUID-named file, so each extra tap would add another copy.
					if (!(qrImageView.getDrawable() instanceof BitmapDrawable)) {
						return;
					}
					savePicView.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							savePicView.setEnabled(true);
						}
					}, 2000);

					SavePicTask savePicTask = new SavePicTask();
					savePicTask.executeOnExecutor(Executors.newCachedThreadPool(), ((BitmapDrawable) qrImageView.getDrawable()).getBitmap());

				}
			});
		}
	}

	/**
	 * Picasso loads asynchronously, so qrImageView holds a BitmapDrawable only after loading
	 * finishes. Type 1 shows one fixed label, and every other type value shows the other label.
	 */
	private void bindData() {
		Picasso.get().load(cardDetail.getImgUrl()).into(qrImageView);
		merchantNameView.setText(cardDetail.getMerchantName());
		typeView.setText(cardDetail.getType()==1?"聚合收款码":"个人收款码");
		brandView.setText(cardDetail.getBrand());
	}

	private class SavePicTask extends cn.com.beltebex.lib.until.AsyncTask<Bitmap, Void,Boolean> {

		public SavePicTask() {
			super();
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {

			// Writes the bitmap under the application's image save path with a random UUID .jpg
			// name. The result is true when saveBitmapToFile returns a non-null value.
			return new ImageSaveUtil(CardPurseQrCodeDetailActivity.this).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(),UUID.randomUUID().toString() + ".jpg", params[0]) != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed save shows no message.
			if (result) {
				MessageUtil.showShortToast(CardPurseQrCodeDetailActivity.this, "已存入相册");
			}
		}
	}


	/**
	 * Static, so it keeps no reference to an activity. It only uses the Context it was given,
	 * which is also the context the detail screen is started from.
	 */
	private static class CardCodeFetchTask extends LoadingTask {

		public CardCodeFetchTask(Context context, int loadingMessageId, int loadingFailedMessageId) {
			super(context, loadingMessageId, loadingFailedMessageId);
		}

		@Override
		public Object doInBackground(Object[] obj) {
			return requestCardCode((String[]) obj);
		}

		@Override
		public void onSuccess(Object result) {
			onFetchResult((BaseEntry<CardCodeDetail>) result);
		}

		/**
		 * Any ExError or other exception is printed and becomes a null result.
		 */
		public BaseEntry<CardCodeDetail> requestCardCode(String... ids) {
			BankCardApi2 api = new CardPurseApiImpl();

			try {
				return api.getCardDetail(ids[0]);
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		public void onFetchResult(BaseEntry<CardCodeDetail> result) {
			// Status "1" opens the detail screen with the fetched record. If a detail screen is
			// already in the task, FLAG_ACTIVITY_CLEAR_TOP clears the activities above it. Any
			// other status is ignored without a message.
			if (result.getStatus().equals("1")) {
				Intent intent = new Intent(context, CardPurseQrCodeDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tag_data", result.getData());
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Non-static, so it can read cardDetail and call this activity's finish.
	 */
	private class CardCodeDeleteTask extends LoadingTask {

		public CardCodeDeleteTask(Context context, int loadingMessageId, int loadingFailedMessageId) {
			super(context, loadingMessageId, loadingFailedMessageId);
		}

		@Override
		public Object doInBackground(Object[] obj) {
			return requestDelete((Void[]) obj);
		}

		@Override
		public void onSuccess(Object result) {
			handleDeleteResult((BaseEntry) result);
		}

		public BaseEntry requestDelete(Void... params) {

			BankCardApi2 api = new CardPurseApiImpl();

			try {
				// The id is read from whatever cardDetail holds when the background step runs, so
				// a delete after a rename uses the edited record.
				return api.removeCard(cardDetail.getId()+"");
			} catch (ExError exError) {
				exError.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		public void handleDeleteResult(BaseEntry result) {
			// Status "1" closes the screen; otherwise the server's message appears as a toast.
			if (result.getStatus().equals("1")) {
				finish();
			} else {
				MessageUtil.showShortToast(context, result.getMsg());
			}
		}
	}

}
