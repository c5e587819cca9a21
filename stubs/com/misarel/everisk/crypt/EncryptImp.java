// Stand-in for the risk loader's cipher type (vendor code, not served): used as a field type only.
package com.misarel.everisk.crypt;

public class EncryptImp {
}
