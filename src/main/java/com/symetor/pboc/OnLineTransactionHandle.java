/*
 * Maps terminal type 9F35, P1 and CID 9F27 from the tag map to the step that follows online
 * processing, after updating the TSI.
 */
package com.symetor.pboc;

import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;

public class OnLineTransactionHandle 
{
   	public PBOC pboc=null;
   	public Map<String,TagLengthValue> Tag_Set=new HashMap<String,TagLengthValue>();
   	
   	public OnLineTransactionHandle(PBOC pboc,Map<String,TagLengthValue> Tag_Set)
   	{
   		this.pboc=pboc;
     		this.Tag_Set=Tag_Set;
   	}
	 
   	public int performOnLineTransactionHanle() throws Exception
    {
	 	int ret=-1;
	 	
	 	
     	String onLinePerformance = CommonHandle.getTagValue("9F35", this.Tag_Set);
     	String P1 = CommonHandle.getTagValue("P1", this.Tag_Set);
     	String AC = CommonHandle.getTagValue("9F27", this.Tag_Set);
     	
     	UpdateOperateResult.updateTSI(this.Tag_Set, 0x01, 0x06);
     	
     	boolean onLineFlag=false;
     	
     	if (!P1.equals("50") && !P1.equals("90"))
     	{			
     		onLineFlag = true;
     	}
     	else
     	{
     		onLineFlag = true;
     	}

     	if (onLineFlag)
     	{
       		// Terminal type "35" together with CID "80" selects offline decline. Every other pair
       		// selects completion.
       		if ((onLinePerformance.equals("35"))&& (AC.equals("80")) )
       		{
         		ret = PbocConstants.STEP_OFFLINE_DECLINE;
       		}
       		else
       		{
         		ret = PbocConstants.STEP_COMPLETION;
       		}
     	}

     	// This test runs last and overrides the earlier result. Because && binds tighter than ||,
     	// it reads (P1 "00" and AC "40" or "80") or (P1 "80" and AC "40"). For example, P1 "00",
     	// AC "80" and terminal type "35" first give offline decline, then reversal.
     	if ( (P1.equals("00")) && ((AC.equals("40")) || (AC.equals("80"))) || (P1.equals("80")) && (AC.equals("40")) )
     	{
       		ret = PbocConstants.STEP_REVERSAL;
     	}
	 	return ret;
    }
}
