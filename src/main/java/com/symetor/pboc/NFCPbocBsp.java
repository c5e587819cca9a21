/*
 * Binds the card layer to an NFC device and starts it. init stores the Android context on both
 * this object and the inner PBOCMSP before initialising the terminal, so that initialisation can
 * use it.
 */
package com.symetor.pboc;

import android.content.Context;
import android.nfc.Tag;

import logging.LogUtil2;

public class NFCPbocBsp extends PBOCBSP
{
  public NFCPbocBsp(PBOCDEVICE dev)
  {
    this.pbocSdMsp = new PBOCMSP(dev);
  }

  @Override
  public boolean init(Context mContext)
  {
    this.mContext = mContext;
    this.pbocSdMsp.setContext(mContext);
    try
    {
      boolean retFlag = this.pbocSdMsp.initiateCustomerTerminal();
      LogUtil2.log("初始化完成，结果为：" + retFlag);
      return retFlag;
    }
    catch (Exception e)
    {
      LogUtil2.log("NFCPbocFactory  ,init catch Exception\n" + e.toString());
    }return false;
  }

  /**
   * Swaps a newly detected NFC tag into the existing device and re-runs terminal initialisation,
   * keeping the context already set by init. Any exception is logged and gives false.
   */
  public boolean resetTag(Context mContext, Tag tag)
  {
    try
    {
      this.pbocSdMsp.device.tag = tag;
      return this.pbocSdMsp.initiateCustomerTerminal();
    }catch (Exception ex){
      LogUtil2.error(ex.toString());
    }return false;
  }
}
