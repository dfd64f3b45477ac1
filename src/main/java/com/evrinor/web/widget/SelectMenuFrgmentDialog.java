/*
 * Shows a bottom-anchored dialog that walks the user through two pages in a SlideViewPager, first
 * a bank card list and then a pay channel list. onCreateView inflates the layout, wires the close
 * controls and calls setupPages, which builds the card page and its callbacks. Picking a card
 * either reports at once with a null channel when cardOnly is set, or appends a fresh channel page
 * and moves to it. Picking a channel stores it and reports both choices to the SelectionListener.
 * The pages list, the current bankCard and channel, and touchStartX are shared between these
 * callbacks.
 */
package com.evrinor.web.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.talrolor.core.adapter.FragmentListPagerAdapter;
import com.evrinor.web.R;

import com.evrinor.web.fragment.SlideBankCardFragment;
import com.evrinor.web.fragment.SlideChannelListFragment;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑切换界面
 */
public class SelectMenuFrgmentDialog extends DialogFragment {
    private View cancelLayout;
    private View closeView;
    private FragmentListPagerAdapter pagerAdapter;
    private List<Fragment> pages;
    private SlideBankCardFragment cardFragment;
    private SlideChannelListFragment channelFragment;
    private SlideViewPager viewPager;
    /**
     * Last x position from a down event or a non-leftward move, used by the touch listener to spot
     * leftward drags.
     */
    private float touchStartX = 0;

    /**
     * Current selection: seeded by the constructor, replaced by the card and channel callbacks,
     * and passed on to the channel page.
     */
    private PayBankCardInfo bankCard;
    private PayChannelInfo channel;
    private SelectionListener selectionListener;
    private ArrayList<PayBankCardInfo> cards;
    private boolean cardOnly = false; //如果设置了这个参数,那么就不显示通道列表界面,直接返回

    /**
     * Leaves cards, channel and bankCard null.
     */
    public SelectMenuFrgmentDialog(){}

    public SelectMenuFrgmentDialog(PayChannelInfo channel, PayBankCardInfo bankCard, ArrayList<PayBankCardInfo> cards){
        Log.i("SelectMenuFrgmentDialog","SelectMenuFrgmentDialog: ");
        this.channel = channel;
        this.bankCard = bankCard;
        this.cards = cards;
    }

    /**
     * With only cards given, channel stays null, so the channel page is later built with its
     * no-arg constructor.
     */
    public SelectMenuFrgmentDialog(ArrayList<PayBankCardInfo> cards){
        this.cards = cards;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }

    /**
     * May stay null; every callback checks before calling it.
     */
    public void setSelectionListener(SelectionListener listener){
        this.selectionListener = listener;
    }

    /**
     * Read inside the card callback, so it takes effect for any card picked after this call.
     */
    public void setCardOnly(boolean cardOnly){
        this.cardOnly = cardOnly;
    }

