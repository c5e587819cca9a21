/*
 * Checks that EbsSJPX01Request.append expands a @TransactionRequest.Parameter field holding a List
 * into one name=value pair per item in the '&'-joined parameter string. The application context is
 * set before the request is built.
 */
package com.symetor.framework.transaction.ebank;

import static org.junit.Assert.assertTrue;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.signContract.EbsSJPX01Request;
import com.symetor.framework.util.CcbContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The parameter string a net bank request assembles before it is encrypted into ccbParam.
 */
@RunWith(RobolectricTestRunner.class)
public class EbsP3RequestTest {

    /**
     * A static nested subclass, so it can be created without an outer instance, adding one
     * list-valued parameter with two items.
     */
    public static class ListRequest extends EbsSJPX01Request {
        @TransactionRequest.Parameter
        public List<String> Acc_No = Arrays.asList("6217001", "6217002");
    }

    @Test
    public void listItemsBecomeSeparatePairs() {
        CcbContextUtils.getCcbContext().setApplicationContext(RuntimeEnvironment.getApplication());
        ListRequest request = new ListRequest();
        StringBuilder builder = new StringBuilder();
        // The request is passed both as receiver and as the object whose parameter fields are
        // read.
        request.append(builder, request);
        // Pairs are checked by membership, so their order and any base-class parameters don't
        // matter; the failure message shows the whole string.
        List<String> pairs = Arrays.asList(builder.toString().split("&"));
        assertTrue(builder.toString(), pairs.contains("Acc_No=6217001"));
        assertTrue(builder.toString(), pairs.contains("Acc_No=6217002"));
    }
}
