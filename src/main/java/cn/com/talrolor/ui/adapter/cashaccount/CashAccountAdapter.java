/*
 * Lists a user's cash accounts in a ListView-style adapter, grouped into bank accounts (types
 * below 3) and payment codes (3 and above). getView reuses rows through a tagged holder and picks
 * a logo and group label from the account type. It shows a header with a sort menu at the first
 * row of each group. A tap on a row opens an account detail screen, and a tap on the menu opens a
 * sort screen that receives the accounts of that row's group.
 */
package cn.com.talrolor.ui.adapter.cashaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.cashaccount.AlipayWechatActivity;
import com.evrinor.web.activity.cashaccount.BankCardInfoActivity;
import com.evrinor.web.activity.cashaccount.CashAccountSortListActivity;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.util.ArrayList;

public class CashAccountAdapter extends ListBaseAdapter<CashAccountInfo> {

	public CashAccountAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashAccountViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater;
			if (this.activity != null) {
				System.out.println("mcontext come");
				inflater = this.activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(this.context);
			}
			convertView = inflater.inflate(R.layout.cashaccount_list_item,
					null);
			holder = new CashAccountViewHolder();

			holder.logoView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.qrCodeView = (ImageView) convertView
					.findViewById(R.id.qrCodeView);

			holder.typeTopTitleView = (TextView) convertView
					.findViewById(R.id.typeTopTitleView);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);
			holder.subTitleView = (TextView) convertView
					.findViewById(R.id.subTitleView);
			holder.intoView = (TextView) convertView
					.findViewById(R.id.intoView);
			holder.handleView = convertView
					.findViewById(R.id.handle);
			holder.menuView = (TextView) convertView
					.findViewById(R.id.menuView);

			convertView.setTag(holder);
		} else {

			holder = (CashAccountViewHolder) convertView.getTag();
		}
		final CashAccountInfo account = items.get(position);

		holder.handleView.setVisibility(View.GONE);

		// Bank logos are drawables named after the lower-cased bank code, and 0 from getIdentifier
		// means none exists; the type 3, 4 and 6 branches below replace this logo with fixed
		// icons.
		int id = 0;
		if (account.getBankCode() != null && !account.getBankCode().equals("")) {
			id = context.getResources().getIdentifier(
					account.getBankCode().toLowerCase(), "drawable",
					context.getPackageName());
		}

		if (id != 0)
			holder.logoView.setImageResource(id);
		else {
			holder.logoView.setImageResource(R.drawable.bank);
		}

		// Types 1 and 2 get the bank-account label and types 3, 4 and 6 get the payment-code
		// label; whether the header shows at all is decided below.
		if (account.getAccountType() == 1 || account.getAccountType() == 2) {
			holder.typeTopTitleView.setText("银行账户");
		}
		if (account.getAccountType() == 3 || account.getAccountType() == 4
				|| account.getAccountType() == 6) {
			holder.typeTopTitleView.setText("收款码");
		}
		if (account.getAccountType() == 3) {
			holder.logoView.setImageResource(R.drawable.moneyselweixin);
		}
		if (account.getAccountType() == 4) {
			holder.logoView.setImageResource(R.drawable.moneyselzhifub);
		}
		if (account.getAccountType() == 6) {
			holder.logoView.setImageResource(R.drawable.jhzf);
		}
		// Show the group header only where the list switches between bank accounts (< 3) and payment codes
		if (position > 0) {
			// For account types 1, 2, 3, 4 in that order, headers appear at positions 0 and 2
			// only: the steps 1→2 and 3→4 stay inside a group, while 2→3 crosses between groups.
			if (this.items.get(position - 1).getAccountType() != account
					.getAccountType()
					&& !((this.items.get(position - 1).getAccountType() >= 3 && account
							.getAccountType() >= 3)
							|| ((this.items.get(position - 1).getAccountType() <= 2 && account
									.getAccountType() <= 2)))) {
				holder.typeTopTitleView.setVisibility(View.VISIBLE);
				holder.menuView.setVisibility(View.VISIBLE);
			} else {
				holder.typeTopTitleView.setVisibility(View.GONE);
				holder.menuView.setVisibility(View.GONE);
			}
		} else {
			holder.typeTopTitleView.setVisibility(View.VISIBLE);
			holder.menuView.setVisibility(View.VISIBLE);
		}
		// The subtitle joins the bank name, the tail label and the last three characters of the
		// account number, so "6222001234" ends in "234"; a number shorter than three characters is
		// shown whole. Payment codes show the QR icon instead of the subtitle.
		if (account.getAccountType() < 3) {
			holder.qrCodeView.setVisibility(View.INVISIBLE);
			holder.subTitleView.setVisibility(View.VISIBLE);
			holder.subTitleView.setText(account.getBankName()
					+ " 尾号"
					+ account.getAccountNo().substring(
					account.getAccountNo().length() >= 3 ? account
							.getAccountNo().length() - 3 : 0,
							account.getAccountNo().length()));
		} else {

			holder.subTitleView.setVisibility(View.GONE);
			holder.qrCodeView.setVisibility(View.VISIBLE);
		}

		holder.titleView.setText(account.getAccountName());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two tests are complementary, so each tap opens exactly one detail screen.
				if (account.getAccountType() < 3)
					BankCardInfoActivity.start(context, account);

				if (account.getAccountType() >= 3)
					AlipayWechatActivity.start(context, account);
			}
		});
		holder.menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every account in the same group as this row, in list order, so the sort
				// screen gets only bank accounts or only payment codes.
				ArrayList<CashAccountInfo> needSortDatas = new ArrayList<CashAccountInfo>();
				for (CashAccountInfo data : items) {
					if (account.getAccountType() >= 3
							&& data.getAccountType() >= 3)
						needSortDatas.add(data);
					if (account.getAccountType() <= 2
							&& data.getAccountType() <= 2)
						needSortDatas.add(data);
				}
				System.out.println("needSortDatas:" + needSortDatas.size());
				CashAccountSortListActivity.start(context, needSortDatas);

			}
		});

		return convertView;
	}

	static class CashAccountViewHolder {
		ImageView logoView;
		ImageView qrCodeView;
		TextView typeTopTitleView;
		TextView titleView;
		TextView subTitleView;
		TextView intoView;
		TextView menuView;
		View handleView;
	}
}
