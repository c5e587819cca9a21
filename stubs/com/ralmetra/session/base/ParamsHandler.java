// Stand-in for the H5 SDK's request-parameter base class (vendor code, not served): the steps its
// session classes override.
package com.ralmetra.session.base;

import com.ralmetra.business.domain.ParamsCheckResult;

import java.util.Map;

public abstract class ParamsHandler {
    public abstract ParamsCheckResult checkParams(String params);

    public abstract void init();

    public abstract void prepare();

    public abstract ParamsCheckResult checkRequired();

    public abstract ParamsCheckResult checkFormat();

    public abstract ParamsCheckResult checkValues();

    public abstract Map<String, Object> buildParams();

    public abstract void process();

    public abstract String buildRequest();
}
