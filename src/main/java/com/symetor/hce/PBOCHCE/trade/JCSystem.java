package com.symetor.hce.PBOCHCE.trade;

/**
 * JCSystem Class
 * 
 * This class contains system information used to control on-card interactions.
 * In this emulated environment transactions do nothing and transient arrays
 * are plain arrays.
 */
public final class JCSystem {
    
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    
    //...transient event codes:
    
    /**
     * The transient object is cleared on card reset.
     */
    static public final byte CLEAR_ON_RESET = (byte)0x01;
    
    /**
     * The transient object is cleared on applet deselection.
     */
    static public final byte CLEAR_ON_DESELECT = (byte)0x02;
    
    
    // =======================================================================
    /**
     * Object class is object
     */
    public static final byte JC_OBJECT_CLASS = 14;
    
    /**
     * Object class is boolean
     */
    public static final byte JC_BOOLEAN_CLASS = 10;
    
    /**
     * Object class is byte.
     */
    public static final byte JC_BYTE_CLASS  = 11;
    
    /**
     * Object class is short.
     */
    public static final byte JC_SHORT_CLASS = 12;
    
    // =======================================================================
    public static final byte NOT_A_TRANSIENT_OBJECT = 0;

    /**
     * The object is a transient array or an array field of a transient object.
     * The contents of this transient array reverts to its default state whenever 
     * the card is reset.
     */
    public static final byte MEMORY_TYPE_TRANSIENT_RESET = 1;

    /**
     * The object is a transient array or an array field of a transient object.
     * The contents of this transient array reverts to its default state 
     * whenever any applet on the card is deselected.
     */
    public static final byte MEMORY_TYPE_TRANSIENT_DESELECT = 2;

    /**
     * The object is a persistent array or a persistent object
     */
    public static final byte MEMORY_TYPE_PERSISTENT = 0;
    
//////////////////////////////////////////////////////////////////////////////
    // constructor
    //////////////////////////////////////////////////////////////////////////////    
    
    public JCSystem() {
        
    }
    
    /**
     * beginTransaction service - do nothing on emulate environment
     */
    static public void beginTransaction() {
    }
    
    /**
     * abortTransaction service - do nothing on emulate environment
     */
    static public void abortTransaction() {
    }
    
    /**
     * commitTransaction service - do nothing on emulate environment
     */
    static public void commitTransaction() {
    }

    static public short getVersion() {
        // Packs version 2.2 with the major number in the high byte and the minor in the low byte:
        // 0x0202.
        return 0x02 << 8 | 0x02;
    }
    
    static public byte getTransactionDepth() {
        // Always 0 because beginTransaction opens nothing, so code that branches on an open
        // transaction always takes the no-transaction path.
        return (byte) 0;
    }
    
    /**
     * JCSystem.makeTransientShortArray service - simply return a short array.
     */
    static public short[] makeTransientShortArray(
            short length, 
            byte event) throws NegativeArraySizeException 
    {
        // The event code is ignored. The array is ordinary heap memory that nothing clears on
        // reset or deselect, so callers must clear it themselves where that matters. A negative
        // length throws NegativeArraySizeException.
        return new short[length];
    }
    
    /**
     * Every object is reported as NOT_A_TRANSIENT_OBJECT, including arrays from the makeTransient
     * methods, so this cannot tell them apart.
     */
    public static byte isTransient(Object theObj) {
        return NOT_A_TRANSIENT_OBJECT;
    }
    
    static public Object[] makeTransientObjectArray(
            short length, 
            byte event) throws NegativeArraySizeException
    {
        // As with the short variant, the event is ignored and an ordinary array is returned.
        return new Object[length];
    }
    
    /**
     * JCSystem.makeTransientByteArray service - simply return a byte array.
     */
    static public byte[] makeTransientByteArray(
            short ArrayLen, 
            byte Type){
        // Type is ignored just like event. A negative ArrayLen throws NegativeArraySizeException.
        return new byte[ArrayLen];
    }

}
