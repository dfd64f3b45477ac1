/*
 * Shows a popup for one product with its name, description, tags, price list, shelf state, last
 * edit time and categories, and offers edit, share, detail, delete and shelf-toggle actions. The
 * constructor inflates the layout, wires the listeners, registers on the default EventBus and
 * starts three background loads: the SKU list, the last edit time and the category info. Each load
 * is a private LoadingTask whose doInBackground calls PriceProductApi and whose onSuccess updates
 * views from the shared product and adapters. Delete and the shelf toggle run the same way, but
 * only after a confirmation dialog. Event handlers keep the price list in sync and close the popup
 * when the product is missing.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.a.a.a.pricelist.PriceProductAdapter;
import cn.com.a.a.a.pricelist.PriceTagAdapter2;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.bigkoo.pickerview.view.BasePickerView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.priceproduct.EditPriceProductActivity;
import com.evrinor.web.activity.priceproduct.PriceProductShareActivity;
import com.evrinor.web.activity.priceproduct.ProductDetailActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ExtInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceJsonInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.DelPriceJsonEvent;
import com.evrinor.web.model.event.NoExistEvent;
import com.evrinor.web.model.event.RefreshPriceProductEvent;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;
import com.evrinor.web.util.spec.SpecTextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup shown for one product. It stays registered on the default EventBus from construction until
 * dismiss() runs, so every path that closes it must go through dismiss().
 */
public class ProductMenuPopup extends BasePickerView implements View.OnClickListener {

    private View menuLayout;
    private TextView productNameView;
    private View cancelButton;
    private View shareLayout;
    private TextView describeView;
    /**
     * Used for inflation, resources, dialogs and starting activities, and passed to every task.
     */
    private Context context;
    /**
     * Shared by all tasks: its guid keys the SKU, time and category requests, and its id keys
     * delete and status update. ShelvesToggleTask writes a new state back into it, and
     * refreshShelvesState and the confirm dialog read that state.
     */
    private ProductInfo product;
    private View editLayout;
    private View detailButton; //详情按钮
    private TextView checkLabelView;
    /**
     * Its selected flag is the second argument of fetchSkus, so toggling it through checkLayout
     * and reloading changes which SKUs come back.
     */
    private ImageView emptyCheckBox;
    private ListView priceListView;
    /**
     * Holds the flattened price entries built by mergeSkus; the delete and update event handlers
     * mutate or redraw it in place.
     */
    private  PriceProductAdapter priceJsonAdapter;
    private View deleteLayout;
    private TextView categorysNameView;
    private EmptyView emptyView;
    private TextView undercarriageView;
    private ImageView shelvesImage;
    private TextView shelvesText;
    private FragmentManager fragmentManager;
    private TextView lastEditTimeView;
    private View shelvesLayout;
    private RecyclerView tagsRecyclerView;
    private ViewFlipper viewFlipper;
    private View addTagLayout;
    /**
     * Stays null unless the product has exactly one SKU with a non-empty tag list;
     * onUpdateEvent(SkuInfo) checks for that before using it.
     */
    private PriceTagAdapter2 tagsAdapter;
    private View checkLayout;

    /**
     * Delegates with showMenu set to true, so the action row is visible.
     */
    public ProductMenuPopup(Context context, ProductInfo product, FragmentManager fm) {
        this(context, product, true, fm);
    }

