package common;

/**
 * Codes shared by the PBOC engine steps. FIRST_AC and SECOND_AC are the GENERATE AC sequence
 * numbers that CommonHandle.generateAC compares with AC_FIRST and AC_SECOND, so they agree.
 */
public class PbocConstants {

    /** Card types read from the last six digits of the AID. */
    public static final int CARD_TYPE_DEFAULT = 0;
    /**
     * The values are matched by number, so renumbering them changes how AIDs are classified.
     */
    public static final int CARD_TYPE_010101 = 1;
    public static final int CARD_TYPE_010102 = 2;
    public static final int CARD_TYPE_010106 = 3;

    /** Registered application provider id of the PBOC applications. */
    public static final String AID_PREFIX = "A000000333";

    public static final int VERIFY_MODE_DEFAULT = 0;

    /** GENERATE AC sequence: first or second cryptogram. */
    public static final int AC_FIRST = 1;
    public static final int AC_SECOND = 2;
    /**
     * Defined as aliases, so the two names can never hold different numbers.
     */
    public static final int FIRST_AC = AC_FIRST;
    public static final int SECOND_AC = AC_SECOND;

    /** Next step after online transaction handling and online response handling. */
    public static final int STEP_COMPLETION = 1;
    /**
     * The step codes 1 to 6 must stay distinct because the next step is chosen by value.
     */
    public static final int STEP_ISSUER_AUTH = 2;
    public static final int STEP_ISSUER_AUTH_PASSED = 3;
    public static final int STEP_ISSUER_AUTH_FAILED = 4;
    public static final int STEP_OFFLINE_DECLINE = 5;
    public static final int STEP_REVERSAL = 6;
    /** The online response asks for issuer authentication. */
    public static final int BANK_VERIFY_RESULT = STEP_ISSUER_AUTH;

    /** Outcome of the transaction end handling. */
    public static final int APPROVE = 0;
    public static final int DECLINE = 1;

    /** Online status handed to the online response handling. A response counts as online success. */
    public static final int ONLINE_RESPONSE_STATUS = 0;
    /**
     * The same value as ONLINE_RESPONSE_STATUS: a response counts as success.
     */
    public static final int ONLINE_SUCCESS = ONLINE_RESPONSE_STATUS;
    public static final int ONLINE_APPROVED_STATUS = 1;
    /**
     * Boxed, unlike the other codes: compare it by value, with equals or against an int, and not
     * with == against another Integer.
     */
    public static final Integer ONLINE_STATUS_FAILED = 2;
}
