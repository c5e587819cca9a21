// Stand-in for the card OCR SDK's bank card scan screen (vendor SDK with native recognition, not
// served): the scanner its subclass reads the camera from.
package com.sensetime.bankcard;

import android.app.Activity;

import com.sensetime.card.CardScanner;

public class BankCardActivity extends Activity {
    private final CardScanner cardScanner = new CardScanner();

    public CardScanner getCardScanner() {
        return cardScanner;
    }
}
