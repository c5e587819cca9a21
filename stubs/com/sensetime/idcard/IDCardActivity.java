// Stand-in for the card OCR SDK's ID card scan screen (vendor SDK with native recognition, not
// served): the scanner and the pause/resume switch its subclass uses; detections arrive through
// onCardDetected.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sensetime.card.Card;
import com.sensetime.card.CardScanner;

public abstract class IDCardActivity extends Activity {
    private final CardScanner cardScanner = new CardScanner();
    public boolean scanning = true;

    public CardScanner getCardScanner() {
        return cardScanner;
    }

    public void pauseScanning() {
        scanning = false;
    }

    public void resumeScanning() {
        scanning = true;
    }

    public abstract void onCardDetected(Card card, Bitmap cardBitmap, Bitmap rectifiedBitmap, Bitmap faceBitmap);
}
