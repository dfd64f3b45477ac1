/*
 * Shows a centered dialog for editing a price and picking a price tag, and it works in two modes.
 * A fragment built with newInstanceWithParams edits a PriceJsonParams in memory: confirming writes
 * the price and tag into that object and closes the dialog without any request. A fragment built
 * with newInstanceWithInfo edits a server-side PriceJsonInfo: confirming compares the input with
 * the original, closes at once if nothing changed, and otherwise runs SavePriceTask, which calls
 * setSkuPrice and broadcasts the result on EventBus. Each time the dialog is built,
 * LoadPriceTagsTask fetches the tag list for the grid. Each call to dismiss first notifies the
 * optional DismissCallback.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorlavio.ui.PriceTypeTagAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.watcher.DecimalTextWatcher;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.model.RequestParameter.priceproduct.PriceJsonParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.bonus.BonusInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeTagInfo;
import com.evrinor.web.model.event.DelPriceJsonEvent;
import com.evrinor.web.model.event.RefreshPriceProductEvent;
import com.evrinor.web.widget.NoScrollGridview;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class EditPriceDialogFragment extends DialogFragment {
    private static final String fragmentTag = EditPriceDialogFragment.class.getName();
    private Dialog dialog;
    private TextView nameView;
    private EditText moneyEdit;
    private Button positiveButton;
    private Button negativeButton;
    private NoScrollGridview gridView;
    /**
     * The tag chosen in the grid. It stays null until the adapter's selection listener fires.
     */
    private PriceTypeTagInfo selectedTag;
    /**
     * Only one of priceInfo and priceParams is set, depending on the factory used. Each branch
     * tests priceParams != null first to pick the in-memory mode.
     */
    PriceJsonInfo priceInfo;
    PriceJsonParams priceParams;
    private PriceTypeTagAdapter tagAdapter;
    /**
     * Optional, and set by the caller after construction. It is null-checked in dismiss.
     */
    private DismissCallback dismissCallback;
    public static EditPriceDialogFragment newInstanceWithParams(PriceJsonParams params) {
        EditPriceDialogFragment fragment = new EditPriceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_priceparams",params);
        fragment.setArguments(args);
        return fragment;
    }
    public static EditPriceDialogFragment newInstanceWithInfo(PriceJsonInfo params) {
        EditPriceDialogFragment fragment = new EditPriceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data",params);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    protected void initViews(View parent) {
        nameView = (TextView) parent.findViewById(R.id.nameView);
        moneyEdit = (EditText) parent.findViewById(R.id.editMoneyView);
        positiveButton = (Button) parent.findViewById(R.id.positive);
        negativeButton = (Button) parent.findViewById(R.id.negtive);
        gridView = (NoScrollGridview) parent.findViewById(R.id.grid_view);
        gridView.setShowLine(false);
        priceInfo = (PriceJsonInfo) getArguments().getSerializable("extra_data");
        priceParams = (PriceJsonParams) getArguments().getSerializable("extra_priceparams");

        tagAdapter = new PriceTypeTagAdapter(getContext());


        // Preselects the tag guid from whichever source object is present.
        tagAdapter.setSelectedGuid(priceParams!=null? priceParams.getTagGuid():priceInfo.getPriceTagGuid());
        tagAdapter.setSelectionListener(new PriceTypeTagAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Hides the keyboard only if a tag was already selected before this change, then
                // reads the adapter's newly checked item.
                if(selectedTag != null)
                    WebApplication.getInstance().hideSoftInput(moneyEdit);
                selectedTag = tagAdapter.getCheckedItem();
            }
        });

        // The watcher is attached after the initial text is set, so it only sees later edits.
        updatePriceText();
        moneyEdit.addTextChangedListener(new DecimalTextWatcher(7, 2));
        gridView.setAdapter(tagAdapter);

        nameView.setText(priceParams!=null? priceParams.getName():priceInfo.getPriceTypeName());

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-memory mode. An empty field keeps the previous price, and with no tag
                // selected both the tag guid and tag text are set to "".
                if (priceParams!=null){
                    if (!TextUtils.isEmpty(moneyEdit.getText().toString()))
                        priceParams.setPrice(Float.valueOf(moneyEdit.getText().toString()));
                    priceParams.setTagGuid(selectedTag!=null?selectedTag.getGuid():"");
                    priceParams.setTag(selectedTag!=null?selectedTag.getText():"");
                    dismiss();
                }else{

                    if(priceInfo != null){
                        String price = priceInfo.getPrice();
                        // priceFlag is true when the entered price matches the original. For a
                        // non-zero original, the two are compared as floats, so "12.5" and "12.50"
                        // match, and an empty field counts as changed. For an empty or zero
                        // original, only an empty field counts as unchanged.
                        Boolean priceFlag = false;
                        if (price != null && !price.equals("") && Float.valueOf(price)!=0){
                            if(!TextUtils.isEmpty(moneyEdit.getText().toString()))
                                priceFlag= Float.valueOf(price).equals(Float.valueOf(moneyEdit.getText().toString()));
                        }else {
                            priceFlag = TextUtils.isEmpty(moneyEdit.getText().toString());
                        }

                        // Nothing changed: close without saving
                        if ((priceFlag && TextUtils.isEmpty(priceInfo.getPriceTagGuid()) && selectedTag == null)
                                ||(priceFlag && TextUtils.isEmpty(priceInfo.getPriceTagGuid()) && selectedTag != null && !selectedTag.getChecked())
                                || (selectedTag != null && selectedTag.getChecked() && selectedTag.getGuid().equals(priceInfo.getPriceTagGuid()))){
                            // Closes without a request when the price is unchanged, the original
                            // has no tag, and no tag is selected or the selected tag is unchecked.
                            // It also closes when the selected tag is checked and has the original
                            // guid, whatever the price. For example, original price "0" with no
                            // tag, an empty field and no selection closes right away.
                            dismiss();
                            return;
                        }
                    }

                    new SavePriceTask(getActivity(), R.string.load_default_msg,
                            R.string.load_default_failed_msg).executeOnExecutor(Executors
                            .newCachedThreadPool(), new Void[0]);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The tags are requested each time the dialog is built.
        new LoadPriceTagsTask(getActivity(), R.string.load_default_msg,
                R.string.load_default_failed_msg).executeOnExecutor(Executors
                .newCachedThreadPool(), new Void[0]);

    }

    private void updatePriceText(){
        // In params mode the float becomes a string, so 0.0 gives "0.0", which parses as zero and
        // empties the field. The field is filled only for a non-zero price when the info has no
        // tag guid or params mode is active. For example, price "15" with tag guid set shows an
        // empty field.
        String price = priceParams!=null ? ""+priceParams.getPrice() :priceInfo.getPrice();
        if (price != null && !price.equals("") && Float.valueOf(price)!=0 &&( priceInfo==null || TextUtils.isEmpty(priceInfo.getPriceTagGuid()))){
            moneyEdit.setText(NumberFormatUtil.formatDecimal(Float.valueOf(price)));
            moneyEdit.setSelection(moneyEdit.getText().toString().length());
        }else {
            moneyEdit.setText("");
        }
        // Asks for the keyboard on the price field in both branches.
        WebApplication.getInstance().showSoftInput(moneyEdit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.editprice_dialog_layout, null, false);
        setupDialog(v);
        initViews(v);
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

    public void displayOn(FragmentManager supportFragmentManager) {
        showTagged(supportFragmentManager);
    }

    void showTagged(FragmentManager manager) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(fragmentTag);

            if (prev != null) {
                ft.remove(prev);
            }
            super.show(ft, fragmentTag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setupDialog(View parent) {
        dialog = new Dialog(getActivity(),R.style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(parent);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;

        window.setAttributes(wlp);
    }

    @Override
    public void dismiss() {
        // The callback runs before the fragment is removed, on the cancel path and after a save.
        if (dismissCallback!=null){
            dismissCallback.onDismiss();
        }
        dismissAllowingStateLoss();
    }


    private class SavePriceTask extends LoadingTask {
        public SavePriceTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage, false);
        }

        public BaseEntry<BonusInfo> requestSave(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                Thread.sleep(500);
                // The tag guid is sent only when a tag is selected and checked, otherwise "". The
                // price is sent as the raw field text.
                return api.setSkuPrice(priceInfo.getSkuNo(), priceInfo.getPriceTypeId(),priceInfo.getPriceTypeName(),moneyEdit.getText().toString(),selectedTag!=null&&selectedTag.getChecked()?selectedTag.getGuid():"",priceInfo.getPGuid(),priceInfo.getProperties());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onSaveResult(BaseEntry bonusData) {
            if(bonusData.getStatus().equals("1")) {
                // After a successful save, the local PriceJsonInfo is updated and the same object
                // is posted, so subscribers receive the new values, followed by a refresh event.
                priceInfo.setPrice(moneyEdit.getText().toString());
                priceInfo.setPriceTagGuid(selectedTag!=null?selectedTag.getGuid():"");
                priceInfo.setPriceTag(selectedTag!=null?selectedTag.getText():"");
                EventBus.getDefault().post(priceInfo);
                EventBus.getDefault().post(new RefreshPriceProductEvent());
                EditPriceDialogFragment.this.dismiss();
            }else{
                // For status "28101", a DelPriceJsonEvent carrying this info is posted and the
                // dialog closes; the server message is still shown afterwards.
                if(bonusData.getStatus().equals("28101")) {
                    DelPriceJsonEvent event = new DelPriceJsonEvent();
                    event.setInfo(priceInfo);
                    EventBus.getDefault().post(event);
                    EditPriceDialogFragment.this.dismiss();
                }
                MessageUtil.showMessageDialog(context,bonusData.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestSave((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onSaveResult((BaseEntry) result);
        }

        /**
         * Runs the base handling first, then closes the dialog.
         */
        @Override
        protected void onNoExist() {
            super.onNoExist();
            EditPriceDialogFragment.this.dismiss();
        }
    }


    private class LoadPriceTagsTask extends LoadingTask {
        public LoadPriceTagsTask(Context context, int loadingMessage, int errorMessage) {
            super(context, loadingMessage, errorMessage, false);
        }

        public BaseEntry<ArrayList<PriceTypeTagInfo>> requestTags(Void... params) {
            PriceTypeApi api = new com.evrinor.web.api.impl.PriceTypeApi();
            try {
                return api.fetchPriceTypeTags();
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onTagsLoaded(BaseEntry<ArrayList<PriceTypeTagInfo>> bonusData) {
            // Grid items are replaced only on status "1"; any other status leaves the grid as it
            // was.
            if(bonusData.getStatus().equals("1")) {
                tagAdapter.setItems(bonusData.getData());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestTags((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onTagsLoaded((BaseEntry) result);
        }
    }

    /**
     * Implemented by callers who need to know when the dialog closes through dismiss.
     */
    public interface DismissCallback{
        void onDismiss();
    }
}
