package com.symetor.framework.database.liteormsource.db.enums;

/**
 * The way to generate primary key
 */
public enum AssignType {
    /**
     * With BY_MYSELF the caller supplies the key; with AUTO_INCREMENT the database assigns it.
     */
    BY_MYSELF,
    AUTO_INCREMENT

}
