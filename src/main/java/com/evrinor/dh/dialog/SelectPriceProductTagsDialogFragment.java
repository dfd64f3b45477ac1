/*
 * Dialog for choosing tags for a priced product SKU and, in one of its two modes, toggling the
 * SKU's state. The single extra_data argument holds either a PriceInfo or a PriceJsonInfo, and the
 * cast that succeeds picks the mode for the rest of the class. onCreateDialog inflates the layout,
 * builds its own Dialog and calls initViews, which starts TagsLoadTask to fill a three-column tag
 * grid. Confirm runs TagsSubmitTask, which sends the selected tags (and, for PriceJsonInfo, the
 * switch state). On success it updates the local object, posts it on EventBus and closes the
 * dialog.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.google.gson.Gson;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SelectPriceProductTagsDialogFragment extends DialogFragment {
    private static final String TAG = SelectPriceProductTagsDialogFragment.class.getName();
    /**
     * priceInfo and priceJsonInfo both come from the extra_data argument. Normally only the one
     * matching its runtime type is non-null, and the other cast fails.
     */
    private PriceInfo priceInfo;
    private Dialog dialog;
    private PriceJsonInfo priceJsonInfo;
    /**
     * Created only after the tag list loads with status "1". TagsSubmitTask reads the selection
     * from it.
     */
    private PriceTagAdapter2 tagsAdapter;
    private Button confirmButton, cancelButton;
    private View switchButtonView, switchLayoutView;
    private RecyclerView tagsRecyclerView;


    /**
     * Both factories store their object under the same key, and its type decides the mode.
     */
    public static SelectPriceProductTagsDialogFragment newInstance(PriceJsonInfo priceJsonInfo) {
        SelectPriceProductTagsDialogFragment fragment = new SelectPriceProductTagsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", priceJsonInfo);

        fragment.setArguments(args);
        return fragment;
    }

    public static SelectPriceProductTagsDialogFragment newInstance(PriceInfo priceInfo) {
        SelectPriceProductTagsDialogFragment fragment = new SelectPriceProductTagsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", priceInfo);

        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews(View rootView) {

        tagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycelerview);

        confirmButton = (Button) rootView.findViewById(R.id.positive);
        cancelButton = (Button) rootView.findViewById(R.id.negtive);
        switchLayoutView = rootView.findViewById(R.id.switchLayout);
        switchButtonView = rootView.findViewById(R.id.switchbtn);


        // extra_data holds either a PriceInfo or a PriceJsonInfo; the failing cast is ignored
        try {
            // A wrong type here throws ClassCastException, which is caught so the other cast below
            // can run.
            priceInfo = (PriceInfo) getArguments().getSerializable("extra_data");
        } catch (Exception ex) {

        }
        try {
            priceJsonInfo = (PriceJsonInfo) getArguments().getSerializable("extra_data");
        } catch (Exception ex) {

        }

        // In PriceInfo mode the state switch is hidden, and TagsSubmitTask does not send a state.
        if (priceInfo != null) {
            switchLayoutView.setVisibility(View.GONE);
        }

        // Selected means state 2. This line needs one of the two objects to be set, because it
        // dereferences priceJsonInfo when priceInfo is null.
        switchButtonView.setSelected(priceInfo != null ? priceInfo.getState() == 2 : priceJsonInfo.getState() == 2);
        switchButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only changes the view; the state is sent when confirm is tapped.
                switchButtonView.setSelected(!switchButtonView.isSelected());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open until TagsSubmitTask.onSuccess sees status "1".
                new TagsSubmitTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tags start loading while the dialog is still being built in onCreateDialog.
        new TagsLoadTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the Dialog built in createDialog owns the view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.select_priceproduct_tags_dialog_layout, null, false);
        createDialog(dialogView);
        initViews(dialogView);
        // Returning this Dialog makes DialogFragment use it instead of building its default one.
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showDialog(FragmentManager manager) {
        showDialogSafely(manager);
    }

    /**
     * Removes any fragment registered under TAG in the same transaction that shows this one.
     * Exceptions are printed and swallowed, and the dialog is then not shown.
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
     * Uses the CustomDialog style, is closed by tapping outside and is centered. Clearing
     * FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus, while
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed when it appears.
     */
    private void createDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

    }

    /**
     * All dismissals allow state loss, so closing after the host has saved its state does not
     * throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }


    private class TagsLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<String>>> {

        public TagsLoadTask(Context context, int r_msg, int r_failed_msg) {
            super(context, r_msg, r_failed_msg, false);
        }

        @Override
        public BaseEntry<ArrayList<String>> doInBackground(Void... params) {
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return priceProductApi.fetchProductTags();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<String>> retVal) {

            // On status "1" the fetched tags fill a selectable, full-width adapter. It is
            // preselected with the current item's tags and shown three per row.
            if (retVal.getStatus().equals("1")) {
                tagsAdapter = new PriceTagAdapter2(context, null);
                tagsAdapter.setTags(retVal.getData());
                tagsAdapter.setSelectable(true);
                tagsAdapter.setMatchWidth(true);
                tagsAdapter.setSelected(priceInfo != null ? priceInfo.getTagsList() : priceJsonInfo.getTagsList());


                tagsRecyclerView.setAdapter(tagsAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                tagsRecyclerView.setLayoutManager(gridLayoutManager);

            }
        }
    }


    private class TagsSubmitTask extends LoadingTask<Void, BaseEntry> {

        public TagsSubmitTask(Context context, int r_msg, int r_failed_msg) {
            super(context, r_msg, r_failed_msg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // PriceJsonInfo mode first sends the state (2 when the switch is selected,
                // otherwise 1). That result is not checked, and the returned entry comes from
                // setSkuTag.
                if (priceInfo == null) {
                    priceProductApi.setSkuState(priceJsonInfo.getSkuNo(), switchButtonView.isSelected() ? 2 : 1);


                }
                return priceProductApi.setSkuTag(priceInfo != null ? priceInfo.getSkuNo() : priceJsonInfo.getSkuNo(), tagsAdapter.getSelected());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry retVal) {

            // The local object's tags are replaced with Gson's JSON of the selection, so ["a","b"]
            // becomes the string ["a","b"]. Only PriceJsonInfo also takes the new state.
            if (retVal.getStatus().equals("1")) {

                if (priceInfo != null) {
                    priceInfo.setTags(new Gson().toJson(tagsAdapter.getSelected()));
                    EventBus.getDefault().post(priceInfo);
                }
                if (priceJsonInfo != null) {
                    priceJsonInfo.setTags(new Gson().toJson(tagsAdapter.getSelected()));
                    priceJsonInfo.setState(switchButtonView.isSelected() ? 2 : 1);

                    EventBus.getDefault().post(priceJsonInfo);
                }


                // The dialog closes only on success, and any other status shows the server's msg
                // as a short toast.
                dismiss();
            } else {
                MessageUtil.showShortToast(context, retVal.getMsg());
            }
        }

        @Override
        protected void onNoExist() {
            super.onNoExist();
            dismiss();
        }
    }

}
