package keystore;

import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.TagLengthValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The certification authority public keys the terminal knows, read from the resource
 * keystore/capk.txt: one key a line as TLV hex (9F06 RID, 9F22 index, DF02 modulus, DF04
 * exponent). The card schemes issue these keys; none ship with the app.
 */
public class CaPublicKeyStore {

    public static final String RESOURCE = "keystore/capk.txt";

    public List<Map<String, String>> keys = new ArrayList<Map<String, String>>();

    public CaPublicKeyStore() {
        InputStream in = CaPublicKeyStore.class.getClassLoader().getResourceAsStream(RESOURCE);
        // Without the resource the list stays empty, and getKeyByIndex always returns null.
        if (in == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Map<String, TagLengthValue> tlv = new HashMap<String, TagLengthValue>();
                CommonHandle.parseOnLineResponseData(tlv, line);
                // Only the values are kept; the lengths and format types are dropped.
                Map<String, String> key = new HashMap<String, String>();
                for (Map.Entry<String, TagLengthValue> e : tlv.entrySet()) {
                    key.put(e.getKey(), e.getValue().getValue());
                }
                keys.add(key);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The key whose index (9F22) is index, or null. */
    public Map<String, String> getKeyByIndex(int index) {
        for (Map<String, String> key : keys) {
            String keyIndex = key.get("9F22");
            // The index is compared as hex, so "09" matches 9. The first key with that index is
            // returned.
            if (keyIndex != null && Integer.valueOf(keyIndex, 16) == index) {
                return key;
            }
        }
        return null;
    }

    /** The value of tag in the key, "" when the key or the tag is missing. */
    public String getValue(String tag, Map<String, String> key) {
        if (key == null || key.get(tag) == null) {
            return "";
        }
        return key.get(tag);
    }
}
