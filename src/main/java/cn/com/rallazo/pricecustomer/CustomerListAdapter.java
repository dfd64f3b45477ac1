/*
 * Shows customers as rows with an avatar, name, group name and, where a new letter begins, a
 * section header. getView inflates or reuses a row and fills it. showSectionHeader and
 * toSectionLetter decide whether the header letter shows. The divider is shown only when the next
 * customer has the same first character. A tap posts a CleanPriceCustomerApplyEvent on the default
 * EventBus, then opens the customer by account id. getPositionForSection finds the first row for a
 * letter code, getSections returns null and getSectionForPosition always returns 0.
 */
package cn.com.rallazo.pricecustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.SectionBaseAdapter;
import com.evrinor.web.R;

import com.tellenor.search.BaseSearch;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.pricecustomer.CustomerInfoActivity;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.model.event.CleanPriceCustomerApplyEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomerListAdapter extends SectionBaseAdapter<CustomerInfo> {

    public CustomerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        // The row is inflated only when no recycled view is passed in, and its holder is stored as
        // the view's tag. Recycled rows read the holder back instead of searching the view tree
        // again.
        if (convertView == null) {
            LayoutInflater layoutInflater;
            // The base class's activity inflater is used when there is one, otherwise an inflater
            // built from the context.
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            convertView = layoutInflater.inflate(R.layout.pricecustomer_customer_list_item, null);
            holder = new CustomerViewHolder();
            holder.sectionText = (TextView) convertView.findViewById(R.id.alphabet_text_view);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameView);
            holder.groupNameText = (TextView) convertView.findViewById(R.id.groupNameView);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatarView);
            holder.dividerView = convertView.findViewById(R.id.lineView);

            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }

        // Every bound field below is set on each call, so a recycled row never keeps the previous
        // customer's values.
        final CustomerInfo customer = this.items.get(position);

        showSectionHeader(holder.sectionText, position, customer);

        Picasso.get().load(customer.getAvatar()).into(holder.avatarImage);
        holder.nameText.setText(customer.getName());
        holder.groupNameText.setText(customer.getGroupName());
        // The divider appears only between two customers with the same first character. For the
        // last row, the bounds check hides it without reading past the end.
        if (position + 1 < this.items.size()
                && this.items.get(position + 1).getFirstCharacter().equals(customer.getFirstCharacter())) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so a recycled row opens the customer it now
        // shows. The event is posted before the screen is opened.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CleanPriceCustomerApplyEvent());
                CustomerInfoActivity.loadCustomer(context, customer.getAccountId());
            }
        });
        return convertView;
    }

    static class CustomerViewHolder {
        TextView sectionText;

        TextView nameText;
        TextView groupNameText;
        ImageView avatarImage;

        View dividerView;
    }

    /**
     * The header is shown only for search type SearchByNull. At position 0 it shows whenever that
     * holds. At later positions it shows only if this row's letter differs from the previous row's
     * letter. For example, previous key "bob" gives B and this key "carl" gives C, so "C" is
     * shown.
     */
    private void showSectionHeader(TextView tvSect, int position, CustomerInfo customerInfo) {
        if (tvSect == null)
            return;

        if (position < 0 || customerInfo == null)
            return;

        // The letter is derived from the sort key, while the divider above uses getFirstCharacter.
        String sort = toSectionLetter(customerInfo.getSortKey());

        if (position > 0) {
            if (!sort.equals(toSectionLetter(((CustomerInfo) getItem(position - 1)).getSortKey()))
                    && BaseSearch.SearchByType.SearchByNull == customerInfo.getSearchByType()) {
                tvSect.setVisibility(View.VISIBLE);
                tvSect.setText(sort);
            } else {
                tvSect.setVisibility(View.GONE);
                tvSect.setText(sort);
            }
        } else {
            if (BaseSearch.SearchByType.SearchByNull == customerInfo.getSearchByType()) {
                tvSect.setVisibility(View.VISIBLE);
                tvSect.setText(sort);
            } else {
                tvSect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the uppercase first letter of the key, "#" for any other first character, and "A"
     * for a null or empty key.
     */
    private String toSectionLetter(String pinyin) {
        String letter;
        if (pinyin != null && pinyin.length() > 0) {
            int c = pinyin.charAt(0);

            if (c >= 65 && c <= 90) // 如果是大写字母
            {
                letter = String.valueOf((char) c);
            } else if (c >= 97 && c <= 122) // 如果是小写字母
            {
                // This converts lowercase to uppercase by adding 65 and then subtracting 'a' (97).
                // For 'b', 98 + 65 = 163, and 163 - 97 = 66, which is 'B'.
                c = c + 65;
                letter = String.valueOf((char) (c - 'a'));
            } else {  //如果都不是
                letter = String.valueOf("#");
            }
        } else {
            letter = "A";
        }

        return letter;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // 35 is '#'
        if (35 == sectionIndex) {
            return 0;
        }

        // Scans from the top and returns the first row whose key starts with the requested
        // character code, or -1 if none does. Empty keys count as 'A', matching toSectionLetter.
        // The raw character is compared without case folding, so lowercase keys only match
        // lowercase codes.
        int count = this.getCount();

        for (int position = 0; position < count; position++) {
            CustomerInfo item = items.get(position);
            String sortKey = item.getSortKey();
            int asc = (sortKey == null || sortKey.isEmpty()) ? 'A' : sortKey.charAt(0);
            if (asc == sectionIndex) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
