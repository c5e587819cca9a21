// Stand-in for the H5 SDK's page presenter (vendor code, not served): used as a field type only.
package com.ralmetra.presenter;

public class CcbPresenter {
}
