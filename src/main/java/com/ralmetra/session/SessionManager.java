/*
 * Keeps one shared session object with a user id, a channel, a token and maps of parameters and
 * extras. Its ParamsHandler steps, putParam and reset go to JniLib1577327913 with indices 2 to 12,
 * the lowest of the three classes. Value-returning calls cast the Object from cL; void ones use
 * cV. putParam returns a SessionManager, so key-value pairs can be added in a chain.
 */
package com.ralmetra.session;

import com.misarel.andJni.JniLib1577327913;
import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.session.base.ParamsHandler;

import java.util.Map;

// Method bodies are provided by native code through JniLib1577327913.
public class SessionManager extends ParamsHandler {

  public static SessionManager instance;

  /**
   * Same double check as in CryptoSession: lock only while the instance is still null, then check
   * again inside the lock so only one is created.
   */
  public static SessionManager getInstance() {
    if (instance == null)
      synchronized (SessionManager.class) {
        if (instance == null) {
          instance = new SessionManager();
        }
      }
    return instance;
  }

  public final String tag = SessionManager.class.getSimpleName();

  public String userId;

  public String channel;

  public String token;

  public Map<String, Object> params;

  public Map<String, Object> extras;

  @Override
  public ParamsCheckResult checkParams(String parma) {
    return (ParamsCheckResult) JniLib1577327913.cL(this, parma, 2);
  }

  @Override
  public void init() {
    JniLib1577327913.cV(this, 3);
  }

  public SessionManager putParam(String key, String value) {
    return (SessionManager) JniLib1577327913.cL(this, key, value, 4);
  }

  @Override
  public void prepare() {
    JniLib1577327913.cV(this, 5);
  }

  @Override
  public ParamsCheckResult checkRequired() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 6);
  }

  @Override
  public ParamsCheckResult checkFormat() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 7);
  }

  @Override
  public ParamsCheckResult checkValues() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 8);
  }

  @Override
  public Map<String, Object> buildParams() {
    return (Map) JniLib1577327913.cL(this, 9);
  }

  @Override
  public void process() {
    JniLib1577327913.cV(this, 10);
  }

  @Override
  public String buildRequest() {
    // The String cast throws ClassCastException if cL returns any other type; a null result passes
    // through unchanged.
    return (String) JniLib1577327913.cL(this, 11);
  }

  public void reset() {
    JniLib1577327913.cV(this, 12);
  }

}