    public ProductMenuPopup(Context context, ProductInfo product, Boolean showMenu, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.product = product;
        this.fragmentManager = fragmentManager;

        // Inflated into the contentContainer of BasePickerView; every findViewById lookup below
        // depends on this having run first.
        LayoutInflater.from(context).inflate(R.layout.selskusview, contentContainer);

        menuLayout=findViewById(R.id.menu_layout);
        editLayout=findViewById(R.id.edit_layout);
        checkLayout = findViewById(R.id.checkLayout);
        deleteLayout=findViewById(R.id.delete_layout);
        shelvesLayout=findViewById(R.id.shelves_layout);
        addTagLayout=findViewById(R.id.addTagView);

        lastEditTimeView=(TextView)findViewById(R.id.lastEditTimeView);
        productNameView =(TextView)findViewById(R.id.productNameView);
        undercarriageView =(TextView)findViewById(R.id.undercarriageView);
        categorysNameView =(TextView)findViewById(R.id.categorysNameView);
        shelvesText=(TextView)findViewById(R.id.shelves_txt);

        checkLabelView = (TextView) findViewById(R.id.checkLabelView);
        describeView =(TextView)findViewById(R.id.describeView);
        shelvesImage =(ImageView)findViewById(R.id.img_shelves);

        priceListView = (ListView)findViewById(R.id.listView);
        emptyCheckBox = (ImageView) findViewById(R.id.showEmptyCheckBoxView);
        tagsRecyclerView = (RecyclerView) findViewById(R.id.recycelerview);
        detailButton = findViewById(R.id.detailBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        shareLayout = findViewById(R.id.share_layout);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        emptyView = (EmptyView) findViewById(R.id.emptyView);

        // Only these four views use the popup's own onClick; the check, delete and shelf rows get
        // their own anonymous listeners further down.
        cancelButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        // Created empty; mergeSkus fills it once the SKU request returns.
        priceJsonAdapter =new PriceProductAdapter(context);
        priceJsonAdapter.setFragmentManager(fragmentManager);

        priceListView.setDividerHeight(0);
        priceListView.setAdapter(priceJsonAdapter);

        productNameView.setText(product.getName());

        // A null or empty description hides the view instead of leaving blank text.
        if(!TextUtils.isEmpty(product.getDescribe())){
            describeView.setText(product.getDescribe());
        } else {
            describeView.setVisibility(View.GONE);
        }

        // Tags are shown only for a product with exactly one non-null SKU whose tag list is
        // non-empty. With two SKUs, or one SKU without tags, the RecyclerView gets no adapter and
        // tagsAdapter stays null.
        if (product.getSkus()!=null && product.getSkus().size()==1 && product.getSkus().get(0) !=null && product.getSkus().get(0).getTagsList() !=null && product.getSkus().get(0).getTagsList().size() > 0){
            RecyclerLayoutHelper.setupFlexLayout(context, tagsRecyclerView);
            tagsAdapter = new PriceTagAdapter2(context, null);
            tagsAdapter.setTags(product.getSkus().get(0).getTagsList());
            tagsRecyclerView.setAdapter(tagsAdapter);
        }

        // Exactly one SKU with null or empty text shows the add-tag row and hides the filter row;
        // any other SKU count, including a null SKU list, does the reverse.
        if(product.getSkus()!=null && product.getSkus().size()==1 && TextUtils.isEmpty(product.getSkus().get(0).getText())){
            addTagLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);

        } else {
            addTagLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        }

        // Sets undercarriageView, the shelf label and its icon from the current product state
        // before the popup is shown.
        refreshShelvesState();

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the filter flag and colours the label as selected or grey, then refetches
                // so the list matches the new flag.
                emptyCheckBox.setSelected(!emptyCheckBox.isSelected());
                checkLabelView.setTextColor(emptyCheckBox.isSelected() ? context.getResources().getColor(R.color.maincolor) : context.getResources().getColor(R.color.txt_gray));
                reloadSkus();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first dialog button starts DeleteProductTask; the second just closes
                // the dialog.
                MessageDialog dialog = new MessageDialog(context);
                dialog.setButtons("提示", "确定删除？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new DeleteProductTask(context,
                                R.string.load_default_msg,
                                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        shelvesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog dialog = new MessageDialog(context);
                // The question word follows the same state == 2 test as refreshShelvesState, so
                // the dialog matches the label on the row.
                dialog.setButtons("提示", "确认" + (ProductMenuPopup.this.product.getState() == 2 ? "下架" : "上架") + "吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new ShelvesToggleTask(context,
                                R.string.load_default_msg,
                                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // With showMenu false the action row is hidden, but the data loads and the event
        // registration below still run.
        if (showMenu){
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }

        emptyView.setEmptyText("商品不存在");

        // Registered only after every view and adapter is set up, since the handlers below touch
        // them; dismiss() is the only place in this class that unregisters.
        EventBus.getDefault().register(this);
        reloadSkus();

        // The last edit time and the categories load independently of the SKU list, so their views
        // may fill in any order.
        new LastEditTimeTask(context,
                R.string.load_default_msg,
                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
        new ExtInfoTask(context,
                R.string.load_default_msg,
                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onNoExistEvent(NoExistEvent event){
        System.out.println("onNoExistEvent");
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelPriceJsonEvent(DelPriceJsonEvent event) {
        System.out.println("onDelPriceJsonEvent:" + event.getInfo());
        if(priceJsonAdapter.getItems()!=null && priceJsonAdapter.getItems().size()>0){
            priceJsonAdapter.getItems().remove(event.getInfo());
        }
        priceJsonAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(PriceJsonInfo priceJsonInfo) {
        System.out.println("onUpdateEvent:" + priceJsonInfo.getPrice());
        priceJsonAdapter.notifyDataSetChanged();
    }

    /**
     * This reads the tags of SKU 0 and calls tagsAdapter. Both exist only when the single-SKU tag
     * branch in the constructor ran, so for any other product only the price list is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(SkuInfo skuInfo) {
        if (tagsAdapter != null) {
            tagsAdapter .setTags(product.getSkus().get(0).getTagsList());
        }
        priceJsonAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载sku列表
     */
    private void reloadSkus(){
        // Starts a new SkuListTask on each call: once from the constructor and again after every
        // filter toggle. The result replaces the adapter list as a whole.
        new SkuListTask(context,
                R.string.load_default_msg,
                R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Fetches the product's SKUs and flattens their price entries into priceJsonAdapter.
     */
    private class SkuListTask extends LoadingTask<Void, BaseEntry<ArrayList<SkuInfo>>> {

        public SkuListTask(Context context, int loadingResId, int failedResId) {
            super(context, loadingResId, failedResId, false);
        }

        @Override
        public BaseEntry<ArrayList<SkuInfo>> doInBackground(Void... params) {
            return fetchSkus(params);
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<SkuInfo>> response) {
            mergeSkus(response);
        }


        public BaseEntry<ArrayList<SkuInfo>> fetchSkus(Void... params){
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try{
                // Reads the filter flag when the request runs, so the state of the box at that
                // moment decides the result.
                return api.fetchSkus(product.getGuid(), emptyCheckBox.isSelected());
            } catch (ExError ex){
                ex.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            // Both catch blocks print the exception, and the method then returns null.
            return null;
        }

        public void mergeSkus(BaseEntry<ArrayList<SkuInfo>> response){
            // "1" is the only status treated as success; any other status shows the server message
            // and leaves the current list untouched.
            if (response.getStatus().equals("1")) {
                ArrayList<PriceJsonInfo> priceJsonObjs = new ArrayList<PriceJsonInfo>();
                // Each price entry takes its SKU's text, number, product guid, properties, tags
                // and state. For example, SKUs with 2, 0 and 3 entries yield a 5-item list, and a
                // SKU with null or empty text gives its entries an empty show name.
                for(SkuInfo skuInfo:response.getData()){
                    if(skuInfo.getPriceJsonObj()!=null && skuInfo.getPriceJsonObj().size()>0){
                        for(PriceJsonInfo info:skuInfo.getPriceJsonObj()){
                            if(skuInfo.getText()!=null && !skuInfo.getText().equals("")){
                                info.setShowName(skuInfo.getText());
                            } else {
                                info.setShowName("");
                            }
                            info.setSkuNo(skuInfo.getSkuNo() );
                            info.setPGuid(skuInfo.getPGuid() );
                            info.setProperties(skuInfo.getProperties());
                            info.setTags(skuInfo.getTags());
                            info.setState(skuInfo.getState() );
                            priceJsonObjs.add(info);
                        }
                    }
                }
                System.out.println("mergePriceJsonInfo:"+priceJsonObjs.size());
                // Replaces the adapter's items, so the list from before a filter toggle is
                // discarded.
                priceJsonAdapter.setItems(priceJsonObjs);
            } else {
                MessageUtil.showMessageDialog(context, response.getMsg());
            }
        }
    }

    /**
     * 刷新上下架状态
     */
    private void refreshShelvesState() {
        // State 2 hides undercarriageView and shows the 下架 label with the download icon. Every
        // other value, not only 1, shows undercarriageView with 上架 and the upload icon.
        if (product.getState() == 2) {
            undercarriageView.setVisibility(View.GONE);
            shelvesText.setText("下架");
            shelvesImage.setImageResource(R.drawable.cq_download);
        } else {
            undercarriageView.setVisibility(View.VISIBLE);
            shelvesText.setText("上架");
            shelvesImage.setImageResource(R.drawable.cq_upload);
        }
    }

    /**
     * Posts to the default bus for other screens; this class has no subscriber for
     * RefreshPriceProductEvent, so it does not reload itself.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshPriceProductEvent());
    }

    @Override
    public void onClick(View view) {
        // Edit and detail open their screens and then dismiss; share opens its screen but keeps
        // the popup open. Any other id does nothing.
        if (view.getId() == R.id.cancelBtn) {
            dismiss();
        } else if (view.getId() == R.id.edit_layout) {
            EditPriceProductActivity.loadProduct(context,product.getGuid());
            dismiss();
        } else if(view.getId() ==  R.id.share_layout){
            PriceProductShareActivity.shareProduct(context,product);
        } else if (view.getId() == R.id.detailBtn) {
            ProductDetailActivity.loadProductDetail(context,product);
            dismiss();
        }
    }

    /**
     * Sends the opposite state to the server and, on success, applies the same flip locally.
     */
    private class ShelvesToggleTask extends LoadingTask<Void, BaseEntry> {

        public ShelvesToggleTask(Context context, int loadingResId, int failedResId) {
            super(context, loadingResId, failedResId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            return toggleShelves(params);
        }

        @Override
        public void onSuccess(BaseEntry response) {
            applyShelvesState(response);
        }


        public BaseEntry toggleShelves(Void... params){
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try{
                // Requests 2 when the state is 1, and 1 for any other state; for example, state 2
                // asks for 1. The id is sent as a string.
                return api.updateProductStatus(product.getId() + "", product.getState() == 1 ? 2 : 1);
            } catch (ExError ex){
                ex.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void applyShelvesState(BaseEntry response){
            if (response.getStatus().equals("1")) {
                // Recomputed with the same formula as the request rather than read from the
                // response. For example, 1 becomes 2, after which refreshShelvesState hides
                // undercarriageView and the next confirmation asks about 下架.
                int newState = (product.getState() == 1 ? 2 : 1);
                product.setState(newState);
                refreshShelvesState();
                // Local views are updated first, then other screens are told to reload.
                postRefreshEvent();
            } else {
                MessageUtil.showMessageDialog(context, response.getMsg());
            }
        }
    }

    /**
     * Loads the product's last price edit time and shows it in lastEditTimeView.
     */
    private class LastEditTimeTask extends LoadingTask<Void, BaseEntry<String>> {

        public LastEditTimeTask(Context context, int loadingResId, int failedResId) {
            super(context, loadingResId, failedResId, false);
        }

        @Override
        public BaseEntry<String> doInBackground(Void... params) {
            return fetchLastEditTime(params);
        }

        @Override
        public void onSuccess(BaseEntry<String> response) {
            showLastEditTime(response);
        }


        /**
         * The last edit time is read from the response of getLastUpdatePriceTime.
         */
        public BaseEntry<String> fetchLastEditTime(Void... params){
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try{
                return api.getLastUpdatePriceTime( product.getGuid());
            } catch (ExError ex){
                ex.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void showLastEditTime(BaseEntry<String> response) {
            if (response.getStatus().equals("1")) {
                // A null or empty value leaves the label as it was inflated.
                if(response.getData()!=null && !response.getData().equals("")){
                    System.out.println("最后修改:"+response.getData());
                    // The server string is parsed as yyyy-MM-dd HH:mm:ss, and the label keeps only
                    // month, day, hour and minute, dropping the year and the seconds.
                    Date editTime = DateUtil.parseDate(response.getData(), "yyyy-MM-dd HH:mm:ss");
                    lastEditTimeView.setText("最后修改:" + DateUtil.formatDate(editTime, "MM-dd HH:mm"));
                }
            } else {
                MessageUtil.showMessageDialog(context, response.getMsg());
            }
        }
    }

    /**
     * Deletes the product after the user confirms, and closes the popup on success.
     */
    private class DeleteProductTask extends LoadingTask<Void, BaseEntry> {

        public DeleteProductTask(Context context, int loadingResId, int failedResId) {
            super(context, loadingResId, failedResId);
        }

        @Override
        public BaseEntry doInBackground(Void... params) {
            return deleteProduct(params);
        }

        @Override
        public void onSuccess(BaseEntry response) {
            onProductDeleted(response);
        }


        /**
         * The delete action is sent through deletePriceProduct with the numeric id as a string.
         */
        public BaseEntry deleteProduct(Void... params){
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try{
                return api.deletePriceProduct( product.getId()+"");
            } catch (ExError ex){
                ex.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Posting the refresh event before dismiss() lets list screens reload while the popup closes and
         * unregisters.
         */
        public void onProductDeleted(BaseEntry response){
            if (response.getStatus().equals("1")) {
                // 成功则刷新列表
                postRefreshEvent();
                dismiss();
            } else {
                // On failure the popup stays open and registered, showing the server message.
                MessageUtil.showMessageDialog(context, response.getMsg());
            }
        }
    }

    /**
     * Loads the product's extra info and shows its categories in categorysNameView.
     */
    private class ExtInfoTask extends LoadingTask<Void, BaseEntry<ExtInfo>> {

        public ExtInfoTask(Context context, int loadingResId, int failedResId) {
            super(context, loadingResId, failedResId, false);
        }

        @Override
        public BaseEntry<ExtInfo> doInBackground(Void... params) {
            return fetchExtInfo(params);
        }

        @Override
        public void onSuccess(BaseEntry<ExtInfo> response) {
            showCategorys(response);
        }


        public BaseEntry<ExtInfo> fetchExtInfo(Void... params){
            PriceProductApi api = new com.evrinor.web.api.impl.PriceProductApi();
            try{
                return api.fetchProductExtInfo( product.getGuid());
            } catch (ExError ex){
                ex.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        public void showCategorys(  BaseEntry<ExtInfo> response){
            // Unlike the other tasks, this one ignores a status other than "1" without showing a
            // message, leaving the categories view unchanged.
            if (response.getStatus().equals("1")) {
                SpecTextHelper.setSpecText(context, response.getData().getCategorys(), categorysNameView);
            }
        }
    }

    /** Shows the product menu. */
    public void showMenu() {
        show();
    }

    /** Shows the product menu. */
    public void showPopup() {
        show();
    }
}
