// Stand-in for the card OCR SDK's camera scanner (vendor SDK with native recognition, not served): it
// holds the camera in the private field mCamera, which the wrapper screens read by reflection. No
// camera is opened here.
package com.sensetime.card;

import android.hardware.Camera;

public class CardScanner {
    private Camera mCamera;
}
