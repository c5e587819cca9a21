package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.database.liteormsource.db.enums.AssignType;

/**
 * Page configuration row of the user; PAGE_CFG is the JSON text, parsed into one of the two entities.
 */
public class UserPageCfg {
    /**
     * PAGE_ID is assigned by the app. Gson and Java serialization skip the two transient entities.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String PAGE_ID;
    public String PAGE_TYPE;
    public String PAGE_CFG;
    public String UPD_TIMESTAMP;
    public transient UserPageEntity userPageEntity;
    public transient UserFloorEntity userFloorEntity;
}
