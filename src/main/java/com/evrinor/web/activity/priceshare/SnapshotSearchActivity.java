/*
 * Search screen for one shop's snapshot products. start() stores the shop info as the "tag_data"
 * extra, and every submitted query passes that info and the query text to the pull-to-refresh
 * list, which runs the search. A SearchSnapshotProductDetailEvent from EventBus fills the slide
 * panel and expands the sliding layout. Back and taps on the faded area collapse it again. The
 * EventBus registration made at the end of onCreate is released in onDestroy.
 */
package com.evrinor.web.activity.priceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.priceshare.SubscribeShopInfo;
import com.evrinor.web.model.event.priceshare.SearchSnapshotProductDetailEvent;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.ptrlistview.priceshare.SnapshotSearchMergePtrListView;
import com.evrinor.web.widget.slidepanel.SnapshotProductSlidePanelView;

import com.evrinor.web.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapshotSearchActivity extends BaseActivity implements SearchBox.OnSearchChangeListener {

    SlidingUpPanelLayout slidingLayout;


    View cancelView;
    SearchBox searchBox;
    SnapshotSearchMergePtrListView pullListView;

    SnapshotProductSlidePanelView slidePanel;

    /**
     * The info is read back with getSerializableExtra in onSearchSubmitted, so it travels as a
     * Serializable extra. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack and
     * clears the activities above it, instead of stacking a second search screen.
     */
    public static void start(Context context, SubscribeShopInfo info) {
        Intent starter = new Intent(context, SnapshotSearchActivity.class);
        starter.putExtra("tag_data", info);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchsnapshot);

        searchBox = (SearchBox) findViewById(R.id.searcheditxt);
        pullListView = (SnapshotSearchMergePtrListView) findViewById(R.id.ptrlistview);

        cancelView = findViewById(R.id.cancelView);
        slidePanel = (SnapshotProductSlidePanelView) findViewById(R.id.priceProductSlidePanelView);

        // Queries are capped at 16 characters. Registering this activity as the listener sends
        // submits to onSearchSubmitted.
        searchBox.setMaxCharLength(16);
        searchBox.setOnSearchChange(this);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The listener only prints the offset and the new state to standard output, and no
        // behaviour depends on it.
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                System.out.println("onPanelSlide:" + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                System.out.println("onPanelStateChanged:" + newState);
            }
        });
        slidingLayout.setAnchorPoint(0f);
        // Tapping the faded area over the main content collapses the panel, just as back does
        // while the panel is expanded.
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        slidePanel.setSlidingUpPanelLayout(slidingLayout);
        // Registration comes after every view is found, so onShowDetailEvent never meets a null
        // slidePanel or slidingLayout. It must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Only the EXPANDED state is intercepted. Collapsed, anchored, hidden or dragging states
        // fall through to the normal back behaviour.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the view calls below are allowed
     * even when the event is posted from a worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDetailEvent(SearchSnapshotProductDetailEvent event) {
        System.out.println("onShowDetailEvent!!");
        // The content is set before expanding, so the panel opens already showing the selected
        // product.
        slidePanel.setInfo(event.getInfo());
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created on the main thread, so run() executes there 400 ms later. This
        // repeats on every resume, including a return from another screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBox.performClick();
            }
        }, 400);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSearchSubmitted(String s) {
        // The shop info is read from the intent again on each submit. It is null if the screen was
        // started without the extra.
        pullListView.search((SubscribeShopInfo) getIntent().getSerializableExtra("tag_data"), s);
    }

    /**
     * Typing alone triggers nothing; a search runs only on submit.
     */
    @Override
    public void onSearchTextChanged(String s) {

    }

}
