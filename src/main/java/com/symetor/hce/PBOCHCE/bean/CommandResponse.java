package com.symetor.hce.PBOCHCE.bean;

/**
 * Reply to a TSM command (verification code requests and checks): status code and text.
 */
public class CommandResponse extends Response1004 {
}
