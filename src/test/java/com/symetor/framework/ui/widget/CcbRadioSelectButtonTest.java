/*
 * Clicks the right text view of a button with no listener set and checks the selected status
 * becomes RIGHT, so selection works without a listener.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CcbRadioSelectButtonTest {

    @Test
    public void tapWithoutListenerSelectsTheTappedSide() {
        CcbRadioSelectButton button = new CcbRadioSelectButton(RuntimeEnvironment.getApplication());
        button.rightTextView.performClick();
        assertEquals(CcbRadioSelectButton.RIGHT, button.getSelectedStatus());
    }
}
