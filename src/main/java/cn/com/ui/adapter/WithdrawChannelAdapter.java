/*
 * Lists withdrawal channels, each with an icon picked from its label and type, a title, a subtitle
 * and an optional action button. Rows with a nonzero cash type show the balance in yuan and a
 * button whose tap goes to handleChannelClick. That method routes by label. A balance channel
 * starts a check for a deleted card. A union channel with cash type 1 either verifies the bank
 * card first or opens the amount dialog directly, depending on the shop user's withdrawal password
 * status. The nested tasks keep the chosen channel so their callbacks can continue the flow.
 */
package cn.com.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.BankCardTask;
import com.evrinor.dh.dialog.CheckCardTask;
import com.evrinor.dh.dialog.ShopWithDrawCardTask;
import com.evrinor.dh.dialog.TakeMoneyInputDialog;
import com.evrinor.web.activity.AddBankCardActivity;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.User;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;

import java.util.concurrent.Executors;

public class WithdrawChannelAdapter extends ListBaseAdapter<WithdrawChannelInfo> {

	public WithdrawChannelAdapter(Activity context){
		super(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ChannelViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = null;
			if(activity != null)
			{
				System.out.println("mcontext come");
				inflater = activity.getLayoutInflater();
			}else {
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.takemoneysel_list_item, null);
			holder = new ChannelViewHolder();
			holder.channelImage = (ImageView) view.findViewById(R.id.channelImageView);
			holder.title = (TextView) view.findViewById(R.id.titleView);
			holder.subTitle = (TextView) view.findViewById(R.id.subTitleView);
			holder.profitButton = (TextView) view.findViewById(R.id.profitBtn);
			view.setTag(holder);
		} else {
			holder = (ChannelViewHolder) view.getTag();
		}

		WithdrawChannelInfo channel = items.get(i);
		// Labels and types are compared upper-cased, so letter case in the data makes no
		// difference. A null label or a null union type throws.
		if(channel.getChannelLabel().toUpperCase().equals("BALANCE"))
		{
			holder.channelImage.setImageResource(R.drawable.moneypicket);
		}
		if(channel.getChannelLabel().toUpperCase().equals("UNION"))
		{
			// For union channels the icon depends on the settlement type, T1 or T0.
			if(channel.getChannelType().toUpperCase().equals("T1"))
			{
				holder.channelImage.setImageResource(R.drawable.moneyselt1);
			}
			if(channel.getChannelType().toUpperCase().equals("T0"))
			{
				holder.channelImage.setImageResource(R.drawable.moneyselt0);
			}
		}
		if(channel.getChannelLabel().toUpperCase().equals("WECHAT"))
		{
			holder.channelImage.setImageResource(R.drawable.moneyselweixin);
		}
		if(channel.getChannelLabel().toUpperCase().equals("ALIPAY"))
		{
			holder.channelImage.setImageResource(R.drawable.moneyselzhifub);
		}

		holder.title.setText(channel.getCashTitle());
		holder.subTitle.setText(channel.getCashSubTitle());
		holder.profitButton.setText(channel.getButtonText());

		// Cash type 0 is an information-only row: the subtitle from the data is kept and the
		// button is hidden.
		if(channel.getCashType() == 0) {
			holder.profitButton.setVisibility(View.GONE);
		}else {
			// The balance is stored in hundredths of a yuan; for example, 12345 is shown as
			// "余额:123.45元".
			holder.subTitle.setText(String.format("余额:%.2f元",channel.getCashBalance()/100.0f));
			holder.profitButton.setVisibility(View.VISIBLE);
			holder.profitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					System.out.println("profitBtn click info :" +channel.getChannelLabel());
					handleChannelClick(channel);
				}
			});

			// Colours the text from index 3 to the end, which skips the three-character "余额:"
			// prefix and highlights only the amount.
			WebApplication.getInstance().setTextColorSpan(holder.subTitle,3,holder.subTitle.getText().toString().length(),R.color.orangecolor);
		}

		return view;
	}

	/**
	 * Labels other than balance and union, and union channels whose cash type is not 1, do nothing
	 * when clicked.
	 */
	private void handleChannelClick(final WithdrawChannelInfo channel)
	{
		if(channel.getChannelLabel().toUpperCase().equals("BALANCE"))
		{
			new CardDeletedCheckTask(activity,channel, R.string.load_default_msg,
					R.string.load_default_failed_msg).executeOnExecutor(
					Executors.newCachedThreadPool(), new Void[0]);

		}else if(channel.getChannelLabel().toUpperCase().equals("UNION")) {
			if (channel.getCashType() == 1) {
				// When no shop info is available, nothing happens.
				User user = WebApplication.getInstance().getShopInfo();
				if (user != null ) {
					// Withdrawal password status 1 goes through bank card verification before
					// withdrawing. Otherwise only a boss account may withdraw, and it gets the
					// amount dialog at once, filled with the user's mobile number and the channel.
					if (user.getWithdrawPwdStatus() == 1) {
						new BankCardVerifyTask(activity,
								R.string.load_default_msg,
								R.string.load_default_failed_msg,
								channel).executeOnExecutor(
								Executors.newCachedThreadPool(), new Void[0]);

					} else {
						if(user.getIsBoss() == 1) {

							TakeMoneyInputDialog dialog = new TakeMoneyInputDialog();
							dialog.initPhoneAndChannel(WebApplication.getInstance().getUserInfo().getMobile(),channel);
							// Casts the activity to FragmentActivity, so this adapter must be
							// built with one.
							dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "TakeMoneyInputDialog");
						}else {
							MessageUtil.showMessageDialog(activity, "只有管理员才能进行提现操作哦");
						}
					}
				}
			}
		}
	}

	static class ChannelViewHolder {
		ImageView channelImage;
		TextView title;
		TextView subTitle;
		TextView profitButton;
	}

	/**
	 * This class is static, so it reaches the activity only through the context passed to its base
	 * class.
	 */
	private static class CardDeletedCheckTask extends CheckCardTask {
		WithdrawChannelInfo channel;

		public CardDeletedCheckTask(Activity context, WithdrawChannelInfo channel, int messageResId, int errorResId) {
			super(context, messageResId, errorResId);
			this.channel = channel;
		}

		@Override
		public void onSuccess(BaseEntry<CheckCardInfo> obj) {
			BaseEntry<CheckCardInfo> result = obj;
			onCardChecked(result);
		}

		public void onCardChecked(BaseEntry<CheckCardInfo> result) {
			// Only a card flagged isdeleted "1" is handed to the application for handling; all
			// other results are ignored.
			if (result.getData() != null) {
				if (result.getData().getIsdeleted() != null && result.getData().getIsdeleted().equals("1")) {
					WebApplication.getInstance().handleDeletedCard(context, result.getData());
				}
			}
		}
	}

	private class BankCardVerifyTask extends BankCardTask {
		private WithdrawChannelInfo channel;

		public BankCardVerifyTask(Context context, int messageResId, int errorResId, WithdrawChannelInfo channel) {
			super(context, messageResId, errorResId);
			this.channel = channel;
		}

		@Override
		public void onSuccess(BaseEntry<BankCardInfo> obj) {

			BaseEntry<BankCardInfo> result = obj;
			onBankCardChecked(result);
		}

		/**
		 * A POST bank code is rejected; another card goes on to the withdrawal to the shop's default
		 * card. When the status is "1" but no card data comes back, the user is sent to add a card,
		 * with request code 501.
		 */
		public void onBankCardChecked(BaseEntry<BankCardInfo> result) {
			// Any status other than "1", or a null result, ends the flow without any message.
			if (result != null && result.getStatus().equals("1")) {
				if (result.getData() != null) {
					if (result.getData().getBankcode().toUpperCase().equals("POST")) {
						MessageUtil.showMessageDialog(context, "提现银行卡不支持邮储银行");
					} else {
						// This anonymous task fetches the shop's withdrawal card and opens the
						// withdrawal screen with that card and the channel stored in this task.
						new ShopWithDrawCardTask(activity, R.string.load_default_msg, R.string.load_default_failed_msg) {
							@Override
							public void onSuccess(BaseEntry<WithDrawCard> card) {
								TakeMoneyActivity.start(activity, card.getData(), channel);
							}
						}.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
					}
				} else {
					AddBankCardActivity.start(context, 501);
				}
			}
		}
	}
}
