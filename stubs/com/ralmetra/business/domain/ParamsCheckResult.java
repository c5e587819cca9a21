// Stand-in for the H5 SDK's parameter-check result (vendor code, not served): used as a return type only.
package com.ralmetra.business.domain;

public class ParamsCheckResult {
}
