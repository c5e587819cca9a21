// Stand-in for the H5 SDK's JS bridge handler type (vendor code, not served): used as a map value type only.
package com.ralmetra.web.bridge.handler;

public interface JsCallback {
}
