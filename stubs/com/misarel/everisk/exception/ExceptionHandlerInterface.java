// Stand-in for the risk loader's exception callback type (vendor code, not served): used as a type only.
package com.misarel.everisk.exception;

public interface ExceptionHandlerInterface {
}
