/*
 * Names the two selection modes, Single and Multiple.
 */
package com.symetor.framework.ui.component.swipelayout.util;

public class Attributes {
	
	public enum Mode {
		Single, Multiple
	}    
}
