/*
 * Holds one TLV entry's length, value and data type as public mutable strings, set together by the
 * constructor or one at a time by setters.
 */
package com.symetor.pboc;

/**
 * @ClassName: TagLengthValue
 * @Description: Tag,Length<TLV>
 *
 */
public class TagLengthValue  {
    public String Length = "";
    public String Value = "";
    public String dataType = "";

    /**
     * Overwrites every field's empty-string default, so a null argument leaves that field null.
     */
    public TagLengthValue(String Length, String Value, String DataType) {
        this.Length = Length;
        this.Value = Value;
        this.dataType = DataType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getLength() {
        return Length;
    }

    public String getValue() {
        return Value;
    }

    public void setLength(String length) {
        Length = length;
    }

    public void setValue(String value) {
        Value = value;
    }

    public void setDataType(String DataType) {
        this.dataType = DataType;
    }

}
