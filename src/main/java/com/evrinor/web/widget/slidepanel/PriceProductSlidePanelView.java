/*
 * Shows one product's details inside a sliding-up panel: cover image, name, prices, price tags,
 * category text, description, content rows and a parameter list that can be collapsed to eight
 * rows. The constructors all run initView, which inflates the layout and wires every listener
 * once. setInfo must then be called with a ProductDetailInfo before the edit, share or delete
 * actions run, because they read the stored productDetailInfo. setInfo fills each section and
 * starts LastEditTimeTask to fetch the last-edit time in the background. A header block is kept
 * pinned by translating stickyLayout from both the global-layout and scroll callbacks, and the
 * close views and a successful DeleteTask collapse the SlidingUpPanelLayout passed in through
 * setSlidingUpPanelLayout.
 */
package com.evrinor.web.widget.slidepanel;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.ProductContentAdapter;
import cn.com.a.a.a.pricelist.ProductContentAdapter2;
import cn.com.a.a.a.pricelist.PriceAdapter;
import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.priceproduct.EditPriceProductActivity;
import com.evrinor.web.activity.priceproduct.EditPriceproductPriceActivity;
import com.evrinor.web.activity.priceproduct.PriceProductShareActivity;
import com.evrinor.web.activity.priceproduct.ProductDetailActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ContentInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.event.RefreshPriceProductEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.util.spec.SpecTextHelper;
import com.evrinor.web.widget.ObservableScrollView;
import com.evrinor.web.widget.ProductDetailsPopup;
import com.evrinor.web.widget.listview.NoCacheListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the edit, share and two close views registered in initView, and
 * routes each click by view id in onClick.
 */
public class PriceProductSlidePanelView extends LinearLayout implements View.OnClickListener {

    private View floatTopLayout;
    private ObservableScrollView scrollView;
    /**
     * placeholderView reserves room in the scrolling content equal to stickyLayout's height, and
     * stickyLayout is moved with translationY rather than scrolled.
     */
    private View placeholderView,stickyLayout;
    private ImageView coverView;

    private View editLayout, shareLayout, noneLayout, menuLayout;
    private TextView lastEditTimeView;
    private TextView productNameView;
    private TextView undercarriageView;
    private TextView categorysNameView;
    private TextView checkLabelView;
    private TextView describeView;
    private NoCacheListView priceListView, productContentListView;

    private NoCacheListView parametersListView;
    private View parametersTopLabelView, parametersBottomLabelView;
    private View closeDownView, closeView;

    private ImageView showEmptyCheckBoxView;
    private PriceAdapter priceAdapter;
    private ProductContentAdapter productContentAdapter;
    private ProductContentAdapter2 parametersAdapter;
    /**
     * Stays null until setInfo runs; the popup actions, share, both background tasks and
     * updateUndercarriageView all read it.
     */
    private ProductDetailInfo productDetailInfo;

    private View openCloseLayout;
    private TextView openCloseTextView;
    private ImageView openCloseIconView;

    private RecyclerView tagsRecyclerView;
    private PriceTagAdapter2 tagsAdapter;
    /**
     * contentList holds the full parameter groups from the last setInfo that had any, and
     * collapsedContentList holds the at-most-eight-row version that runParametersCollapse builds
     * from it; the open/close toggle swaps the adapter between the two.
     */
    private ArrayList<ContentInfo> contentList, collapsedContentList;

    /**
     * Null until setSlidingUpPanelLayout is called; the close click checks for null, but
     * DeleteTask.onSuccess does not.
     */
    private SlidingUpPanelLayout slidingUpPanel;
    private ProductDetailsPopup editPopupMenu;

