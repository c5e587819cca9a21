/*
 * Collects the parts of a request in public fields: method, URL, body, and maps of query
 * parameters, headers, cookies and form fields. Each ParamsHandler step, plus addParams and clear,
 * goes to JniLib1577327913 with an index from 23 to 33. Unlike the two session classes it has no
 * shared instance, so each caller creates and owns its own builder.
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
public class ParamsBuilder extends ParamsHandler {

  public static String TAG = "c";

  public String method;
  public String url;
  public String body;

  public Map<String, Object> queryParams;
  public Map<String, Object> headers;
  public Map<String, Object> cookies;
  public Map<String, Object> formParams;

  public ParamsBuilder addParams(Map<String, Object> formParams) {
    // Returns a ParamsBuilder, so further calls can be chained on the result.
    return (ParamsBuilder) JniLib1577327913.cL(this, formParams, 23);
  }

  @Override
  public ParamsCheckResult checkParams(String parma) {
    return (ParamsCheckResult) JniLib1577327913.cL(this, parma, 24);
  }

  @Override
  public void init() {
    JniLib1577327913.cV(this, 25);
  }

  @Override
  public void prepare() {
    JniLib1577327913.cV(this, 26);
  }

  @Override
  public ParamsCheckResult checkRequired() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 27);
  }

  @Override
  public ParamsCheckResult checkFormat() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 28);
  }

  @Override
  public ParamsCheckResult checkValues() {
    return (ParamsCheckResult) JniLib1577327913.cL(this, 29);
  }

  @Override
  public Map<String, Object> buildParams() {
    // The raw Map cast is unchecked, so an entry of an unexpected type fails only where it is
    // read.
    return (Map) JniLib1577327913.cL(this, 30);
  }

  @Override
  public void process() {
    JniLib1577327913.cV(this, 31);
  }

  @Override
  public String buildRequest() {
    return (String) JniLib1577327913.cL(this, 32);
  }
  
  public void clear() {
    JniLib1577327913.cV(this, 33);
  }


}
