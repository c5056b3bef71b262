/*
 * Single-method callback that reports an outcome as a boolean success flag.
 */
package com.galtenor.kxqp.gs_acc.bean;

public interface InstallResultcallBack {
	void onResult(boolean success);

}
