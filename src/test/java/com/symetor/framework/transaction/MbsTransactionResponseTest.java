package com.symetor.framework.transaction;

import static org.junit.Assert.assertEquals;

import com.symetor.common.net.httpconnection.MbsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The standard reply of a wallet SDK transaction, read by a caller that waits for the result.
 */
@RunWith(RobolectricTestRunner.class)
public class MbsTransactionResponseTest {

    public static class NameResponse extends MbsTransactionResponse {
        public String name;
    }

    @Test
    public void successWithAnEmptyErrCodeGivesTheResult() throws Exception {
        MbsResult reply = new MbsResult(true);
        reply.setResponseCode(200);
        reply.setString("{\"response\":[{\"status\":\"01\",\"result\":{\"errCode\":\"\",\"name\":\"Li\"}}]}");
        NameResponse response = new NameResponse();
        NameResponse parsed = response.parseResult(reply, null, "NPP002", null);
        assertEquals("Li", parsed.name);
    }
}
