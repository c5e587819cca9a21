/*
 * Mutable holder for an integer type plus account, service and mobile-phone strings.
 */
package org.bridato.zhx.data

class WalletH5ReturnData(var type : Int,var Cptl_AccNo: String,var Svc_ID: String,var TelCtcMod_MblPh_No: String) {
}
