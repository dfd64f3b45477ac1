/*
 * Builds the main price-list rows for products: name, optional description, an off-shelf marker,
 * and either a grid of SKUs or a single price with its tags. The SKU list decides which layout a
 * row gets. Several SKUs, or one with non-empty text, use the two-column SKU grid, while one SKU
 * with empty text shows its price and tags directly. Tapping the row or any SKU in the grid starts
 * ProductDetailLoader, which fetches the product detail on a background thread and posts the
 * returned data on the default EventBus when the status is "1".
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.impl.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.NumberFormatUtil;
import com.evrinor.web.util.RecyclerLayoutHelper;

import org.greenrobot.eventbus.EventBus;

import com.evrinor.web.R;

import java.util.concurrent.Executors;

public class ProductMainAdapter extends ListBaseAdapter<ProductInfo> {



    FragmentManager fragmentManager;

    public ProductMainAdapter(Context context) {
        super(context);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager=fragmentManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MainHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
                inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_priceproduct_mainlist,null);
            holder = new MainHolder();
            holder.nameView=(TextView)convertView.findViewById(R.id.productNameView);
            holder.skuListView=(RecyclerView)convertView.findViewById(R.id.recycelerSkuView);
            holder.undercarriageView=(TextView)convertView.findViewById(R.id.undercarriageView);
            holder.moneyView=(TextView)convertView.findViewById(R.id.moneyView); //价格
            holder.tagListView=(RecyclerView)convertView.findViewById(R.id.recycelerview);
            holder.describeView=(TextView)convertView.findViewById(R.id.describeView);
            convertView.setTag(holder);
        }else{
            holder = (MainHolder) convertView.getTag();
        }

        final ProductInfo product = items.get(position);
        holder.nameView.setText(product.getName());

        if(!TextUtils.isEmpty(product.getDescribe())){
            holder.describeView.setText(product.getDescribe());
            holder.describeView.setVisibility(View.VISIBLE);
        }else{
            holder.describeView.setVisibility(View.GONE);
        }
        // State 1 shows the undercarriage marker; any other value hides it with GONE, collapsing
        // its space.
        if(product.getState()==1){
            holder.undercarriageView.setVisibility(View.VISIBLE);
        }else {
            holder.undercarriageView.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads (skus non-null and more than one) or (skus
        // non-null, exactly one, and its text not ""); a null or empty list, or a lone SKU with
        // text "", goes to the else branch.
        if(product.getSkus()!=null&&product.getSkus()
                .size()>1||product.getSkus()!=null&&product.getSkus()
                .size()==1&&!product.getSkus().get(0).getText().equals("")){

                holder.tagListView.setVisibility(View.GONE);

                holder.skuListView.setVisibility(View.VISIBLE);

                // A new SkuAdapter and layout manager are made on each bind, so a recycled
                // RecyclerView always shows this product's SKUs.
                SkuAdapter tagValueAdapter = new SkuAdapter(context, null);
                tagValueAdapter.setClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        loadProductDetail(product);
                    }
                });
                tagValueAdapter.setSkus(product.getSkus());
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                // The grid has two columns and a span of 2 gives a SKU a full row: a lone SKU or
                // text longer than 8 characters spans both; otherwise each tag counts as 2
                // characters, so "Red" with 3 tags gives 3 + 6 = 9 > 8 and spans both, while "Red"
                // with 2 tags gives 7 and takes one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // This position is the SKU's index in the grid and shadows the row
                        // position of getView.
                        if (product.getSkus().size() == 1 || (!TextUtils.isEmpty(product.getSkus().get(position).getText())
                                && product.getSkus().get(position).getText().length() > 8)) {
                            return 2;
                        } else if (product.getSkus().get(position).getTagsList() != null && product.getSkus().get(position).getTagsList().size() > 0) {
                            int w = product.getSkus().get(position).getText().length();
                            if (w + (product.getSkus().get(position).getTagsList().size()*2) > 8) return 2;
                        }
                        return 1;
                    }
                });
                holder.skuListView.setLayoutManager(layoutManager);
                holder.skuListView.setAdapter(tagValueAdapter);
                // Grid items carry their own prices, so the row-level money text is cleared, which
                // also wipes a price left by a recycled row.
                holder.moneyView.setText("");

        }else{


            holder.skuListView.setVisibility(View.GONE);

            // Here the list is null, empty, or a single SKU with empty text; only the last case
            // has a price to show.
            if(product.getSkus()!=null && product.getSkus().size()==1 && product.getSkus().get(0).getText().equals("")) {

               // The price string must be non-null, non-empty and parse to a non-zero float; a
               // price of 0 shows "-" just like a missing one.
               if(product.getSkus().get(0).getPriceJson()!=null&&!product.getSkus().get(0).getPriceJson().equals("")

                       && Float.valueOf(product.getSkus().get(0).getPriceJson())!=0) {
                   // The currency sign is prefixed to the number as formatted by
                   // NumberFormatUtil.formatDecimal.
                   holder.moneyView.setText("\uffe5" + NumberFormatUtil.formatDecimal(Double.valueOf(product.getSkus().get(0).getPriceJson())));

                   WebApplication.getInstance().setTextSizeSpan(holder.moneyView, 0, 1, 10, true);
               }else{
                   holder.moneyView.setText("-");
               }

                // A non-empty price tag replaces whatever price text was set just above.
                if (product.getSkus().get(0)!= null && product.getSkus().get(0).getPriceTag() != null && !product.getSkus().get(0).getPriceTag().equals("")) {
                    holder.moneyView.setText(product.getSkus().get(0).getPriceTag());
                }

                if (product.getSkus().get(0) != null&&product.getSkus().get(0).getTagsList()!=null&&product.getSkus().get(0).getTagsList().size()>0) {

                    // Tags use the flex layout from RecyclerLayoutHelper and a fresh
                    // PriceTagAdapter2 on each bind.
                    RecyclerLayoutHelper.setupFlexLayout(context, holder.tagListView);
                    PriceTagAdapter2  tagAdapter = new PriceTagAdapter2(context, null);
                    tagAdapter.setTags(product.getSkus().get(0).getTagsList());
                    holder.tagListView.setAdapter(tagAdapter);
                    holder.tagListView.setVisibility(View.VISIBLE);

                }else{
                    holder.tagListView.setVisibility(View.GONE);
                }
            }else{
                holder.moneyView.setText("-");
                holder.tagListView.setVisibility(View.GONE);
            }

        }




        // The listener is reset on every bind so a recycled row opens the product it now shows.
        convertView.setOnClickListener(new ClickListener(){

            @Override
            public void onViewClick(View view) {
                loadProductDetail(product);
            }
        });

        return convertView;
    }

    private void loadProductDetail(ProductInfo product){
        ProductDetailLoader skuFetcher = new ProductDetailLoader(context,R.string.load_default_msg,R.string.load_default_failed_msg);
        // Each call creates a new cached thread pool to run the task, with the product as its
        // single argument.
        skuFetcher.executeOnExecutor(Executors.newCachedThreadPool(), new ProductInfo[]{product});

    }

    /**
     * A LoadingTask using the default loading and failure message resources; it keeps the product
     * it was given in a field.
     */
    private class ProductDetailLoader extends LoadingTask<ProductInfo, BaseEntry<ProductDetailInfo>> {

        private ProductInfo product;

        public ProductDetailLoader(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
        }

        @Override
        public BaseEntry<ProductDetailInfo> doInBackground(ProductInfo... products) {
            com.evrinor.web.api.PriceProductApi productApi = new PriceProductApi();
            try {
                product = products[0];
                return productApi.fetchProductDetail(product.getGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ProductDetailInfo> result) {

            // Status "1" means success and the detail data is posted to the default EventBus for
            // its subscriber; any other status shows the server message in a dialog.
            if (result.getStatus().equals("1")) {
                EventBus.getDefault().post(result.getData());

            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }


    static class MainHolder {
        TextView nameView; //产品名称
        TextView describeView;
        TextView undercarriageView;
        TextView moneyView;
        RecyclerView tagListView;
        RecyclerView skuListView;
    }



}