    /**
     * Needs viewPager to be found already, since it registers listeners and sets the adapter on
     * it; onCreateView calls it after findViewById.
     */
    public void setupPages(){
        cardFragment = new SlideBankCardFragment(cards,bankCard,"请选择银行卡");


        pages = new ArrayList<Fragment>();
        if(pages.size() > 0){
            pages.clear();
        }
        cardFragment.setGoBackListener(new SlideBankCardFragment.OnGoBackListener() {
            @Override
            public void onGoBack() {
                dismiss();
            }
        });
        cardFragment.setRightMenuListener(new SlideBankCardFragment.OnRightMenuListener() {
            @Override
            public void onRightMenu() {
                dismiss();
            }
        });
        cardFragment.setCardSelectListener(new SlideBankCardFragment.OnCardSelectListener() {
            @Override
            public void onCardSelected(PayBankCardInfo card) {
                bankCard = card;

                // In card-only mode the listener gets (null, card) and no channel page is added;
                // the dialog stays open.
                if(cardOnly){
                    if(selectionListener != null){
                        selectionListener.onSelected(null,bankCard);
                    }
                    return;
                }

                if(channel != null){
                    channelFragment = new SlideChannelListFragment(channel);
                }else {
                    channelFragment = new SlideChannelListFragment();
                }
                channelFragment.setSelectedBankCard(bankCard);
                channelFragment.setRightMenuListener(new SlideChannelListFragment.OnRightMenuListener() {
                    @Override
                    public void onRightMenu() {
                        dismiss();
                    }
                });
                // The list goes from [card] to [card, channel] and the adapter is notified before
                // moving, so its count is 2 when item 1 is selected.
                pages.add(channelFragment);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
                channelFragment.setGoBackListener(new SlideChannelListFragment.OnGoBackListener() {
                    @Override
                    public void onGoBack() {
                        // Removing the channel page and returning to item 0 lets the next card
                        // pick add a fresh channel page.
                        viewPager.setNoScroll(false);
                        pages.remove(channelFragment);
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);

                    }
                });
                channelFragment.setChannelSelectListener(new SlideChannelListFragment.OnChannelSelectListener() {
                    @Override
                    public void onChannelSelected(PayChannelInfo channel) {
                        // Stores the chosen channel and reports it with the card; the dialog is
                        // not dismissed here.
                        SelectMenuFrgmentDialog.this.channel = channel;
                        if(selectionListener != null){
                            selectionListener.onSelected(SelectMenuFrgmentDialog.this.channel,SelectMenuFrgmentDialog.this.bankCard);
                        }
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag start is treated like going back: the channel page is dropped and item
                // 0 shown. Since leftward moves are consumed by the touch listener, only a
                // rightward drag reaches this point. Before any card is picked channelFragment is
                // null and the remove call finds nothing to remove.
                if(state == ViewPager.SCROLL_STATE_DRAGGING){
                    viewPager.setNoScroll(false);
                    pages.remove(channelFragment);
                    viewPager.destroyDrawingCache();
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                }
            }
        });
        // The adapter gets this same pages list; every later page change edits the list and then
        // calls notifyDataSetChanged.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(false);
        // ACTION_DOWN records x; an ACTION_MOVE to the left of the recorded x returns true, so the
        // pager never sees it. Example: down at 300, move to 280 gives -20 and is consumed with
        // touchStartX kept at 300; a move to 310 gives +10, passes through and sets touchStartX to
        // 310.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(event.getX() - touchStartX < 0){
                            return true;
                        }
                        touchStartX = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_SCROLL:
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                }
                return false;
            }
        });
        viewPager.setCurrentItem(0);
        // The card page is added after the adapter is set, then the adapter is notified so it
        // shows up as item 0.
        pages.add(cardFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("initShow","onCreateView: ");

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_Holo_Light);

        View view = inflater.inflate(R.layout.slide_menu,container);
        getDialog().getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        cancelLayout = view.findViewById(R.id.cancel_layout);
        closeView = view.findViewById(R.id.tv_close);
        viewPager = (SlideViewPager) view.findViewById(R.id.view_pager);
        viewPager.setOnlyRightSlideMode(true);

        // mutate gives this view its own drawable, so setting alpha to 12 of 255 (about 5%
        // opacity) leaves other users of the same background unchanged.
        cancelLayout.getBackground().mutate().setAlpha(12);

        // Both the close text and the outer cancel area simply dismiss the dialog.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupPages();
        return view;
    }

    /**
     * Window size and position are set after super.onStart, once the dialog window exists: full
     * width, content height, pinned to the bottom, with the pop animation style.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.windowAnimations = R.style.PopWindowAnimStyle;
        window.setAttributes(p);
    }

    /**
     * Receives the final choice; channelInfo is null when cardOnly is set.
     */
    public interface SelectionListener{
        void onSelected(PayChannelInfo channelInfo, PayBankCardInfo bankCardInfo);
    }
}
