/*
 * Lists server city areas sorted by sort key, each with a short name and an optional letter
 * header, reusing the branch-bank row layout. It implements SectionIndexer for index-bar jumps. A
 * header shows only on the first row of a letter group, and only for items whose search type is
 * SearchByNull. Non-letter keys group under "#".
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrinor.web.R;

import com.tellenor.search.BaseSearch;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;

public class SortedListAdapter extends ListBaseAdapter<ServerCityAreas> implements SectionIndexer {

    public SortedListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ServerCityHolder holder;

        if (view == null) {
            LayoutInflater layoutInflater;
            if (activity != null) {
                System.out.println("mcontext come");
                layoutInflater = activity.getLayoutInflater();
            } else {
                layoutInflater = LayoutInflater.from(context);
            }
            // The branch-bank item layout is shared, so this adapter depends on its
            // alphabet_text_view and name ids.
            view = layoutInflater.inflate(R.layout.branchbankinfo_list_item, null);
            holder = new ServerCityHolder();
            holder.letter = view.findViewById(R.id.alphabet_text_view);
            holder.name = view.findViewById(R.id.name);

            view.setTag(holder);
        } else {
            holder = (ServerCityHolder) view.getTag();
        }


        ServerCityAreas bankinfo = items.get(i);

        //显示字母索引
        showSectionLetter(holder.letter, i, bankinfo);
        holder.name.setText(bankinfo.getShortName());
        return view;
    }

    private void showSectionLetter(TextView letterText, int position, ServerCityAreas entity) {

        if (letterText == null || position < 0 || entity == null) {
            return;
        }

        String key = sectionKey(entity.getSortKey());

        // Rows after the first compare their key with the previous item's. The same key hides the
        // header, and a new key shows it only for SearchByNull items.
        if (position > 0) {
            String preKey = sectionKey(((ServerCityAreas) getItem(position - 1)).getSortKey());
            if (!key.equals(preKey)) {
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
                // The header is hidden without setting text; a recycled row's old text stays but
                // is not visible.
                letterText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The key comes from the first character. Uppercase is kept and lowercase is raised ('s' gives
     * "S"). Other characters give "#", and null or empty gives "A".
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
                key = String.valueOf("#");
            }
        }
        return key;
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // '#' maps to position 0. Other sections return the first item whose sort key starts with
        // exactly that character (case-sensitive), or -1. Each sort key must be non-empty, as
        // charAt(0) is read without a check.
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
    public int getSectionForPosition(int section) {
        return 0;
    }

    static class ServerCityHolder {
        TextView letter;
        TextView name;

    }
}
