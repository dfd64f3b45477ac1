/*
 * Fills a list of banks to pick from, marking the row whose bank code equals the stored selection.
 * getView reuses rows through a holder kept in the view's tag, finds each bank's logo by its code
 * and falls back to a generic bank icon.
 */
package cn.com.talrolor.ui.adapter.cashaccount;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;

import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;

public class BankListAdapter extends ListBaseAdapter<CashAccountBankInfo> {
	private String selectedBankCode;

	public BankListAdapter(Activity activity, String selectedBankCode) {
		super(activity);
		setSelectedBankCode(selectedBankCode);
	}

	/**
	 * Only stores the code; the mark moves when getView next binds the rows.
	 */
	public void setSelectedBankCode(String selectedBankCode) {
		this.selectedBankCode = selectedBankCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		// A row is inflated only when none is offered for reuse; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			LayoutInflater inflater;
			if (this.activity != null) {
				System.out.println("mcontext come");
				inflater = this.activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(this.context);
			}
			convertView = inflater.inflate(R.layout.cashaccount_bank_list_item,
					null);
			holder = new BankViewHolder();

			holder.logoView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.selectedIconView = (ImageView) convertView
					.findViewById(R.id.defaultSelectedView);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);

			convertView.setTag(holder);
		} else {

			holder = (BankViewHolder) convertView.getTag();
		}
		final CashAccountBankInfo bankInfo = items.get(position);
		int id = 0;
		// The lower-cased code names a drawable, so a code of "ABC" looks up drawable "abc";
		// getIdentifier returns 0 when there is no such drawable, and 0 selects the generic icon.
		if (bankInfo.getBankCode() != null && !bankInfo.getBankCode().equals("")) {
			id = activity.getResources().getIdentifier(
					bankInfo.getBankCode().toLowerCase(), "drawable",
					activity.getPackageName());
		}

		if (id != 0)
			holder.logoView.setImageResource(id);
		else {
			holder.logoView.setImageResource(R.drawable.bank);
		}
		// Both visibilities are set on every bind because a reused row may still show the mark of
		// the bank it held before; a null selection marks no row.
		if (selectedBankCode != null && selectedBankCode.equals(bankInfo.getBankCode())) {
			holder.selectedIconView.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIconView.setVisibility(View.GONE);
		}

		holder.titleView.setText(bankInfo.getBankName());
		return convertView;
	}

	static class BankViewHolder {
		ImageView logoView;
		ImageView selectedIconView;
		TextView titleView;
	}
}
