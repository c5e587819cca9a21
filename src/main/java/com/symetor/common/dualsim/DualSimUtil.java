package com.symetor.common.dualsim;

import org.json.JSONArray;
import org.json.JSONObject;

public class DualSimUtil {

    /**
     * True when the SIM has a real IMSI that none of the collected entries already has.
     */
    public static boolean simFilter(JSONObject sim, JSONArray collected) {
        // optString gives "" for a missing IMSI, so absent and empty values are rejected alike.
        String imsi = sim.optString("IMSI");
        if (imsi.length() == 0 || "DEF_IMSI".equals(imsi)) {
            return false;
        }
        for (int i = 0; i < collected.length(); i++) {
            // Entries that are not objects are skipped.
            JSONObject other = collected.optJSONObject(i);
            if (other != null && imsi.equals(other.optString("IMSI"))) {
                return false;
            }
        }
        return true;
    }
}
