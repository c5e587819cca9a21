/*
 * Response type for a face library update that adds only its own serialVersionUID to whatever
 * RespParams declares.
 */
package org.bridato.zhx.bean;

/**
 * 人脸库更新出参
 */
public class FaceStorageRespParams extends RespParams {

	public static final long serialVersionUID = 1L;
}
