package com.symetor.framework.pageConfig.Bean;

import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.database.liteormsource.db.enums.AssignType;

/**
 * One function of the function configuration: its id, names, state and the class that opens it.
 */
public class FunConfigEntity {
    /**
     * FUNC_ID is assigned by the app. FUNC_CONFDEPLOY copies every field into this class, so a new
     * field must be added there as well.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String FUNC_ID;
    public String FUNC_NAME;
    public String FUNC_DISP_NAME;
    public String FUNC_FLAG;
    public String FUNC_STATUS;
    public String FUNC_KEYWORD;
    public String FUNC_ICON;
    public String CLASS_NAME;
    public String UPD_TIMESTAMP;
}
