/*
 * Lists the kinds of cash account a user can add, each shown with an icon for its type, and opens
 * the matching add screen on tap. getView reuses rows through a tagged holder. Types 1 and 2 lead
 * to the bank-card form, and types 3 and 4 lead to the payment-account form.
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

import com.evrinor.web.activity.cashaccount.ModifyAlipayWechatActivity;
import com.evrinor.web.activity.cashaccount.ModifyBankCardActivity;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountTypeInfo;

public class CashAccountTypeAdapter extends ListBaseAdapter<CashAccountTypeInfo> {

	public CashAccountTypeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashAccountTypeViewHolder holder;
		// A row is inflated only when none is offered for reuse; the activity's inflater is used
		// when an activity was given, and otherwise one is built from the context.
		if (convertView == null) {
			LayoutInflater inflater;
			if (this.activity != null) {
				System.out.println("mcontext come");
				inflater = this.activity.getLayoutInflater();
			} else {
				inflater = LayoutInflater.from(this.context);
			}
			convertView = inflater.inflate(R.layout.cashaccounttype_list_item,
					null);
			holder = new CashAccountTypeViewHolder();

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.imageView);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleView);
			holder.subTitleView = (TextView) convertView
					.findViewById(R.id.subTitleView);

			convertView.setTag(holder);
		} else {

			holder = (CashAccountTypeViewHolder) convertView.getTag();
		}
		final CashAccountTypeInfo model = items.get(position);
		// Each of types 1 to 4 sets its own icon; only the icon and the title are filled, and
		// subTitleView is looked up but left as the layout has it.
		if (model.getType() == 1) {
			holder.iconView.setImageResource(R.drawable.txmg_86);
		}
		if (model.getType() == 2) {
			holder.iconView.setImageResource(R.drawable.txmx_86);
		}
		if (model.getType() == 3) {
			holder.iconView.setImageResource(R.drawable.moneyselweixin);
		}
		if (model.getType() == 4) {
			holder.iconView.setImageResource(R.drawable.moneyselzhifub);
		}

		holder.titleView.setText(model.getName());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Bank types 1 and 2 open the bank-card form and types 3 and 4 open the form for
				// adding a payment account; a tap on any other type does nothing.
				if (model.getType() == 1 || model.getType() == 2) {
					ModifyBankCardActivity.start(activity);
				}
				if (model.getType() == 3 || model.getType() == 4) {
					ModifyAlipayWechatActivity.startAddAccount(activity);
				}

			}
		});

		return convertView;
	}

	static class CashAccountTypeViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView subTitleView;
	}
}
