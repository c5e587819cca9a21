package com.symetor.framework.transaction.voiceprint.switchrequest;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class PCBaseResponse  extends MbsTransactionResponse{
	
	/**
	 * Starts as an empty list, so callers get an empty list rather than null unless setParamArray
	 * is given null.
	 */
	public ArrayList<ParamArray> ParamArray=new ArrayList<ParamArray>();
	
	/**  
	* @return the ParamArray  
	*/
	public ArrayList<ParamArray> getParamArray() {
		return ParamArray;
	}

	/**  
	* @param paramArray the ParamArray to set  
	*/
	public void setParamArray(ArrayList<ParamArray> paramArray) {
		ParamArray = paramArray;
	}

	public String Result;
	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String Type;
	
	/**  
	* @return the type  
	*/
	public String getType() {
		return Type;
	}

	/**  
	* @param type the type to set  
	*/
	public void setType(String type) {
		Type = type;
	}

	public String errMsg;

	/**  
	* @return the errMsg  
	*/
	public String getErrMsg() {
		return errMsg;
	}

	/**  
	* @param errMsg the errMsg to set  
	*/
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * This inner class is not static, so each instance is tied to an enclosing PCBaseResponse and
	 * cannot be created without one.
	 */
	public class ParamArray implements Serializable {
	   public String ParamValue;
	   public String ParamName;
	   public String GroupId;
	   public String Time;
	}
	
	
}
