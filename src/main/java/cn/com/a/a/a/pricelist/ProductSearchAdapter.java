/*
 * Lists products found by a search. Each row shows category text, the product name with the search
 * keyword highlighted, an off-shelf marker and a nested list of SKUs drawn by SkuSearchAdapter.
 * setSearchKeyword and setFragmentManager should be called before rows are bound or tapped: the
 * keyword feeds the highlight and the fragment manager is handed to ProductMenuPopup. A tap on the
 * row or on any SKU line opens the same popup for that product.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.api.ClickListener;
import com.evrinor.web.util.spec.SpecTextHelper;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductInfo;
import com.evrinor.web.util.SpanHelper;
import com.evrinor.web.widget.NoScrollListview;
import com.evrinor.web.widget.ProductMenuPopup;

import com.evrinor.web.R;

public class ProductSearchAdapter extends ListBaseAdapter<ProductInfo> {

    /**
     * Passed to SpanHelper.highlight on every bind; changing it only affects rows bound
     * afterwards.
     */
    private String searchKeyword;
    FragmentManager fragmentManager;

    public ProductSearchAdapter(Context context) {
        super(context);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager=fragmentManager;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword=searchKeyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
               inflater= activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_priceproduct_searchlist,null);
            holder = new SearchHolder();
            holder.categoryNameView=(TextView)convertView.findViewById(R.id.categoryNameView);
            holder.productNameView=(TextView)convertView.findViewById(R.id.productNameView);
            holder.skuListView=(NoScrollListview)convertView.findViewById(R.id.listView);
            holder.undercarriageView=(TextView)convertView.findViewById(R.id.undercarriageView);
            convertView.setTag(holder);
        }else{
            holder = (SearchHolder) convertView.getTag();
        }

        final ProductInfo product = items.get(position);
        // Categories are rendered by SpecTextHelper; the view is hidden when the list is null or
        // empty.
        if(product.getCategorys()!=null&&product.getCategorys().size()>0) {
            holder.categoryNameView.setVisibility(View.VISIBLE);
            SpecTextHelper.setSpecText(context,product.getCategorys(),holder.categoryNameView);
        }else{
            holder.categoryNameView.setVisibility(View.GONE);
        }
        holder.productNameView.setText(SpanHelper.highlight(context,product.getName(),searchKeyword,R.color.maincolor));

        // INVISIBLE rather than GONE, so the marker keeps its space and the layout stays the same
        // across rows.
        if(product.getState()==1){
            holder.undercarriageView.setVisibility(View.VISIBLE);
        }else {
            holder.undercarriageView.setVisibility(View.INVISIBLE);
        }



        if(product.getSkus()!=null&&product.getSkus()
                .size()>0){

            holder.skuListView.setVisibility(View.VISIBLE);

            // A new SkuSearchAdapter is set on each bind so a recycled list shows only this
            // product's SKUs; divider height 0 removes separator lines.
            SkuSearchAdapter  skuSearchAdapter = new SkuSearchAdapter(context);
            skuSearchAdapter.setItems(product.getSkus());
            holder.skuListView.setDividerHeight(0);
            holder.skuListView.setAdapter(skuSearchAdapter);
            // The nested list consumes taps on its items, so it needs its own listener to open the
            // popup just as the row does.
            holder.skuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showProductDialog(product);
                }
            });
        }else{

            holder.skuListView.setVisibility(View.GONE);
        }



        convertView.setOnClickListener(new ClickListener(){
            @Override
            public void onViewClick(View view) {
                showProductDialog(product);
            }
        });

        return convertView;
    }

    private void showProductDialog(ProductInfo product) {
        // A new popup is built per tap, carrying the product and the stored fragment manager.
        ProductMenuPopup popup = new ProductMenuPopup(context, product, fragmentManager);
        if (!popup.isShowing())
            popup.showMenu();
    }

    static class SearchHolder {
       TextView categoryNameView;
       TextView productNameView;
       NoScrollListview skuListView;
       TextView undercarriageView;
    }
}
