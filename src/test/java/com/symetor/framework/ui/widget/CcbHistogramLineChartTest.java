/*
 * Checks that the chart constructor refuses an attribute set giving neither label width nor label
 * height, raising a RuntimeException with that exact message.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CcbHistogramLineChartTest {

    @Test
    public void layoutWithoutLabelWidthOrHeightIsRefused() {
        // Built with no attributes, so neither size is set.
        final AttributeSet attrs = Robolectric.buildAttributeSet().build();
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new CcbHistogramLineChart(RuntimeEnvironment.getApplication(), attrs));
        assertEquals("must initialize xLableWidth or yLableHeight", e.getMessage());
    }
}
