package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.database.liteormsource.db.enums.AssignType;

/**
 * Common page configuration row; PAGE_CFG is the JSON text, parsed into one of the two entities.
 */
public class CommonPageCfg {
    /**
     * PAGE_ID is assigned by the app, not generated by the database.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String PAGE_ID;
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String PAGE_STATUS;
    public String UPD_TIMESTAMP;
    /**
     * Transient, so Gson and Java serialization leave the parsed entities out.
     */
    public transient ComPageEntity comPageEntity;
    public transient ComFloorEntity comFloorEntity;
}
