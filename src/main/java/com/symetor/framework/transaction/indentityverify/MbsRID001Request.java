/*
 * Builds the RID001 request sent to the MBS address instead of through the security server. The
 * constructor sets the target URL right away. Annotated fields hold the standard parameters. The
 * public param map lets callers add extra values, which overrideParams copies into
 * sameLvlJsonValue at the same level.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The "_s" fields at the end have no checker annotation, so they keep the default rule, like ID
 * and NAME.
 */
public class MbsRID001Request extends MbsRequest<MbsRID001Response> {
	@TransactionRequest.Parameter
	public String txCode="RID001";
	@TransactionRequest.Parameter
	public String ID="";
	@TransactionRequest.Parameter
	public String NAME="";
	@TransactionRequest.Parameter
	public String BANK_CODE="";
	@TransactionRequest.Parameter
	public String USER_CODE="";
	@TransactionRequest.Parameter
	public String BUSINESS_CODE="";
	@TransactionRequest.Parameter
	public String ENTRUST_DATE="";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String VALID_BEGIN="";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String SCENE_LABEL="";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String USER_NAME="";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull=false)
	public String REMARK="";
	@TransactionRequest.Parameter
	public String channel_id_s="";
	@TransactionRequest.Parameter
	public String INM_ORG_TELLER_ID_s="";
	@TransactionRequest.Parameter
	public String branch_id_s="";
	@TransactionRequest.Parameter
	public String requester_id_s="";
	@TransactionRequest.Parameter
	public String INM_OPR_VR_ID_s="";

	/**
	 * Extra values that overrideParams merges in; setParam does not write this field, so it is
	 * filled only by assigning it directly.
	 */
	public HashMap<String, String> param;


	public MbsRID001Request() {
		super(MbsRID001Response.class);
		init();
	}


	/**
	 * The URL is the MBS host joined to the path stored under MBSBANKURL, read each time a request
	 * is constructed.
	 */
	private void init() {
		setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
	}

	/**
	 * Does nothing while param is null; otherwise puts every entry into sameLvlJsonValue, where an
	 * existing key takes the value from param.
	 */
	@Override
	public void overrideParams() {
		if (param != null) {
			sameLvlJsonValue.putAll(param);
		}
	}

	/**
	 * Sends the map through addTransParams instead of storing it in param, so these values are not
	 * included in the overrideParams merge.
	 */
	public void setParam(HashMap<String, String> param) {
		addTransParams(param);
	}

	/**
	 * Only delegates, so it gives the same result as the base method.
	 */
	@Override
	public void addTransParams(Map<String, String> addParamsMap) {
		super.addTransParams(addParamsMap);
	}
}
