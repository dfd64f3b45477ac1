/*
 * Shows the pay channels available for a chosen bank card and reports the channel the user checks.
 * The host sets listeners and the bank card through setters. onCreateView then builds a
 * PayChannelAdapter that preselects the last checked channel, or failing that the constructor's
 * initial channel. It starts LoadChannelsTask only if a card is set. The task fetches channels by
 * card id in the background; on status "1" it either shows the empty layout or fills the list and
 * wires up the checked listener. setMenuVisibility sets the title from the card whenever the
 * fragment's menu becomes visible.
 */
package com.evrinor.web.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talrolor.core.adapter.PayChannelAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.AddPayBankCardActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SlideChannelListFragment extends Fragment {
    private OnGoBackListener goBackListener;
    private OnRightMenuListener rightMenuListener;

    private OnChannelSelectListener channelSelectListener;

    private View goBackView;
    private View emptyLayout;
    private View rightMenuView;
    private View addBankView;
    private TextView titleView;
    private ListView listView;
    private PayChannelAdapter adapter;

    private float amount = 0.00f;

    private ArrayList<PayChannelInfo> channels;
    private PayChannelInfo selectedChannel;
    private PayBankCardInfo selectedBankCard;
    /**
     * Channel to preselect when none has been checked yet. selectedChannel takes priority over it.
     */
    private PayChannelInfo initialChannel;

    public SlideChannelListFragment() {
    }

    /**
     * Stores the channel to highlight first. The no-argument constructor leaves it null, which
     * gives an adapter with no preselection.
     */
    public SlideChannelListFragment(PayChannelInfo channel) {
        this.initialChannel = channel;
    }

    public void setGoBackListener(OnGoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    public void setRightMenuListener(OnRightMenuListener rightMenuListener) {
        this.rightMenuListener = rightMenuListener;
    }

    public void setChannelSelectListener(OnChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    /**
     * Must be called before onCreateView for channels to load, because the load is started only
     * there.
     */
    public void setSelectedBankCard(PayBankCardInfo selectedBankCard) {
        this.selectedBankCard = selectedBankCard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_list, container, false);
        addBankView = view.findViewById(R.id.addPayBankView);
        emptyLayout = view.findViewById(R.id.none_layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        listView = (ListView) view.findViewById(R.id.lv_channellist);
        goBackView = view.findViewById(R.id.view_go_back);
        rightMenuView = view.findViewById(R.id.tv_right_menu);
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightMenuListener != null) {
                    rightMenuListener.onRightMenu();
                }
            }
        });
        addBankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPayBankCardActivity.start(getActivity(), WebApplication.getInstance().getUserInfo());
            }
        });
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goBackListener != null) {
                    goBackListener.onGoBack();
                    // Going back clears the adapter's channels, so the list stays empty until the
                    // next load fills it. Like the callback, this happens only when a back
                    // listener is set.
                    adapter.setChannels(new ArrayList<PayChannelInfo>());
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // selectedChannel is set only by a check in the loaded list, so it survives a view rebuild
        // and wins over initialChannel. For example: initial channel A, user checks B, view is
        // recreated, adapter preselects B.
        if (selectedChannel != null) {
            adapter = new PayChannelAdapter(getActivity(), selectedChannel);
        } else if (initialChannel != null) {
            adapter = new PayChannelAdapter(getActivity(), initialChannel);
        } else {
            adapter = new PayChannelAdapter(getActivity());
        }
        // the channel list depends on the chosen bank card
        if (selectedBankCard != null) {
            // Each load runs on a newly created cached thread pool. The message and the title both
            // use the same string resource.
            new LoadChannelsTask(getActivity(), R.string.load_default_msg, R.string.load_default_msg).executeOnExecutor(Executors.newCachedThreadPool());
        }
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.i("setMenuVisibility", "setMenuVisibility: " + menuVisible);
        // Runs whenever the fragment's menu visibility changes. Without a card, the title is left
        // as it is.
        if (menuVisible && selectedBankCard != null) {
            // The title is the bank name, a fixed label, then the card number's last three
            // characters. For card number 6222020012345678, substring(13, 16) gives 678.
            titleView.setText(selectedBankCard.getBankName() + "/尾号" + selectedBankCard.getCardNo().substring(selectedBankCard.getCardNo().length() - 3, selectedBankCard.getCardNo().length()));
        }
    }

    private class LoadChannelsTask extends LoadingTask<Void, BaseEntry<ArrayList<PayChannelInfo>>> {

        public LoadChannelsTask(Context context, int message, int title) {
            super(context, message, title);
        }

        @Override
        public BaseEntry<ArrayList<PayChannelInfo>> doInBackground(Void... params) {
            // A new ApiServiceImpl is made for each load.
            ApiService apiservice = new ApiServiceImpl();
            try {
                // The card id is passed as its string form.
                return apiservice.getPayChannels(selectedBankCard.getId() + "");
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception from the request is printed and turned into a null result, so no
            // exception is carried into onSuccess.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<PayChannelInfo>> entry) {
            // Cleared first so that a null entry or a status other than "1" leaves channels null
            // rather than keeping an earlier list.
            channels = null;
            // Only status "1" counts as success. Other statuses and a null entry change no views.
            if (entry != null && entry.getStatus().equals("1")) {
                channels = entry.getData();

                // An empty list swaps in the empty layout and hides the list. The adapter is not
                // attached in this case.
                if (channels.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    adapter.setChannels(channels);
                    // The checked listener records the channel in selectedChannel, so a recreated
                    // view preselects it. It then forwards the channel to the host if a listener
                    // is set.
                    adapter.setOnChannelCheckedListener(new PayChannelAdapter.OnChannelCheckedListener() {
                        @Override
                        public void onChannelChecked(PayChannelInfo channel) {
                            selectedChannel = channel;
                            if (channelSelectListener != null) {
                                channelSelectListener.onChannelSelected(channel);
                            }
                        }
                    });
                    // The adapter is attached to the list only here, after a successful non-empty
                    // load. Until then the list has no adapter.
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    public interface OnGoBackListener {
        void onGoBack();
    }

    public interface OnRightMenuListener {
        void onRightMenu();
    }

    public interface OnChannelSelectListener {
        void onChannelSelected(PayChannelInfo channelInfo);
    }
}
