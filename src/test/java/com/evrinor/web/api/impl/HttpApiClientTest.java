package com.evrinor.web.api.impl;

import static com.evrinor.web.AppTestSupport.startBackend;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * A request goes to the server address set in the preferences; when the server can't be reached
 * the call gives no result.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiClientTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unreachableServerGivesNoResult() throws Exception {
        server.stop();

        assertNull(new HttpApiClient().getUnixTimestamp());
    }
}
