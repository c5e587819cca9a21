package com.symetor.common.param;

import com.symetor.framework.database.liteormsource.db.annotation.Table;

/**
 * One common parameter of the bank (table Param of Common.db).
 */
@Table("Param")
public class CommonParamDBItem {
    /**
     * The field names are the column names of table Param.
     */
    public String AppName;
    public String ParamName;
    public String ParamValue;
    public String TimeStamp;
}
