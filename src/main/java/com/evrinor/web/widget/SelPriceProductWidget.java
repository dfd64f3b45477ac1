/*
 * Builds a filter drawer for priced products from a fixed two-item state grid, a min and max price
 * pair, and a tag list loaded per category. Tag choices arrive as PriceValueSelEvent posts on the
 * default EventBus and are kept in a map keyed by position, which the search handler joins into a
 * comma list of guids for a PriceProductSelDateEvent. The widget registers with EventBus at the
 * end of initView and unregisters when detached from its window. loadTags sets the category that
 * each search carries and fetches that category's tags in the background.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.a.a.a.pricelist.CategoryListAdapter;
import cn.com.a.a.a.pricelist.PriceTagAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.PriceTagInfo;
import com.evrinor.web.model.ResponseModel.priceproduct.TagValue;
import com.evrinor.web.model.event.PriceProductSelDateEvent;
import com.evrinor.web.model.event.PriceValueSelEvent;
import com.evrinor.web.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelPriceProductWidget extends RelativeLayout {
    /**
     * 最小价格
     */
    private TextView minPriceView;
    /**
     * 最大价格
     */
    private TextView maxPriceView;
    /**
     * 重置按钮
     */
    private View resetView;
    /**
     * 搜索按钮
     */
    private View searchView;
    /**
     * 清除价格区间
     */
    private View clearView;
    /**
     * 价格类型
     */
    private NoScrollGridview priceTypeGrid;

    private NoScrollListview priceTagList;

    /**
     * 价格类型Adpater
     */
    private CategoryListAdapter stateAdapter;

    private PriceTagAdapter tagAdapter;

    /**
     * 价格区间Layout
     */
    private View priceLayout;

    /**
     * 子Layout
     */
    private View childLayout;

    private DateTimePopup datePicker;

    /**
     * Selected tag values keyed by list position; a checked event puts or replaces the value at
     * its position and an unchecked one removes it.
     */
    HashMap<Integer,TagValue> selectedTags;

    /**
     * Category of the loaded tags, set only by loadTags and copied into each search event; null
     * until the first load.
     */
    String categoryGuid;
    String categoryName;

    /**
     * Passed to the load task and used for its error messages.
     */
    private Context context;

    /**
     * Each constructor inflates and wires the layout through initView.
     */
    public SelPriceProductWidget(Context context) {
        super(context);
        initView(context);
    }

    public SelPriceProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelPriceProductWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Restores the state and tags from a previous search. Only the restored state is left checked.
     */
    public void setDefaultData(PriceProductSelDateEvent event) {
        if(event!=null) {
            if(stateAdapter.getItems()!=null && stateAdapter.getItems().size() > 0) {
                for(CategoryInfo typeInfo : stateAdapter.getItems()) {
                    typeInfo.setChecked(event.getState()==typeInfo.getId());
                }
            }

            // The position map is emptied before the stored tag string goes to the adapter, so
            // earlier picks do not linger into the next search.
            if(selectedTags.size()>0){
                selectedTags.clear();
            }
            tagAdapter.selectValues(event.getTags());

            stateAdapter.notifyDataSetChanged();
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout, fills the state grid and wires the buttons, then creates the tag map
     * and registers with EventBus; the handlers run only after this finishes, so they can rely on
     * the map existing.
     */
    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.drawerlayout_searchpriceproduct, this);
        this.context = context;
        priceLayout = findViewById(R.id.priceLayout);
        resetView = findViewById(R.id.btn_reset);
        searchView = findViewById(R.id.btn_search);
        childLayout = findViewById(R.id.child_layout);
        priceTagList = (NoScrollListview) findViewById(R.id.listView);
        minPriceView = (TextView)findViewById(R.id.minPriceView);
        maxPriceView = (TextView)findViewById(R.id.maxPriceView);
        clearView = findViewById(R.id.clearView);
        priceTypeGrid = (NoScrollGridview) findViewById(R.id.gv_pricetype);

        stateAdapter = new CategoryListAdapter(context);
        tagAdapter = new PriceTagAdapter(context);
        priceTagList.setAdapter(tagAdapter);
        priceTagList.setDividerHeight(0);

        // State ids are what search sends: 2 for 上架 and 1 for 下架.
        ArrayList<CategoryInfo> typeInfos = new ArrayList<CategoryInfo>();
        CategoryInfo typeInfo1 = new CategoryInfo();
        typeInfo1.setName("上架");
        typeInfo1.setId(2);
        CategoryInfo typeInfo2 = new CategoryInfo();
        typeInfo2.setName("下架");
        typeInfo2.setId(1);
        typeInfos.add(typeInfo1);
        typeInfos.add(typeInfo2);
        stateAdapter.setItems(typeInfos);
        priceTypeGrid.setAdapter(stateAdapter);
        priceTypeGrid.setShowLine(false);

        datePicker = new DateTimePopup(context);

        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minPriceView.setText("");
                maxPriceView.setText("");
            }
        });

        resetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the tag values before the map is cleared, since once it is cleared
                // those values can no longer be reached to uncheck.
                for(CategoryInfo selOrderGridInfo : stateAdapter.getItems()) {
                    selOrderGridInfo.setChecked(false);
                }
                for(TagValue selOrderGridInfo : selectedTags.values()) {
                    selOrderGridInfo.setChecked(false);
                }

                stateAdapter.notifyDataSetChanged();
                tagAdapter.notifyDataSetChanged();
                selectedTags.clear();
                // Also hides the child layout and clears the price fields by running the clear
                // button's handler.
                childLayout.setVisibility(GONE);
                clearView.performClick();
            }
        });

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceProductSelDateEvent item = new PriceProductSelDateEvent();

                String tagStr = "";
                // Guids are joined in HashMap iteration order, not in list position order. Each
                // adds a leading comma, so picks a and b give ",a,b" and the substring drops the
                // first comma; with no picks, tags stays unset.
                for(TagValue selOrderGridInfo : selectedTags.values()) {
                    System.out.println("tag item:"+selOrderGridInfo.getText());
                    tagStr+=","+selOrderGridInfo.getGuid();
                }
                if(tagStr.length()>1) {
                    item.setTags(tagStr.substring(1));
                    System.out.println("tagStr:"+tagStr.substring(1));
                }
                // The last checked state in list order is sent; with none checked, no state is
                // set.
                for(CategoryInfo typeInfo :stateAdapter.getItems()) {
                    if(typeInfo.isChecked()) {
                        item.setState(typeInfo.getId());
                    }
                }
                // Prices are sent as the raw field text, empty strings included, with no numeric
                // check here.
                item.setMinPrice(minPriceView.getText().toString());
                item.setMaxPrice(maxPriceView.getText().toString());

                item.setCategoryGuid(categoryGuid);
                item.setCategoryName(categoryName);

                // The selection is kept after each search, so a second search sends the same tags.

                EventBus.getDefault().post(item);
            }
        });

        selectedTags = new HashMap<>();

        // Paired with the unregister in onDetachedFromWindow; without it the bus would keep
        // delivering events to a detached widget.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void reset() {
    }

    /**
     * MAIN delivery keeps map changes on the UI thread, the same thread as the click handlers that
     * read the map. Events without a value are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateSelEvent(PriceValueSelEvent item) {
        if(item.getValue()!=null) {
            System.out.println("PriceValueSelEvent event:"+item.getPosition());
            if(item.getValue().isChecked()) {
                selectedTags.put(item.getPosition(), item.getValue());
            } else if(!item.getValue().isChecked() && selectedTags.containsKey(item.getPosition())) {
                selectedTags.remove(item.getPosition());
            }
        }
    }

    public void loadTags(String categoryGuid,String categoryName) {
        // Reloads only when no tags are loaded yet, no category is set, or the category differs,
        // so asking again for the current category does nothing. The selection is cleared before
        // the fetch.
        if(tagAdapter.getItems() == null || this.categoryGuid==null || !this.categoryGuid.equals(categoryGuid)) {
            this.categoryGuid = categoryGuid;
            this.categoryName = categoryName;
            selectedTags.clear();
            // Each call creates a new cached thread pool for the task; the category guid travels
            // as the task's only parameter.
            new TagLoadTask(context , R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{categoryGuid});
        }
    }

    /**
     * 加载分类下的价格标签
     */
    private class TagLoadTask extends LoadingTask {

        public TagLoadTask(Context context, int messageResId, int failedMessageResId) {
            super(context, messageResId, failedMessageResId, false);
        }

        /**
         * Calls the API with the category guid from param[0]; any exception is printed and null is
         * returned.
         */
        public BaseEntry<ArrayList<PriceTagInfo>> fetchTags(String... param) {
            PriceProductApi priceProductApi = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                return priceProductApi.fetchPriceTags(1, 1000, param[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public Object doInBackground(Object[] param) {
            return this.fetchTags((String[]) param);
        }

        @Override
        public void onSuccess(Object param) {
            this.onTagsLoaded((BaseEntry<ArrayList<PriceTagInfo>>) param);
        }

        /**
         * Status "1" replaces the list items with the returned tags; any other status shows the
         * server's message in a dialog.
         */
        public void onTagsLoaded(BaseEntry<ArrayList<PriceTagInfo>> data) {
            // data is never null here: for a failed fetch LoadingTask shows its failure toast
            // instead of calling onSuccess.
            if (data.getStatus().equals("1")) {
                tagAdapter.setItems(data.getData());
            } else {
                MessageUtil.showMessageDialog(context , data.getMsg());
            }
        }
    }
}