    public PriceProductSlidePanelView(Context context) {
        super(context);
        initView(context);
    }
    public PriceProductSlidePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PriceProductSlidePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs once per instance from every constructor, so all child lookups, adapters and listeners
     * exist before setInfo fills them.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.widget_priceproduct_slidingview , this);
        floatTopLayout = findViewById(R.id.floatTopLayout);
        scrollView = findViewById(R.id.panelScrollView);
        stickyLayout = findViewById(R.id.stickyLayout);
        placeholderView = findViewById(R.id.placeholder);

        coverView = findViewById(R.id.coverView);

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = placeholderView.getLayoutParams();
                // Set only when the height changed: setting it again asks for another layout,
                // which calls this listener again without end.
                if (lp.height != stickyLayout.getHeight()) {
                    lp.height = stickyLayout.getHeight();
                    placeholderView.setLayoutParams(lp);
                }

                // The stick position is the larger of the placeholder's top and scrollY minus 70%
                // of the placeholder's height. With top 600 and height 200, scrollY 500 gives 500
                // - 140 = 360, so the block stays at 600; scrollY 800 gives 660, so it follows the
                // scroll.
                stickyLayout.setTranslationY(Math.max(placeholderView.getTop(), scrollView.getScrollY() - (int)(placeholderView.getHeight()*0.7)));
            }
        });

        scrollView.setCallbacks(new ObservableScrollView.ScrollCallbacks() {

            @Override
            public void onScrollStart(){
            }

            @Override
            public void onScrollChanged(int scrollY){
                System.out.println("onScrollChanged scrollY："+scrollY);
                // Uses the same formula as the layout listener so the block's position is correct
                // both after a relayout and while scrolling.
                stickyLayout.setTranslationY(Math.max(placeholderView.getTop(), scrollY - (int)(placeholderView.getHeight()*0.7)));
            }

            @Override
            public void onScrollEnd(){

            }
        });
        noneLayout = findViewById(R.id.noneLayout);
        menuLayout = findViewById(R.id.menu_layout);
        editLayout = findViewById(R.id.edit_layout);
        lastEditTimeView = findViewById(R.id.lastEditTimeView);
        productNameView = findViewById(R.id.productNameView);
        undercarriageView = findViewById(R.id.undercarriageView);
        categorysNameView = findViewById(R.id.categorysNameView);
        checkLabelView = findViewById(R.id.checkLabelView);
        describeView = findViewById(R.id.describeView);
        priceListView = findViewById(R.id.priceListView);
        productContentListView = findViewById(R.id.productContentListView);
        parametersListView = findViewById(R.id.parametersListView);
        showEmptyCheckBoxView = findViewById(R.id.showEmptyCheckBoxView);
        tagsRecyclerView = findViewById(R.id.recycelerview);
        parametersTopLabelView = findViewById(R.id.parametersTopLabelView);
        parametersBottomLabelView = findViewById(R.id.parametersBottomLabelView);
        closeDownView = findViewById(R.id.closeDownView);
        closeView = findViewById(R.id.closeView);
        openCloseLayout = findViewById(R.id.openCloseLayout);
        openCloseTextView = findViewById(R.id.openCloseView);
        openCloseIconView = findViewById(R.id.openCloseIconView);

        shareLayout = findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeDownView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        priceAdapter = new PriceAdapter(getContext());
        priceListView.setAdapter2(priceAdapter);

        parametersAdapter = new ProductContentAdapter2(getContext());
        parametersListView.setAdapter2(parametersAdapter);

        productContentAdapter = new ProductContentAdapter(getContext());
        productContentListView.setAdapter2(productContentAdapter);

        // The cover is given a minimum height equal to the screen width, so it is at least as tall
        // as the screen is wide.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width;
        // Display.getSize exists only from API 13; older devices fall back to the deprecated
        // getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            //API 13
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        }else{
            width = wm.getDefaultDisplay().getWidth();
        }
        coverView.setMinimumHeight(width);

        editPopupMenu = new ProductDetailsPopup(getContext());

        editPopupMenu.setOnActionListener(new ProductDetailsPopup.ProductActionListener(){

            @Override
            public void onActionSelected(int action){
                // Action 0 opens the price editor with the whole info, 1 opens the product editor
                // by guid, and any other value asks for confirmation before deleting.
                if(action == 0){
                    EditPriceproductPriceActivity.start(getContext(), productDetailInfo);
                }else if(action == 1){
                    EditPriceProductActivity.loadProduct(getContext(),productDetailInfo.getGuid());
                }else{
                    final MessageDialog dialog = new MessageDialog(getContext());
                    dialog.setButtons("提示", "确定删除？", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The delete request runs only after the confirm button, after the
                            // dialog is dismissed; the other button only dismisses.
                            new DeleteTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        openCloseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label text itself holds the toggle state: the label set by setInfo marks the
                // collapsed list, so seeing it means the full list is shown next.
                if (openCloseTextView.getText().toString().equals("展开")) {
                    openCloseTextView.setText("缩起");
                    openCloseIconView.setSelected(true);
                    parametersAdapter.setItems(contentList);
                } else {
                    openCloseTextView.setText("展开");
                    openCloseIconView.setSelected(false);
                    parametersAdapter.setItems(collapsedContentList);
                    // The scroll is posted 50 ms later so getBottom is read after the shorter list
                    // has been laid out rather than at its old height.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            scrollView.smoothScrollTo(0, parametersListView.getBottom());
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * Replaces every section with the given product. info must not be null, and the getters
     * checked below may return null or empty lists.
     */
    public void setInfo(ProductDetailInfo info){
        this.productDetailInfo = info;

        // Each new product starts collapsed, matching the collapsed list given to the adapter
        // below.
        openCloseTextView.setText("展开");
        openCloseIconView.setSelected(false);

        productNameView.setText(info.getName());

        priceAdapter.setItems(info.getPrices());


        if (info.getParameters() != null && info.getParameters().getContentList() != null && info.getParameters().getContentList().size() > 0) {
            this.contentList = info.getParameters().getContentList();
            int itemCount = runParametersCollapse(contentList);
            // runParametersCollapse returns 8 once it reaches the row limit, so the toggle appears
            // only then; a smaller count means all rows already fit.
            if (itemCount < 8) {
                this.openCloseLayout.setVisibility(View.GONE);
            } else {
                this.openCloseLayout.setVisibility(View.VISIBLE);
            }
            this.parametersTopLabelView.setVisibility(View.VISIBLE);
            this.parametersBottomLabelView.setVisibility(View.VISIBLE);
            parametersAdapter.setItems(collapsedContentList);
        } else {
            this.parametersTopLabelView.setVisibility(View.GONE);
            this.parametersBottomLabelView.setVisibility(View.GONE);
            this.openCloseLayout.setVisibility(View.GONE);
            // An empty list clears rows left by a previous product that had parameters.
            parametersAdapter.setItems(new ArrayList<ContentInfo>());
        }
        productContentAdapter.setItems(info.getProductContentList());

        if(!TextUtils.isEmpty(info.getDescribe())){
            describeView.setText(info.getDescribe());
            describeView.setVisibility(VISIBLE);
        }else{
            describeView.setVisibility(GONE);
        }

        // The empty-state view shows when there are no content entries or only one entry of type 1
        // whose content is empty.
        if (info.getProductContentList() == null || info.getProductContentList().size() == 0 || (info.getProductContentList().size() == 1 && info.getProductContentList().get(0).getType() == 1 && TextUtils.isEmpty(info.getProductContentList().get(0).getContent()))) {
            this.noneLayout.setVisibility(View.VISIBLE);
        } else {
            this.noneLayout.setVisibility(View.GONE);
        }

        // Without a cover address a fixed default image is loaded instead, so the view never keeps
        // the previous product's picture.
        if(TextUtils.isEmpty(info.getCover())){
            String picUrl = "http://static.example:6612/StaticFilesFolder/temp_content//MP/pronoimg640.png";
            Picasso.get().load(picUrl).into(coverView);
        }else{
            Picasso.get().load(info.getCover()).into(coverView);
        }

        SpecTextHelper.setSpecText(getContext(), info.getCategorys(), categorysNameView);

        // Tags are shown only when there is exactly one price and it has a non-empty tag list; a
        // new adapter is built each time.
        if (info.getPrices() != null && info.getPrices().size() == 1 && info.getPrices().get(0) != null && info.getPrices().get(0).getTagsList() != null && info.getPrices().get(0).getTagsList().size() > 0) {
            RecyclerLayoutHelper.setupFlexLayout(getContext(), this.tagsRecyclerView);
            tagsAdapter = new PriceTagAdapter2(getContext(), null);
            tagsAdapter.setTags(info.getPrices().get(0).getTagsList());
            this.tagsRecyclerView.setAdapter(tagsAdapter);
            this.tagsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            this.tagsRecyclerView.setVisibility(View.GONE);
        }

        // Runs after productDetailInfo is assigned, since it reads the state from that field.
        updateUndercarriageView();

        // The last-edit time is fetched again on every setInfo, and lastEditTimeView changes only
        // if the request succeeds with data.
        new LastEditTimeTask(getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());

    }

    // Builds the collapsed parameter list of at most 8 rows and returns the row count used.
    private int runParametersCollapse(ArrayList<ContentInfo> allContentList) {

        // Rebuilt on every call, so no rows from an earlier product remain.
        collapsedContentList = new ArrayList<ContentInfo>();

        int itemCount = 0;
        for (ContentInfo info : allContentList) {
            // A group's header counts as one row and each of its items as one row.
            int sectionCount = 0;
            if (!TextUtils.isEmpty(info.getSection())) {
                sectionCount++;
                // With 7 rows used and a group that has a header, only the header fits: it is
                // added without items and the count becomes 8.
                if ((itemCount + 1) == 8) {
                    ContentInfo itemInfo = new ContentInfo();
                    itemInfo.setSection(info.getSection());
                    collapsedContentList.add(itemInfo);
                    itemCount = itemCount + 1;
                    break;
                }
            }

            // A group that fits whole is added as is. For example, with 4 rows used, a header plus
            // 3 items makes 8 and is kept entire.
            if ((itemCount + sectionCount + info.getItems().size()) <= 8) {
                collapsedContentList.add(info);
                itemCount = itemCount + sectionCount + info.getItems().size();
                continue;
            }

            // For a group that does not fit, the number of items kept is the rows left,
            // 8 - itemCount - sectionCount. For example, with 3 rows used and a header,
            // 8 - 3 - 1 = 4 items are kept.
            int length = 8 - itemCount - sectionCount;
            // A group that would exceed 8 rows by itself keeps at most 8 items. The loop bound
            // below also keeps length within the group's size.
            if ((sectionCount + info.getItems().size()) > 8) {
                length = Math.min(length, 8);
            }

            ArrayList list = new ArrayList();
            for (int i = 0; i < length && i < info.getItems().size(); i++) {
                list.add(info.getItems().get(i));
            }
            ContentInfo itemInfo = new ContentInfo();
            itemInfo.setSection(info.getSection());
            itemInfo.setItems(list);
            collapsedContentList.add(itemInfo);
            // After a group is cut, the list is full, so the count is set to the limit and the
            // loop stops.
            itemCount = 8;
            break;
        }

        // Returns fewer than 8 only when every group fit whole; an exact total of 8 also returns
        // 8.
        return itemCount;
    }

    public  SlidingUpPanelLayout getSlidingUpPanelLayout(){
        return slidingUpPanel;
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout panelLayout){
        this.slidingUpPanel = panelLayout;
    }

    @Override
    public void onClick(View v) {
        // cancelBtn clicks are ignored; the other ids are matched in turn.
        if (v.getId() != R.id.cancelBtn) {
            if (v.getId() == R.id.edit_layout) {
                // The popup is shown only if it is not already showing, so repeated taps do not
                // open it twice.
                if (!editPopupMenu.isShowing()) {
                    editPopupMenu.show();
                }
            } else if (v.getId() == R.id.share_layout) {
                PriceProductShareActivity.shareProduct(getContext(), this.productDetailInfo);
            } else if (v.getId() == R.id.detailBtn) {
                ProductDetailActivity.launch(getContext(), productDetailInfo);
            }else if(v.getId() == R.id.closeDownView || v.getId() == R.id.closeView){
                // Collapses the panel and resets the scroll to the top, so the next open starts at
                // the cover; nothing happens if no panel was set.
                if(slidingUpPanel != null){
                    slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    scrollView.scrollTo(0,0);
                }
            }
        }
    }

    /**
     * Fetches the last-edit time for the current product's guid through getLastUpdatePriceTime. It
     * is built with false as the last LoadingTask argument, unlike DeleteTask.
     */
    private class LastEditTimeTask extends LoadingTask<Void, BaseEntry<String>> {

        public LastEditTimeTask(Context context, int defaultMsg, int defaultFaildMsg) {
            super(context, defaultMsg, defaultFaildMsg,false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Reads productDetailInfo at run time, so it uses whichever product is set when
                // the background work starts.
                return api.getLastUpdatePriceTime(productDetailInfo.getGuid());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is printed and turned into a null result.
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<String> result) {
            // A status of "1" means success; anything else shows the server message in a dialog.
            if (result.getStatus().equals("1")) {
                if (result.getData() != null && !result.getData().equals("")) {
                    System.out.println("最后修改:"+result.getData());
                    // The server time is parsed as year-month-day with seconds and shown shortened
                    // to month, day, hour and minute after the label.
                    Date date = DateUtil.parseDate(result.getData(), "yyyy-MM-dd HH:mm:ss");
                    lastEditTimeView.setText("最后修改:" + DateUtil.formatDate(date, "MM-dd HH:mm"));
                }
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    /**
     * Deletes the current product on the server and, on success, tells listeners to refresh and
     * collapses the panel.
     */
    private class DeleteTask extends LoadingTask<Void, BaseEntry> {

        public DeleteTask(Context context, int defaultMsg, int defaultFaildMsg) {
            super(context, defaultMsg, defaultFaildMsg);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Deletion is by the numeric id turned into a string, while the edit action and
                // LastEditTimeTask use the guid.
                return api.deletePriceProduct(productDetailInfo.getId()+"");
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                // Posts a RefreshPriceProductEvent on the default EventBus so subscribers can
                // reload their product lists after the delete.
                EventBus.getDefault().post(new RefreshPriceProductEvent());
                slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }

    private void updateUndercarriageView() {
        // The view is hidden only for state 2 and shown for any other state.
        if (productDetailInfo.getState() == 2) {
            undercarriageView.setVisibility(View.GONE);
        } else {
            undercarriageView.setVisibility(View.VISIBLE);
        }
    }
}
