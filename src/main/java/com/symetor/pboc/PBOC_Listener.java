package com.symetor.pboc;

/**
 * Registered on a PBOC processor to follow its work.
 */
public interface PBOC_Listener {
}
