package com.symetor.framework.security.base;

/**
 * Implemented by the activity hosting a SimpleListenerFragment; the fragment talks to its host
 * through it.
 */
public interface SimpleFragmentListener {
}
