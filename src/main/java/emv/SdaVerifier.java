package emv;

import com.symetor.pboc.Authentication;
import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;
import com.symetor.pboc.UpdateOperateResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Static data authentication.
 */
public class SdaVerifier {

    public PBOC pboc = null;
    public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public SdaVerifier(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
        this.pboc = pboc;
        this.Tag_Set = Tag_Set;
    }

    /**
     * When the AIP (82) offers SDA (byte 1 bit 7): recovers the issuer public key from its
     * certificate (90) with the CA key (8F), then checks the signed static application data (93)
     * against the records kept under "SDA". A failure sets TVR byte 1 bit 7, and the TSI records
     * that authentication was performed. Without SDA, TVR byte 1 bit 8 (not performed) is set.
     * off_lineauthen keeps the method: 0 SDA, -1 none.
     */
    public void performSda() throws Exception {
        // Any AIP without bit 7 of byte 1 set, including a missing 82, is handled as no offline
        // authentication.
        if (CommonHandle.getDesignateCharactor(CommonHandle.getTagValue("82", Tag_Set), 1, 7) != 1) {
            Tag_Set.put("off_lineauthen", new TagLengthValue("01", "-1", "n"));
            UpdateOperateResult.updateTVR(Tag_Set, 1, 8);
            return;
        }
        Tag_Set.put("off_lineauthen", new TagLengthValue("01", "0", "n"));
        // The TSI bit is set before the check runs, so it is set whether SDA passes or fails.
        UpdateOperateResult.updateTSI(Tag_Set, 1, 8);
        Authentication authentication = new Authentication(pboc, Tag_Set);
        // The second step runs only when the first one returns true.
        if (authentication.performAuthentication(0, 0)) {
            authentication.performAuthentication(3, 0);
        }
    }
}
