package com.symetor.framework.pageConfig.Bean;

/**
 * Parsed PAGE_CFG of a page configuration row.
 */
public class UserPageEntity {
}
