/*
 * Describes the CommFaceModelVerify face-model check as a request object that the security-server
 * routing base sends. Each public field marked with TransactionRequest.Parameter is one named
 * parameter, and its initial value is what goes out unless the caller assigns it first. The
 * generic argument and the constructor both tie the request to CommFaceModelVerifyResponse, which
 * receives the reply. The class adds no steps of its own to parameter handling.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;

/**
 * 人脸模型验证交易请求
 */

public class CommFaceModelVerifyRequest extends SecurityServerTxRouteRequest<CommFaceModelVerifyResponse> {

	/**
	 * Fixed transaction code that names the operation; leave it unchanged or the reply will not
	 * match CommFaceModelVerifyResponse.
	 */
	@TransactionRequest.Parameter
	public String txCode="CommFaceModelVerify";

	@TransactionRequest.Parameter
	public String SYSTEM_TIME="";

	@TransactionRequest.Parameter
	public String Comm_Auth_Fields="";

	@TransactionRequest.Parameter
	public String Stm_Chnl_ID="";

	@TransactionRequest.Parameter
	public String Stm_Chnl_Txn_CD="";

	@TransactionRequest.Parameter
	public String Cst_Nm="";

	@TransactionRequest.Parameter
	public String CrdTp_Cd="";

	@TransactionRequest.Parameter
	public String Crdt_No="";

	@TransactionRequest.Parameter
	public String Br_ID = "";

	@TransactionRequest.Parameter
	public String Rmrk_1_Rcrd_Cntnt = "";

	/**
	 * The plain base64 field is marked notNull=false, while the encrypted base64 field below has
	 * no checker annotation and stays under the default rule.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String base64_ECD_Txn_Inf = "";

	@TransactionRequest.Parameter
	public String base64_Ecrp_Txn_Inf = "";

	/**
	 * From here to the end of the fields, every device, location and reserve field is marked
	 * notNull=false, so an empty string is a valid default for each.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Br_ID_Inf="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Geo_Lo_ID="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Mftr_Idr_CD="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Mftr_Str_VNo="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Ftr_Col_TmnlInf="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Tmnl_Eqmt_No="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Tmnl_Eqmt_VNo="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Eqmt_Modl_VNo="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Eqmt_Ctfn_CD="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Usr_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Eqmt_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Aflt_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Rsrv_1_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Rsrv_2_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Rsrv_3_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Rsrv_4_Inf_Dsc="";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String Rsrv_5_Inf_Dsc="";

	/**
	 * Adds nothing to the base step, so the parameters that go out are exactly the annotated
	 * fields.
	 */
	@Override
	public void overrideParams() {
		super.overrideParams();
	}


	/**
	 * Passes the response class to the base, and it must agree with the generic type argument
	 * above.
	 */
	public CommFaceModelVerifyRequest() {
		super(CommFaceModelVerifyResponse.class);
	}
}
