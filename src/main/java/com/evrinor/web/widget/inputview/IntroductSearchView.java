/*
 * A search entry bar for the input method that introduces the available search features. The
 * constructor inflates the layout and wires its buttons to the version info screen, the input
 * method picker, the online file and price product search dialogs, and the video player.
 * setModelPermission picks the flipper page and introduction text from the shop's module statuses.
 * refresh fetches those statuses in the background and feeds them to setModelPermission.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import com.evrinor.web.activity.fileplayer.VideoPlayerActivity;
import com.evrinor.web.activity.inputservice.NewVersionInfoActivity;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.permission.ModelPermissionInfo;

import java.util.concurrent.Executors;

public class IntroductSearchView extends LinearLayout {

    /**
     * Needed only by the switch button; until setInputService is called, tapping that button does
     * nothing.
     */
    private InputMethodService inputService;
    private ViewFlipper flipper;
    View switchView;
    private TextView introductText;
    View searchLayout;
    View newVersionLayout;
    View topLayout;
    View playLayout;
    View searchPriceProductView;
    View searchOnlineFileView;
    /**
     * Read on each tap of the new version row, which opens the info screen only while this value
     * is non-null.
     */
    private AppVersion latestVersion;

    public IntroductSearchView(Context context) {
        super(context);
        inflate(context, R.layout.inputview_search_introduct_view, this);
        topLayout = findViewById(R.id.topLayout);
        newVersionLayout = findViewById(R.id.newVersionLayout);
        searchLayout = findViewById(R.id.searchLayout);
        switchView = findViewById(R.id.switchView);
        introductText = (TextView)findViewById(R.id.introductTextView);
        flipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        searchPriceProductView = findViewById(R.id.searchPriceProductView);
        searchOnlineFileView = findViewById(R.id.searchOnlineFileView);
        playLayout = findViewById(R.id.playLayout);

        topLayout.setVisibility(GONE);
        newVersionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestVersion != null) {
                    NewVersionInfoActivity.launch(getContext(), latestVersion);
                }
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputService != null) {
                    InputMethodManager imManager = (InputMethodManager)inputService.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imManager.showInputMethodPicker();
                }
            }
        });
        searchOnlineFileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.openOnlineFileSearch(null);
            }
        });
        searchPriceProductView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.openPriceProductSearch();
            }
        });
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.launch(getContext(), true);
            }
        });
    }

    public void setInputService(InputMethodService inputService) {
        this.inputService = inputService;
    }

    public void setModelPermission(ModelPermissionInfo modelPermission) {
        // A null permission or a null shop permission returns early, leaving the flipper page and
        // the text unchanged.
        if (modelPermission == null || modelPermission.getShopPermission() == null) return;

        // When both modules have status 1, page 1 is shown and the text is left alone. Otherwise
        // page 0 is shown, with text chosen by which modules are off.
        if (modelPermission.getShopPermission().getKeyboardCloudModuleStatus() == 1 &&
                modelPermission.getShopPermission().getPriceModuleStatus() == 1) {
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);

            // When neither module is enabled, the combined text is shown.
            if (modelPermission.getShopPermission().getKeyboardCloudModuleStatus() != 1 &&
                    modelPermission.getShopPermission().getPriceModuleStatus() != 1) {
                setIntroductText("excel、txt、小程序报价");
            } else {
                // Exactly one module is off here, so only one of the two setters runs. Keyboard
                // cloud 1 with price 0 sets "excel、txt全文搜索", and price 1 with keyboard cloud 0
                // sets "报价搜索".
                if (modelPermission.getShopPermission().getPriceModuleStatus() != 1) {
                    setIntroductText("excel、txt全文搜索");
                }
                if (modelPermission.getShopPermission().getKeyboardCloudModuleStatus() != 1) {
                    setIntroductText("报价搜索");
                }
            }
        }
    }

    /**
     * Loads the shop's module permissions again and shows what they allow (setModelPermission).
     */
    public void refresh() {
        // Each call creates a new task and a new cached thread pool, so repeated calls run
        // independently and the last one to succeed decides what is shown.
        new LoadPermissionTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    private class LoadPermissionTask extends LoadingTask<Void, BaseEntry<ModelPermissionInfo>> {

        public LoadPermissionTask(Context context, int dialogMsgId, int msgId) {
            super(context, dialogMsgId, msgId, false);
        }

        @Override
        public BaseEntry<ModelPermissionInfo> doInBackground(Void... params) {
            ApiInitializer api = new ApiInitializerImpl();
            try {
                return api.getModelPermission();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ModelPermissionInfo> baseEntry) {
            // Only status "1" applies the data; setModelPermission itself ignores null data.
            if (baseEntry.getStatus().equals("1")) {
                setModelPermission(baseEntry.getData());
            }
        }
    }

    /**
     * Whenever setModelPermission shows page 0, it overwrites whatever text a caller set here.
     */
    public void setIntroductText(String txt) {
        introductText.setText(txt);
    }

    public void setOnSearchClickListener(OnClickListener onClickListener) {
        searchLayout.setOnClickListener(onClickListener);
    }

    /**
     * Runs whatever listener setOnSearchClickListener installed; with none set, nothing happens.
     */
    public void performSearchClick() {
        searchLayout.performClick();
    }
}
