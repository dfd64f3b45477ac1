/*
 * Walks the user through a paged keyboard cloud introduction and, on completion, asks the server
 * to open the feature for the current shop. onCreate builds up to three page widgets. The first
 * two are added only when CloudStateChecker reports the keyboard as not enabled, and their next
 * buttons jump to pages 1 and 2. The last page's complete button runs IntroductionSubmitTask,
 * which calls openKeyboardCloud off the main thread. The task finishes the activity when the
 * status is "1" and shows the server message otherwise.
 */
package com.evrinor.web.activity.keyboardcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.beltebex.lib.interfaces.ExError;

import com.example.customerloopview_lib.indicator.DotIndicatorViewTypeViewPager;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.util.CloudStateChecker;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.widget.keyboardcloud.KeyboardCloudIntroductionAddOpWidget;
import com.evrinor.web.widget.keyboardcloud.KeyboardCloudIntroductionSwitchOpWidget;
import com.evrinor.web.widget.keyboardcloud.KeyboardCloudIntroductionWidget;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import com.evrinor.web.R;

public class IntroductionActivity extends BaseActivity  {

    private ArrayList<View> views;
    private View closeView;
    private DotIndicatorViewTypeViewPager viewPager;

    public static void launch(Context context){
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-to-close is turned off before super.onCreate runs, so the base activity sees the
        // setting during its own setup.
        setSlidable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboardcloud_introduction);

        this.viewPager = (DotIndicatorViewTypeViewPager) findViewById(R.id.vp);

        closeView = findViewById(R.id.closeView);

        this.views = new ArrayList<View>();

        KeyboardCloudIntroductionWidget kcIWidget = new KeyboardCloudIntroductionWidget(this);
        KeyboardCloudIntroductionAddOpWidget kccIAOWidget = new KeyboardCloudIntroductionAddOpWidget(this);

        KeyboardCloudIntroductionSwitchOpWidget kccISOWidget = new KeyboardCloudIntroductionSwitchOpWidget(this);
        kccISOWidget.showGuide3();

        kcIWidget.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indices 1 and 2 are valid only when all three pages are present. That holds
                // here, because these next buttons are reachable only when the first two widgets
                // were added.
                viewPager.getViewPager().setCurrentItem(1);
            }
        });

        kccIAOWidget.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.getViewPager().setCurrentItem(2);
            }
        });

        // Each tap builds a new cached thread pool and a new task. The shop id is turned into a
        // string by concatenation and passed as the only argument.
        kccISOWidget.setOnCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交接口
                new IntroductionSubmitTask(IntroductionActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{WebApplication.getInstance().getShopInfo().getShopId() + ""});
            }
        });

        // If the keyboard is not enabled, all three pages are shown with the bottom layout. If it
        // is enabled, only the switch page is shown and the bottom layout is hidden.
        if (!CloudStateChecker.isKeyboardEnabled(this)) {
            this.views.add(kcIWidget);
            this.views.add(kccIAOWidget);
            this.viewPager.setBottomLayoutVisible(true);
        }else{
            this.viewPager.setBottomLayoutVisible(false);
        }

        // The switch widget is always added last, so the complete button is reachable in both
        // cases.
        this.views.add(kccISOWidget);
        // Adds 30 dp of bottom padding under the indicator dots.
        this.viewPager.setIndicatorLayoutPadding(0,0,0,this.viewPager.dpToPx(30.0F));
        this.viewPager.setIndicatorDotResourceId(R.drawable.kb_dot_selector);

        this.viewPager.setSourceDatas(this.views, false);


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs the submit through LoadingTask. doInBackground passes the string arguments to
     * fetchShopIntro, and onSuccess passes the returned entry to handleResult.
     */
    private class IntroductionSubmitTask extends LoadingTask {
        public IntroductionSubmitTask(Context context, int messageResourceId, int errorMessageResourceId) {
            super(context, messageResourceId, errorMessageResourceId);
        }

        String shopId;

        /**
         * Only the first argument is used. Any exception is printed and null is returned instead
         * of a result.
         */
        public BaseEntry fetchShopIntro(String... shopId){
            ApiInitializer apiInitializer = new ApiInitializerImpl();
            this.shopId = shopId[0];
            try {
                return apiInitializer.openKeyboardCloud(this.shopId);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleResult(BaseEntry baseEntry) {
            // Status is compared as the string "1". Success closes the introduction; any other
            // status shows the entry's message as a short toast and keeps the screen open.
            if(baseEntry.getStatus().equals("1")){
                IntroductionActivity.this.finish();
            }else{
                MessageUtil.showShortToast(this.context, baseEntry.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The cast to String[] works because the caller passes a String[] to
            // executeOnExecutor.
            return this.fetchShopIntro((String[]) objects);
        }

        @Override
        public void onSuccess(Object o) {
            this.handleResult((BaseEntry) o);
        }
    }
}
