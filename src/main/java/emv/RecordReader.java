package emv;

import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;

import java.util.HashMap;
import java.util.Map;

/**
 * READ RECORD of the application's files.
 */
public class RecordReader {

    public PBOC pboc = null;
    public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

    public RecordReader(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
        this.pboc = pboc;
        this.Tag_Set = Tag_Set;
    }

    /**
     * Reads every record the AFL (94) names into Tag_Set. The records it marks for offline data
     * authentication are kept under "SDA": for SFI 1 to 10 the content of the 70 template, for
     * higher SFIs the whole record.
     */
    public void readRecords() throws Exception {
        StringBuilder sda = new StringBuilder();
        String afl = CommonHandle.getTagValue("94", Tag_Set);
        // Each AFL entry is four bytes, or eight hex digits. A trailing part shorter than eight
        // digits is skipped.
        for (int i = 0; i + 8 <= afl.length(); i += 8) {
            // The SFI is the top five bits of the first byte. For example, 0x08 >> 3 gives SFI 1.
            int sfi = Integer.valueOf(afl.substring(i, i + 2), 16) >> 3;
            int first = Integer.valueOf(afl.substring(i + 2, i + 4), 16);
            int last = Integer.valueOf(afl.substring(i + 4, i + 6), 16);
            // This is the number of records, counted from first, that take part in offline data
            // authentication.
            int forAuth = Integer.valueOf(afl.substring(i + 6, i + 8), 16);
            for (int rec = first; rec <= last; rec++) {
                String record = readRecord(sfi, rec);
                if (record == null) {
                    throw new Exception("读记录失败，SFI=" + sfi + "，记录=" + rec);
                }
                String content = putRecord(record);
                // With first 1 and forAuth 2, records 1 and 2 are appended. With forAuth 0, none
                // are.
                if (rec < first + forAuth) {
                    sda.append(sfi <= 10 ? content : record);
                }
            }
        }
        // The SDA entry is stored even when no record is marked, and its value is then empty.
        Tag_Set.put("SDA", new TagLengthValue("", sda.toString(), "b"));
    }

    /**
     * The AFL records, then the transaction log.
     */
    public void readRecordsFull() throws Exception {
        readRecords();
        readRecordsQpboc();
    }

    /**
     * Reads the transaction log that the log entry (9F4D: SFI, number of records) names, the
     * records in the log format 9F4F, and keeps them one after another under "LOG".
     */
    public void readRecordsQpboc() throws Exception {
        String logEntry = CommonHandle.getTagValue("9F4D", Tag_Set);
        StringBuilder log = new StringBuilder();
        // Any other length, including an empty 9F4D, leaves LOG empty.
        if (logEntry.length() == 4) {
            int sfi = Integer.valueOf(logEntry.substring(0, 2), 16);
            int count = Integer.valueOf(logEntry.substring(2, 4), 16);
            for (int rec = 1; rec <= count; rec++) {
                String record = readRecord(sfi, rec);
                if (record == null) {
                    // A record the card refuses ends the log, and the records read before it are
                    // kept. readRecords throws in the same case.
                    break;
                }
                log.append(record);
            }
        }
        Tag_Set.put("LOG", new TagLengthValue("", log.toString(), "b"));
    }

    /** The record without its status word, or null when the card has none. */
    private String readRecord(int sfi, int rec) throws Exception {
        // P2 is the SFI shifted left three bits with 0x04 set, which reads record P1. For example,
        // SFI 1 and record 2 give 00B2020C00.
        String apdu = "00B2" + String.format("%1$02X", rec) + String.format("%1$02X", (sfi << 3) | 0x04) + "00";
        String resp = pboc.RunScript(apdu);
        // A reply of only 9000 with no data counts as no record.
        if (resp == null || !resp.endsWith("9000") || resp.length() <= 4) {
            return null;
        }
        return resp.substring(0, resp.length() - 4);
    }

    /** Puts the objects of a 70 record template into Tag_Set and gives the template's content. */
    private String putRecord(String record) {
        Map<String, TagLengthValue> template = new HashMap<String, TagLengthValue>();
        // There are two parses. The first finds the 70 template in the record, and the second
        // splits its content into data objects.
        CommonHandle.parseOnLineResponseData(template, record);
        String content = CommonHandle.getTagValue("70", template);
        Map<String, TagLengthValue> objects = new HashMap<String, TagLengthValue>();
        CommonHandle.parseOnLineResponseData(objects, content);
        for (Map.Entry<String, TagLengthValue> e : objects.entrySet()) {
            // A tag that appears in several records keeps the value from the last one read. Each
            // value gets the format type of its tag.
            Tag_Set.put(e.getKey(), new TagLengthValue(e.getValue().getLength(), e.getValue().getValue(),
                    CommonHandle.getFormatDataType(e.getKey())));
        }
        return content;
    }
}
