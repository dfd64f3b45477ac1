/*
 * Binds friend entries to swipeable rows and supports jumping to an alphabet section. Each row is
 * a SlideView wrapping the friend item layout. When showMergeView is true at inflation time, the
 * row also gets a 200 dp action panel with pay-code and receipt buttons. The setter flags decide
 * at bind time which parts appear: alphabet headers, unpaid amount and overdue days, group name
 * and the bound WeChat profile. toSectionLetter is shared by the header logic and
 * getPositionForSection, so both agree on the same upper-case letter or '#'.
 */
package cn.com.talrolor.ui.adapter.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.ui.adapter.ListBaseAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tellenor.search.BaseSearch;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.ReceiptActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.receiptcard.FriendPayCodeTransparentActivity;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.widget.slideview.SlideView;

public class FriendAdapter extends ListBaseAdapter<FriendItem> implements SectionIndexer {

    /**
     * Display flags are read on every bind, so call notifyDataSetChanged after changing them to
     * redraw visible rows. By default only alphabet headers are shown.
     */
    private Boolean showAlphabet = true;
    private Boolean showMergeView = false;
    private Boolean showUnpaid = false;
    private Boolean hideGroup = false;

    int sectionIndex = 0;

    public FriendAdapter(Context context) {
        super(context);
    }

    public void setShowUnpaid(Boolean showUnpaid) {
        this.showUnpaid = showUnpaid;
    }

    public Boolean getShowMergeView() {
        return showMergeView;
    }

    public void setShowMergeView(Boolean showMergeView) {
        this.showMergeView = showMergeView;
    }

    /**
     * 显示字母
     */
    public void setShowAlphabet(Boolean showAlphabet) {
        this.showAlphabet = showAlphabet;
    }

    public void setHideGroup(boolean hide) {
        this.hideGroup = hide;
    }

    int selectedIndex = 0;

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        SlideView slideView = null;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater mInflater;
            if (activity != null) {
                System.out.println("mcontext come");
                mInflater = activity.getLayoutInflater();
            } else {
                mInflater = LayoutInflater.from(context);
            }

            View itemView = mInflater.inflate(R.layout.pick_friends_list_item, null);
            holder = new ViewHolder();
            slideView = (SlideView) mInflater.inflate(R.layout.item_slideview, null);
            holder.rootLayout = itemView.findViewById(R.id.rootLayout);
            holder.rowView = itemView.findViewById(R.id.rowview);
            holder.detailLayout = itemView.findViewById(R.id.detailLayout);
            holder.unpaidView = (TextView) itemView.findViewById(R.id.unpaidAmountAndRatioView);
            holder.overdueDayView = (TextView) itemView.findViewById(R.id.overdueDayView);

            holder.alphabetView = (TextView) itemView.findViewById(R.id.alphabet_text_view);
            holder.nameView = (TextView) itemView.findViewById(R.id.nameView);
            holder.topNameView = (TextView) itemView.findViewById(R.id.topNameView);
            holder.groupNameView = (TextView) itemView.findViewById(R.id.groupNameView);
            holder.roundNameLayout = itemView.findViewById(R.id.roundNameLayout);
            holder.roundImageView = (RoundedImageView) itemView.findViewById(R.id.roundImageView);
            holder.wechatLayout = itemView.findViewById(R.id.wechatLayout);
            holder.wechatAvatarView = (RoundedImageView) itemView.findViewById(R.id.wechatAvaterView);
            holder.wechatNameView = (TextView) itemView.findViewById(R.id.wechatNameView);

