/*
 * A shop switching panel with a shop list, a cancel button and a new version banner that starts
 * hidden. checkVersion refreshes the shop list and runs VersionCheckTask, which asks the server
 * for the latest version in the background. In onPostExecute, the task shows the banner and keeps
 * that version only when it is newer than the installed one. Tapping the new version area opens
 * NewVersionInfoActivity for the kept version. Cancel calls hide, which collapses any attached
 * sliding panel and removes this view.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.CommonUtils;
import cn.com.beltebex.lib.until.AsyncTask;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.web.activity.inputservice.NewVersionInfoActivity;
import com.evrinor.web.activity.user.AboutActivity;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.api.VersionApi;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.api.impl.VersionApiImpl;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.ptrlistview.inputview.InputViewSwitchShopListView;

import java.util.concurrent.Executors;

/**
 * @描述 更换 商店
 */
public class SwitchShopView extends LinearLayout {
    private View topLayout;
    private View newVersionLayout;
    private View cancelView;
    private InputViewSwitchShopListView shopListView;
    private SlidingUpPanelLayout slidingPanel;
    private View switchView;
    /**
     * Null until a check finds a newer version. While it is null, tapping the new version area
     * does nothing.
     */
    private AppVersion latestVersion;

    public SwitchShopView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.inputview_switchshoplistview, this);
        topLayout = findViewById(R.id.topLayout);
        newVersionLayout = findViewById(R.id.newVersionLayout);
        cancelView = findViewById(R.id.cancelView);
        shopListView = (InputViewSwitchShopListView) findViewById(R.id.shopListView);

        switchView = findViewById(R.id.switchView);

        // The banner stays hidden until a version check finds a newer release.
        topLayout.setVisibility(GONE);

        newVersionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestVersion != null) {
                    NewVersionInfoActivity.launch(getContext(), latestVersion);
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Unlike the price type picker, this collapses the panel whatever its current state.
     */
    public void hide() {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        setVisibility(GONE);
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingPanel;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingPanel) {
        this.slidingPanel = slidingPanel;
    }

    public void checkVersion() {
        // Every call starts a new check task, and the shop list refresh does not depend on its
        // result.
        shopListView.refresh();
        (new VersionCheckTask(getContext())).executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * Keeps the context so the installed versionName can be read both when building the request
     * and when comparing the result.
     */
    private class VersionCheckTask extends AsyncTask<String, Void, BaseEntry<AppVersion>> {
        private Context context;

        public VersionCheckTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Initialises the API layer, then requests the latest version, sending the installed
         * versionName. An ExError or any other exception is printed and turns into a null result.
         */
        @Override
        protected BaseEntry<AppVersion> doInBackground(String... params) {
            VersionApi universalApi = new VersionApiImpl();
            ApiInitializer initializer = null;
            initializer = new ApiInitializerImpl();
            try {
                initializer.init();
                return universalApi.getLatestVersion(CommonUtils.getPackageInfo(context).versionName);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<AppVersion> result) {
            // A null result or missing data leaves the banner as it was.
            if (result != null && result.getData() != null) {
                try {
                    // Versions are compared numerically part by part. For example "1.10.0" is
                    // newer than "1.9.0", so the banner is shown.
                    if (AboutActivity.compareVersions(result.getData().getVersion(), CommonUtils.getPackageInfo(context).versionName) > 0) {
                        topLayout.setVisibility(VISIBLE);
                        latestVersion = result.getData();
                    } else {
                        // A server version that is equal or older hides the banner.
                        topLayout.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    // A failure while reading package info or comparing versions is printed and
                    // leaves the banner unchanged.
                    e.printStackTrace();
                }
            }
        }
    }
}
