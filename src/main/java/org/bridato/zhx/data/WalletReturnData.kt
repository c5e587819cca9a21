/*
 * Immutable value class with seven constructor fields; equals, hashCode and copy come from the
 * data class, and toString is written by hand.
 */
package org.bridato.zhx.data

data class WalletReturnData(val Crdt_No: String, val Cst_Nm: String,val Svc_ID : String,val Cptl_AccNo : String,
                            val Open_ID : String,val IsOpenFacePay : String,val type: Int) {

    /**
     * Lists all seven properties in constructor order, quoting each String value but not the Int
     * type.
     */
    override fun toString(): String {
        return "WalletReturnData(Crdt_No='$Crdt_No', Cst_Nm='$Cst_Nm', Svc_ID='$Svc_ID', Cptl_AccNo='$Cptl_AccNo', Open_ID='$Open_ID', IsOpenFacePay='$IsOpenFacePay', type=$type)"
    }
}
