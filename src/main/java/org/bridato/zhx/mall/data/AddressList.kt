package org.bridato.zhx.mall.data

/**
 * 一页收货地址，total 为地址总数
 */
data class AddressList(val results: MutableList<Address>, val total: Int)
