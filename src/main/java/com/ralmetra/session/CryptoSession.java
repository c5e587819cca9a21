/*
 * Holds one process-wide session object with a token, a session id and maps for headers and
 * extras. Each ParamsHandler step and release pass the receiver, any argument and a fixed index
 * from 13 to 22 to JniLib1577327913. Steps that return a value call cL and cast its Object result;
 * void steps call cV. getInstance creates the shared object on first use.
 */
package com.ralmetra.session;

import com.misarel.andJni.JniLib1577327913;
import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.session.base.ParamsHandler;

import java.util.Map;

/**
 * @noinspection ALL
 */
// Method bodies are provided by native code through JniLib1577327913.
public class CryptoSession extends ParamsHandler {

  public static CryptoSession instance = null;

  /**
   * The outer null check skips the lock once the object exists; the inner check stops two threads
   * that both saw null from each building an instance.
   */
  public static CryptoSession getInstance() {
    if (instance == null)
      synchronized (CryptoSession.class) {
        if (instance == null) {
          instance = new CryptoSession();
        }
      }
    return instance;
  }

  public final String tag = CryptoSession.class.getSimpleName();

  /**
   * Sixteen bytes, held once in a static field shared by every user of the class.
   */
  public static final byte[] EMPTY_IV = new byte[] {
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00,
      0x00, 0x00
  };

  public String token;

  public String sessionId;
  
  public String getSessionId() {
    return sessionId;
  }

  public Map<String, Object> headers;

  public Map<String, Object> extras;

  @Override
  public ParamsCheckResult checkParams(String parma) {
    // The index alone sets this call apart from the other forwarded ones; the cast throws
    // ClassCastException if cL returns anything but a ParamsCheckResult.
    return (ParamsCheckResult) JniLib1577327913.cL(this, parma, 13);
  }

  @Override
  public void init() {
    JniLib1577327913.cV(this, 14);
  }

  @Override
  public void prepare() {
    JniLib1577327913.cV(this, 15);
  }

  @Override
  public ParamsCheckResult checkRequired() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 16);
  }

  @Override
  public ParamsCheckResult checkFormat() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 17);
  }

  @Override
  public ParamsCheckResult checkValues() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 18);
  }

  @Override
  public Map<String, Object> buildParams() {
    return (Map) JniLib1577327913.cL(this, 19);
  }

  @Override
  public void process() {
    JniLib1577327913.cV(this, 20);
  }

  @Override
  public String buildRequest() {
    return (String) JniLib1577327913.cL(this, 21);
  }

   public void release() {
    // release uses index 22, the last of this class's range; ParamsBuilder's range starts at 23.
    JniLib1577327913.cV(this, 22);
  } 

}
