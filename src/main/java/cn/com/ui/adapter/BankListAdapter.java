/*
 * Shows banks in sorted order, each with an icon, a short name and an optional letter header. The
 * class implements SectionIndexer so an index bar can jump to a letter. Each header comes from
 * sectionKey on the item's sort key. It is visible only on the first row of a group, and only when
 * the item's search type is SearchByNull. Icons are found by drawable name from the lower-cased
 * bank code, with a generic bank image when none exists.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrinor.web.R;

import com.tellenor.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.BankInfo;

public class BankListAdapter extends ListBaseAdapter<BankInfo> implements SectionIndexer {

    public BankListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BankInfoHolder holder;

        if (view == null) {
            LayoutInflater layoutInflater;
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            view = layoutInflater.inflate(R.layout.bankinfo_list_item, null);
            holder = new BankInfoHolder();
            holder.letter = view.findViewById(R.id.alphabet_text_view);
            holder.name = view.findViewById(R.id.name);
            holder.bankIcon = view.findViewById(R.id.bankimage);
            view.setTag(holder);
        } else {
            holder = (BankInfoHolder) view.getTag();
        }


        BankInfo bankinfo = items.get(i);

        //显示字母索引
        showSectionLetter(holder.letter, i, bankinfo);


        // getIdentifier returns 0 when no drawable has that name; for example, bank code "XYZ"
        // looks for drawable "xyz".
        int id = context.getResources().getIdentifier(bankinfo.getBankcode().toLowerCase(), "drawable", context.getPackageName());
        if (id != 0) {
            holder.bankIcon.setImageResource(id);
        } else {
            holder.bankIcon.setImageResource(R.drawable.bank);
        }

        holder.name.setText(bankinfo.getShortName());

        return view;
    }

    private void showSectionLetter(TextView letterText, int position, BankInfo entity) {

        if (letterText == null || position < 0 || entity == null) {
            return;
        }

        String key = sectionKey(entity.getSortKey());

        // A row after the first starts a new group only when its key differs from the previous
        // item's key; otherwise the header is hidden.
        if (position > 0) {
            String preKey = sectionKey(((BankInfo) getItem(position - 1)).getSortKey());
            if (!key.equals(preKey)) {
                // Items with any other search type never show a header, even at the start of a
                // group.
                if (BaseSearch.SearchByType.SearchByNull == entity.getSearchByType()) {
                    letterText.setVisibility(View.VISIBLE);
                    letterText.setText(key);
                } else {
                    letterText.setVisibility(View.GONE);
                    letterText.setText(key);
                }
            } else {
                letterText.setVisibility(View.GONE);
                letterText.setText(key);
            }
        } else {
            if (BaseSearch.SearchByType.SearchByNull == entity.getSearchByType()) {
                letterText.setVisibility(View.VISIBLE);
                letterText.setText(key);
            } else {
                letterText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The header key comes from the first character. Uppercase is kept and lowercase is raised
     * ('c' gives "C"). Any other character gives 主流银行, and a null or empty key gives "A".
     */
    private String sectionKey(String pingyin) {
        String key = "A";
        if (pingyin != null && pingyin.length() > 0) {
            int nameChar = pingyin.charAt(0);
            if (nameChar >= 'A' && nameChar <= 'Z') {
                key = String.valueOf((char) nameChar);
            } else if (nameChar >= 'a' && nameChar <= 'z') {
                key = String.valueOf((char) (nameChar - 'a' + 'A'));
            } else {
                key = String.valueOf("主流银行");
            }
        }
        return key;
    }


    /**
     * No section array is provided and getSectionForPosition returns 0 for every position, so only
     * getPositionForSection carries information.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // '#' maps to the top. Any other section returns the first item whose sort key starts with
        // exactly that character (case-sensitive), or -1 if none. Every sort key must be
        // non-empty, since charAt(0) is read without a check.
        if ('#' == section) {
            return 0;
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            char pingyin = items.get(i).getSortKey().charAt(0);
            if (pingyin == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    static class BankInfoHolder {
        TextView letter;
        TextView name;
        ImageView bankIcon;
    }
}
