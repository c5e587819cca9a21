/*
 * Holds the values of one transfer request as public strings with matching getters and setters.
 * Every field starts as null, and nothing is checked or converted here, so callers must fill
 * whatever the request needs before reading it back.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 *	Transfer information	---amt:Remittance amount	---dPan：Card mask
 */
public class TransferBean {
	
	public String amt;
	public String dPan;
	
	public String REDEF_SVC;
	public String branchID;
	
	public String fivefive;
	
	public String collectionPan;
	public String validateDate;
	public String tax;
	
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getdPan() {
		return dPan;
	}
	public void setdPan(String dPan) {
		this.dPan = dPan;
	}
	public String getCollectionPan() {
		return collectionPan;
	}
	public void setCollectionPan(String collectionPan) {
		this.collectionPan = collectionPan;
	}
	public String getValidateDate() {
		return validateDate;
	}
	public void setValidateDate(String validateDate) {
		this.validateDate = validateDate;
	}
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getFivefive() {
		return fivefive;
	}
	public void setFivefive(String fivefive) {
		this.fivefive = fivefive;
	}
	public String getBranchID() {
		return branchID;
	}
	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}
	public String getREDEF_SVC() {
		return REDEF_SVC;
	}
	/**
	 * The parameter's lower-case first letter makes its name differ from the field's, which is why
	 * the assignment needs no this prefix.
	 */
	public void setREDEF_SVC(String rEDEF_SVC) {
		REDEF_SVC = rEDEF_SVC;
	}
	
	/**
	 * Declared apart from the other fields, but stored and read the same way.
	 */
	public String script;
	

	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
}
