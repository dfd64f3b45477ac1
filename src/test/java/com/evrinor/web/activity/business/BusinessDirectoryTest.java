/*
 * Walks the business directory screens through Robolectric against a BackendServer started and
 * signed in per test. Categories are seeded with ParentId 0 for first level or a parent's id for a
 * child, and shops point at a category through BusinessCategory. Screens are opened either
 * directly with an extra or by following the intent a click started via waitForStart, then polled
 * until their views fill. Two helpers support this: category builds the extra a child-category
 * screen needs, and cellWithText finds the clickable cell around a label.
 */
package com.evrinor.web.activity.business;

import static com.evrinor.web.AppTestSupport.containsText;
import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static com.evrinor.web.AppTestSupport.waitFor;
import static com.evrinor.web.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.businessshop.BusinessCategoryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * Business directory against the backend stand-in: the directory opens with its categories and
 * businesses and keeps a business made a favourite; a first-level category's children, a child's
 * businesses, and a category with no children.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDirectoryTest {

    /**
     * The account signed in by setUp, under which all categories and shops are seeded.
     */
    private static final String MOBILE = "13800000072";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, and each test gets its own server and session.
        server = startBackend();
        signIn(server, MOBILE);
    }

    @After
    public void tearDown() {
        // Stops the server so one test's records do not carry into the next.
        server.stop();
    }

    /**
     * Builds the extra a child-category or shop-list screen reads. Only id and name are set, and
     * the long id from addRecord is narrowed to int.
     */
    private static BusinessCategoryInfo category(long id, String name) {
        BusinessCategoryInfo info = new BusinessCategoryInfo();
        info.setId((int) id);
        info.setCategoryName(name);
        return info;
    }

    /**
     * Depth-first search that returns the ViewGroup directly holding the first TextView whose
     * whole text equals text, or null if there is none. For example, a cell with an icon and a
     * TextView reading 美食 yields the cell, not the TextView, so a click lands on the cell.
     */
    private static View cellWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                    // The parent is returned rather than the TextView because the clickable cell
                    // is the group around the label.
                    return view;
                }
                // Children are searched in order, so the first match in layout order wins.
                View found = cellWithText(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void directoryOpensWithCategoriesAndBusinessesAndKeepsAFavourite() {
        // ParentId 0 makes this a first-level category, and its returned id links the two shops
        // below to it.
        long food = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "美食", "ParentId", 0);
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "老王火锅", "BusinessCategory", food, "IsCanBuy", 1);
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "小李烧烤", "BusinessCategory", food, "IsCanBuy", 1);
        // opened as the pay result's back opens it
        BusinessShopActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        final BusinessShopActivity directory = Robolectric.buildActivity(BusinessShopActivity.class,
                waitForStart(BusinessShopActivity.class)).setup().get();
        View page = directory.getWindow().getDecorView();
        // The whole decor view is searched because the category cells and the business list sit in
        // different views.
        waitFor(() -> cellWithText(page, "美食") != null && containsText(page, "老王火锅") && containsText(page, "小李烧烤"));

        ListView businesses = (ListView) directory.findViewById(R.id.listView);
        // The header count is the position of the first business row, past any header views.
        int first = businesses.getHeaderViewsCount();
        // Which business comes first is not fixed, so its name is read from the detail page and
        // compared later.
        businesses.getAdapter().getView(first, null, businesses).performClick();
        BusinessShopDetailActivity detail = Robolectric.buildActivity(BusinessShopDetailActivity.class,
                waitForStart(BusinessShopDetailActivity.class)).setup().get();
        String name = ((TextView) detail.findViewById(R.id.shopNameView)).getText().toString();
        detail.findViewById(R.id.collectionView).performClick();
        // The favourite button shows as selected once the favourite has been saved.
        waitFor(() -> detail.findViewById(R.id.collectionView).isSelected());

        cellWithText(page, "我的收藏").performClick();
        final BusinessShopListActivity favourites = Robolectric.buildActivity(BusinessShopListActivity.class,
                waitForStart(BusinessShopListActivity.class)).setup().get();
        final ListView listView = (ListView) favourites.findViewById(R.id.listView);
        // Exactly one favourite is expected, and it must be the business opened above.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        assertEquals(name, ((com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo) listView.getAdapter().getItem(0)).getBusinessName());
    }

    @Test
    public void childCategoryOpensItsBusinesses() {
        long food = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "美食", "ParentId", 0);
        // Two children of food are added. The second shop below uses hotpot + 1, and the test only
        // needs that id to differ from hotpot.
        long hotpot = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "火锅", "ParentId", food);
        server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "烧烤", "ParentId", food);
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "老王火锅", "BusinessCategory", hotpot);
        server.addRecord(MOBILE, "businessshop", "shop", "BusinessName", "小李烧烤", "BusinessCategory", hotpot + 1);

        final BusinessCategoryTwoActivity two = Robolectric.buildActivity(BusinessCategoryTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessCategoryTwoActivity.class)
                        .putExtra("tag_parent", category(food, "美食"))).setup().get();
        // Waits for the child cells to load, then clicks the 火锅 cell, which opens that child's
        // business list.
        waitFor(() -> cellWithText(two.getWindow().getDecorView(), "火锅") != null);
        assertTrue(containsText(two.getWindow().getDecorView(), "烧烤"));
        cellWithText(two.getWindow().getDecorView(), "火锅").performClick();

        Intent shops = waitForStart(BusinessShopListActivity.class);
        final BusinessShopListActivity list = Robolectric.buildActivity(BusinessShopListActivity.class, shops).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        // Only the shop stored under hotpot is expected in this list.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        assertEquals("老王火锅", ((com.evrinor.web.model.ResponseModel.businessshop.BusinessShopInfo) listView.getAdapter().getItem(0)).getBusinessName());
    }

    @Test
    public void categoryWithoutChildrenShowsEmptyView() {
        // A first-level category with no children under it.
        long empty = server.addRecord(MOBILE, "businesscategory", "category", "CategoryName", "丽人", "ParentId", 0);
        final BusinessCategoryTwoActivity two = Robolectric.buildActivity(BusinessCategoryTwoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessCategoryTwoActivity.class)
                        .putExtra("tag_parent", category(empty, "丽人"))).setup().get();
        final ViewFlipper flipper = (ViewFlipper) two.findViewById(R.id.viewFlipper);
        // Child 1 of the flipper is taken as the empty view, which shows once the child-category
        // load returns nothing.
        waitFor(() -> flipper.getDisplayedChild() == 1);
    }
}
