package com.symetor.framework.database.liteormsource.db.enums;

/**
 * relation
 */
public enum Relation {

    ManyToMany,

    /**  primary  --> foreign */
    OneToMany,

    /** foreign --> primary */
    ManyToOne,

    /** primary --> primary */
    OneToOne
}
