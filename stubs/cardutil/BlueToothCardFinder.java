// Stand-in for the bracelet's card search (the bracelet and its bluetooth SDK are not on this
// machine): no bracelet answers, so no card is found.
package cardutil;

import android.content.Context;

import com.symetor.bean.BlueDevice;

import java.util.ArrayList;
import java.util.List;

public class BlueToothCardFinder {

    public static List<CardInfo> findCards(Context context, BlueDevice device) {
        return new ArrayList<CardInfo>();
    }
}
