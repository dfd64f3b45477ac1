package com.evrinor.web.api.impl;

import static com.evrinor.web.AppTestSupport.signIn;
import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;

import com.evrinor.web.model.RequestParameter.priceproduct.ContentParams;
import com.evrinor.web.model.RequestParameter.priceproduct.ProductParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.ProductDetailInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.backend.BackendServer;

/**
 * A product's content goes to the server as one JSON list of text and image entries and comes
 * back split into its text and its images.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceProductApiTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        signIn(server, "13800000064");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productContentComesBackAsTextAndImages() throws Exception {
        ContentParams text = new ContentParams();
        text.setType(1);
        text.setContent("产地直发");
        ContentParams image = new ContentParams();
        image.setType(2);
        image.setContent(server.url() + "/files/apple.png");
        ProductParams product = new ProductParams();
        product.setName("红富士苹果");
        product.setState(1);
        product.setContent(new Gson().toJson(Arrays.asList(text, image)));

        PriceProductApi api = new PriceProductApi();
        BaseEntry added = api.saveProduct(product, new ArrayList<String>(), 1);
        assertEquals("1", added.getStatus());
        String guid = (String) ((Map) added.getData()).get("Guid");

        ProductDetailInfo detail = api.fetchProductDetail(guid).getData();
        assertEquals("产地直发", detail.getProductTextContent());
        assertEquals(1, detail.getProductImageContent().size());
        assertEquals(server.url() + "/files/apple.png", detail.getProductImageContent().get(0).getServerUrl());
    }
}
