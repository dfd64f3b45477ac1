/*
 * Shows a product's price detail in a panel that slides up over the previous screen and closes
 * when the panel collapses. Callers use start or startWithLoading, which fetch the detail first
 * through DetailLoadTask and launch the activity only after a successful response, passing the
 * result as the "tag_data" extra. onCreate gives that data to PriceProductSlidePanelView and
 * expands the panel. Collapsing the panel, by dragging or by tapping the faded area, finishes the
 * activity with an exit animation.
 */
package com.evrinor.web.activity.priceproduct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.widget.slidepanel.PriceProductSlidePanelView;

import java.util.concurrent.Executors;

public class PriceProductDetailSlidingUpActivity extends Activity {
    private SlidingUpPanelLayout slidingLayout;
    private PriceProductSlidePanelView slidePanelView;
    public static void start(final Context context, String productId) {
        startWithLoading(context, productId, false);
    }
    /**
     * needExpand only chooses the launch flags in DetailLoadTask; onCreate expands the panel in
     * every case.
     */
    public static void startWithLoading(final Context context, String productId,Boolean needExpand) {
        new DetailLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg,needExpand).executeOnExecutor(Executors.newCachedThreadPool(), productId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slidingup_priceproduct_detail);

        slidePanelView = (PriceProductSlidePanelView)findViewById(R.id.priceProductSlidePanelView);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                System.out.println("onPanelSlide:" +slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                System.out.println("onPanelStateChanged:" +newState);
                // Both a drag to the bottom and a tap on the fade area end in COLLAPSED, so this
                // single branch closes the screen for both.
                if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                    finish();
            }
        });
        slidingLayout.setAnchorPoint(0);
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses rather than finishing directly, so closing goes through the state
                // listener above.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        slidePanelView.setSlidingUpPanelLayout(slidingLayout);
        slidePanelView.setInfo((ProductDetailInfo)getIntent().getSerializableExtra("tag_data"));

        // Expanding after the listener is registered means the transition is observed. Its new
        // state is EXPANDED, so it does not trigger finish.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(). 0 means no enter animation for the screen returning, and
        // dialog_exit animates this one out.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    /**
     * Static, so it holds no reference to an activity instance; it uses the context given to
     * LoadingTask.
     */
    private static class DetailLoadTask extends LoadingTask<String, BaseEntry<ProductDetailInfo>> {

        private Boolean expandAfterLoad;
        public DetailLoadTask(Context context, int messageResId, int errorResId, Boolean expandAfter) {
            super(context, messageResId, errorResId);
            expandAfterLoad=expandAfter;
        }

        @Override
        public BaseEntry<ProductDetailInfo> doInBackground(String... params) {
            PriceProductApi service = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return service.fetchProductDetail(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null is returned when either exception is caught.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ProductDetailInfo> result) {
            if (result.getStatus().equals("1")) {

                Intent intent = new Intent(context, PriceProductDetailSlidingUpActivity.class);
                intent.putExtra("tag_data",result.getData());
                // true starts the screen in a new, cleared task; false uses CLEAR_TOP to reuse an
                // existing instance in the current task.
                if(expandAfterLoad) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                else intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
            else {
                // On a non-"1" status, the server message is shown and no screen opens.
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

}