            // The merge panel is attached only when a row is first inflated, so changing
            // showMergeView later affects new rows but not recycled ones.
            if (showMergeView) {
                View mergeView = mInflater.inflate(R.layout.slide_frienditem_view_merge, null);
                mergeView.setLayoutParams(new LinearLayout.LayoutParams(SlideView.dpToPx(context, 200.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                slideView.setMergeView(mergeView);
            }
            slideView.setContentView(itemView);
            // The holder is tagged on the SlideView because that is the view returned as the row
            // and handed back for recycling.
            slideView.setTag(holder);
            System.out.println("row==null");
            row = slideView;
        } else {
            slideView = (SlideView) row;
            holder = (ViewHolder) slideView.getTag();
        }
        final FriendItem friend = items.get(position);

        // Button listeners are set again on every bind so a recycled row acts on the friend now
        // shown, not the one it was built for.
        if (slideView.getMergeView() != null) {
            slideView.getMergeView().findViewById(R.id.code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendPayCodeTransparentActivity.startTransparent(context, friend);
                }
            });
            slideView.getMergeView().findViewById(R.id.receipt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReceiptActivity.startWithOrderAndFriend(context, null, friend);
                }
            });

            // A non-zero left margin means the row was left swiped open. Resetting it stops a
            // recycled row from appearing open for another friend.
            if (slideView.getLeftMargin() != 0) {
                slideView.reset();
                slideView.setLeftMargin(0);
            }
        }

        // The bound profile is hidden in unpaid mode and whenever the logo or the nickname is
        // empty, since both are needed to fill the avatar and name.
        if (showUnpaid || TextUtils.isEmpty(friend.getBindLogo()) || TextUtils.isEmpty(friend.getBindNickName())) {
            holder.wechatLayout.setVisibility(View.GONE);
        } else {
            holder.wechatLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(friend.getBindLogo()).into(holder.wechatAvatarView);
            holder.wechatNameView.setText(friend.getBindNickName());
        }

        if (showAlphabet) {
            holder.alphabetView.setVisibility(View.VISIBLE);
            showSectionLetter(holder.alphabetView, position, friend);
        } else {
            holder.alphabetView.setVisibility(View.GONE);
        }
        if (showUnpaid) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            if (friend.getUnpaidAmount() > 0) {
                // Ratio text, a percent sign, then the amount with two decimals: ratio "30" and
                // amount 120.5 give "30% 120.50". The color span covers the ratio length plus one
                // characters, here the 3 characters "30%".
                holder.unpaidView.setText(String.format("%s%% %.2f", friend.getUnpaidRatio(), friend.getUnpaidAmount()));
                WebApplication.getInstance().setTextColorSpan(holder.unpaidView, 0, friend.getUnpaidRatio().length() + 1, R.color.maincolor);
                // Overdue days above zero show as a count with the day suffix, so 5 gives "5天";
                // zero or less shows "-".
                if (friend.getOverdueDays() > 0) {
                    holder.overdueDayView.setText(friend.getOverdueDays() + "天");
                } else {
                    holder.overdueDayView.setText("-");
                }
                holder.overdueDayView.setVisibility(View.VISIBLE);
            } else {
                // With nothing unpaid, the overdue field is hidden rather than left holding a
                // stale value from a recycled row.
                holder.unpaidView.setText("-");
                holder.overdueDayView.setVisibility(View.GONE);
            }
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }

        if (!hideGroup) {
            holder.groupNameView.setText(friend.getGroupName());
            holder.groupNameView.setVisibility(View.VISIBLE);
        } else {
            holder.groupNameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(friend.getShopName())) {
            // The top label holds at most the first two characters, so "Alpha" gives "Al" and a
            // one-character name is shown whole. An empty or null shop name puts "-" in both
            // views.
            holder.topNameView.setText(friend.getShopName().length() >= 2 ? friend.getShopName().substring(0, 2) : friend.getShopName());
            holder.nameView.setText(friend.getShopName());
        } else {
            holder.topNameView.setText("-");
            holder.nameView.setText("-");
        }
        return row;
    }

    /**
     * Shows a header letter only on the first item of each letter group, and only for items whose
     * search type is SearchByNull. A letter equal to the previous item's letter hides the header,
     * so in a list A, A, B the header shows at positions 0 and 2. This relies on the items already
     * being ordered by section letter.
     */
    private void showSectionLetter(TextView letterView, int position, FriendItem item) {
        if (letterView == null || position < 0 || item == null) {
            return;
        }
        String currentLetter = toSectionLetter(item.getFirstChar());
        if (position > 0) {
            FriendItem lastItem = (FriendItem) this.getItem(position - 1);
            String lastLetter = toSectionLetter(lastItem.getFirstChar());
            if (!currentLetter.equals(lastLetter)) {
                if (BaseSearch.SearchByType.SearchByNull == item.getSearchByType()) {
                    letterView.setVisibility(View.VISIBLE);
                    letterView.setText(currentLetter);
                } else {
                    letterView.setVisibility(View.GONE);
                    letterView.setText(currentLetter);
                }
            } else {
                letterView.setVisibility(View.GONE);
                letterView.setText(currentLetter);
            }
        } else {
            if (BaseSearch.SearchByType.SearchByNull == item.getSearchByType()) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(currentLetter);
            } else {
                letterView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Maps the first character to a section letter. Upper-case letters stay, lower-case letters
     * become upper-case ('b' gives "B"), any other character gives "#", and a null or empty value
     * defaults to "A".
     */
    private String toSectionLetter(String firstChar) {
        String c = "A";
        if (firstChar != null && firstChar.length() > 0) {
            int localCharacter = firstChar.charAt(0);

            if (localCharacter >= 'A' && localCharacter <= 'Z') {
                c = String.valueOf((char) localCharacter);
            } else if (localCharacter >= 'a' && localCharacter <= 'z') {
                c = String.valueOf((char) (localCharacter + 'A' - 'a'));
            } else {
                c = String.valueOf('#');
            }
        }
        return c;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is a character code, for example 'C' is 67, and '#' always maps to position
        // 0.
        if ('#' == sectionIndex) {
            return 0;
        }
        int length = getCount();
        // A linear scan returns the first item whose section letter matches, or -1 when no item
        // has that letter.
        for (int i = 0; i < length; i++) {
            FriendItem item = items.get(i);
            String firstChar = toSectionLetter(item.getFirstChar());
            // Compares the same upper-cased section letter used for headers.
            if (firstChar.charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    static class ViewHolder {
        TextView nameView;
        TextView topNameView;
        TextView groupNameView;
        View wechatLayout;
        RoundedImageView wechatAvatarView;
        TextView wechatNameView;
        View roundNameLayout;
        RoundedImageView roundImageView;
        TextView alphabetView;
        View rootLayout;
        View rowView;
        View detailLayout;
        TextView unpaidView;
        TextView overdueDayView;
    }
}
