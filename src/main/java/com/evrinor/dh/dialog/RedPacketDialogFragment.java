/*
 * Shows a full-screen red-packet dialog that draws a bonus when it is opened, then reveals the
 * amount with animations. newInstance packs the bonus, a list-link flag and a count into the
 * arguments. onCreateView strips the title and clears the background, and onActivityCreated sizes
 * the window and hands rootView to initViews, which reads the arguments and wires every click.
 * Tapping open starts a looping flip and runs BonusLoadTask in the background. Its onSuccess stops
 * the flip, fills and animates the amount views set up in initViews, and posts the drawn BonusInfo
 * on EventBus.
 */
package com.evrinor.dh.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.bonus.BonusListActivity;
import com.evrinor.web.activity.dividend.DividendListActivity;
import com.evrinor.web.api.BonusApi;
import com.evrinor.web.api.impl.BonusApiImpl;
import com.evrinor.web.anim.FlipAnimation;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class RedPacketDialogFragment extends DialogFragment {
    private static final String TAG = RedPacketDialogFragment.class.getName();
    private View redPacketLayout, takeView, topSlideView, openView;
    private View rootView, amountLayout, toListView;
    private View cancelView;
    /**
     * translationAnimator is built only in onSuccess, because its distance depends on
     * topSlideView's laid-out height. alphaAnimator is loaded in initViews and given its target
     * later.
     */
    private Animator translationAnimator, alphaAnimator;
    private TextView countView, scaleTextView;
    private AnimatorSet animatorSet;
    private TextView amountView;
    private BonusInfo bonusInfo;

    /**
     * Passes a count of 1, which leaves the count text as the layout defines it, since initViews
     * only rewrites it when count > 1.
     */
    public static RedPacketDialogFragment newInstance(BonusInfo bonusInfo, Boolean loadToBonusList) {
        return newInstance(bonusInfo, loadToBonusList, 1);
    }

    /**
     * The keys extra_key, extra_bonus and extra_count are read back in initViews. A null
     * loadToBonusList is stored as null, and Bundle.getBoolean then returns false, so the list
     * link is hidden.
     */
    public static RedPacketDialogFragment newInstance(BonusInfo bonusInfo, Boolean loadToBonusList, int count) {
        RedPacketDialogFragment fragment = new RedPacketDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_key", loadToBonusList);
        args.putSerializable("extra_bonus", bonusInfo);
        args.putInt("extra_count", count);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so window setup is
        // skipped then. The title feature is requested here, before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Outside taps do nothing, so the dialog closes only through the cancel icon, the list
            // link, the take action or the open path.
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }

        // The view is kept in rootView so that onActivityCreated can pass it to initViews.
        rootView = inflater.inflate(R.layout.dialog_red_packet, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike onCreateView, fitWindowToScreen calls getDialog() without a null check, so this
        // path expects the fragment to be shown as a dialog.
        fitWindowToScreen();
        initViews(rootView);

    }

    /**
     * Sets the dialog window to the display's full pixel width and height, so the transparent
     * background covers the whole screen.
     */
    private void fitWindowToScreen() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;

        Window window = getDialog().getWindow();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        p.width = width;
        p.height = height;
        window.setAttributes(p);
    }

    protected void initViews(View rootView) {

        // Runs before the dip2px call used to build animatorSet below.
        DensityUtil.init(getContext());

        redPacketLayout = rootView.findViewById(R.id.redPacketLayout);
        openView = rootView.findViewById(R.id.openView);
        takeView = rootView.findViewById(R.id.takeView);
        topSlideView = rootView.findViewById(R.id.topSlideView);


        amountLayout = rootView.findViewById(R.id.amountLayout);
        toListView = rootView.findViewById(R.id.toListView);

        countView = (TextView) rootView.findViewById(R.id.topCountName);
        amountView = (TextView) rootView.findViewById(R.id.amountView);
        scaleTextView = (TextView) rootView.findViewById(R.id.topScaleSlideTextView);

        // Built once here and started in onSuccess: over 1000 ms it moves scaleTextView down by
        // 60dp and scales it from 1 to 0.8 on both axes.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(scaleTextView, "translationY", DensityUtil.dip2px(60)),
                ObjectAnimator.ofFloat(scaleTextView, "scaleX", 1, 0.8f),
                ObjectAnimator.ofFloat(scaleTextView, "scaleY", 1, 0.8f)

        );
        animatorSet.setDuration(1000);

        alphaAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.red_packet_amount_alphain);


        cancelView = rootView.findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The values are read here rather than in onCreateView, because initViews runs from
        // onActivityCreated.
        Boolean loadToBonusList = getArguments().getBoolean("extra_key");
        bonusInfo = (BonusInfo) getArguments().getSerializable("extra_bonus");
        int count = getArguments().getInt("extra_count");
        // A count of 1 or less keeps the layout's own text, while for example 3 shows the
        // multi-packet message with 3 inserted.
        if (count > 1) {
            countView.setText(String.format("您有%s个账单收款红包", "" + count));
        }
        if (loadToBonusList) {
            toListView.setVisibility(View.VISIBLE);
        } else {
            toListView.setVisibility(View.GONE);
        }

        toListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusListActivity.start(getActivity());
                dismiss();
            }
        });
        takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merchant type 1 opens the dividend list with action type 215 and closes. Any
                // other type first asks whether to switch to the personal account to withdraw.
                if (WebApplication.getInstance().getUserInfo().getMerchantType() == 1) {
                    DividendListActivity.startWithActionType(getActivity(), 215);
                    dismiss();
                } else {
                    final MessageDialog messageDialog = new MessageDialog(getContext());
                    messageDialog.setData("提示", "是否切换到个人账户进行提现", "确认", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (messageDialog != null)
                                messageDialog.dismiss();

                            // The message dialog is closed first. checkAccountAndWithdraw then
                            // gets this fragment's context before the red packet is dismissed.
                            BonusListActivity.checkAccountAndWithdraw(getContext());
                            dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                }
            }
        });


        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat count of -1 is Animation.INFINITE, so the flip keeps turning until
                // onSuccess calls clearAnimation.
                FlipAnimation animation = new FlipAnimation();
                animation.setRepeatCount(-1);
                openView.startAnimation(animation);

                // Without bonus info, tapping open does the same as the list link: it calls
                // BonusListActivity.start and dismisses.
                if (bonusInfo != null) {
                    // Each tap starts a new task on its own cached thread pool, and the result
                    // comes back through BonusLoadTask.onSuccess.
                    new BonusLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    BonusListActivity.start(getActivity());
                    dismiss();
                }
            }
        });

        // The packet layout plays its modal_in entrance animation once the views are wired.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.modal_in);
        redPacketLayout.startAnimation(animation);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Public entry point that delegates to showDialogSafely.
     */
    public void showDialog(FragmentManager manager) {
        showDialogSafely(manager);
    }

    /**
     * Removes any fragment already registered under TAG in the same transaction that shows this
     * one, so only the new instance stays under that tag. Any exception is printed and swallowed,
     * and the dialog is then not shown.
     */
    void showDialogSafely(FragmentManager manager) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(TAG);
            if (prev != null) {
                ft.remove(prev);
            }

            super.show(ft, TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All dismiss calls in this class route here, so closing after the host has saved its state
     * does not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    private class BonusLoadTask extends LoadingTask<Void, BaseEntry<BonusInfo>> {

        public BonusLoadTask(Context context, int r_msg, int r_failed_msg) {
            super(context, r_msg, r_failed_msg, false);
        }

        @Override
        public BaseEntry<BonusInfo> doInBackground(Void... params) {
            BonusApi bonusApi = new BonusApiImpl();
            try {
                Thread.sleep(500);
                return bonusApi.drawBonus(bonusInfo.getId());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<BonusInfo> retVal) {
            // Stops the endless flip started by the open click.
            openView.clearAnimation();

            // Status "1" is the success case. Any other status leaves the packet closed and shows
            // the server's msg in a message dialog.
            if (retVal.getStatus().equals("1")) {

                // %.2f always prints two decimals, so an amount of 3.5 becomes "3.50" followed by
                // the unit.
                amountView.setText(String.format("%.2f元", retVal.getData().getAmount()));

                // enlarge the text before the trailing unit to size 35
                WebApplication.getInstance().setTextSizeSpan(amountView, amountView.getText().toString().length() - 3, amountView.getText().toString().length(), 35, true);

                // Slides the top part up by its height minus a third of it, using integer
                // division. A height of 300 moves it to -200, and a height of 301 moves it to
                // -(301 - 100) = -201.
                translationAnimator = ObjectAnimator.ofFloat(topSlideView, "translationY", 0, -(topSlideView.getHeight() - (topSlideView.getHeight() / 3)));
                translationAnimator.setDuration(1000);
                openView.setVisibility(View.GONE);

                translationAnimator.setTarget(topSlideView);
                // The set was built on scaleTextView, and its target is set again before it
                // starts.
                animatorSet.setTarget(scaleTextView);
                alphaAnimator.setTarget(amountLayout);

                animatorSet.start();
                translationAnimator.start();

                // amountLayout is made visible before its fade-in starts, so the alpha animation
                // can be seen.
                amountLayout.setVisibility(View.VISIBLE);
                alphaAnimator.start();

                // Event type 2 is set on the drawn BonusInfo before it is posted, so subscribers
                // can tell this event apart.
                retVal.getData().setEventType(2);

                EventBus.getDefault().post(retVal.getData());


            } else {
                MessageUtil.showMessageDialog(context, retVal.getMsg());
            }
        }
    }
}
