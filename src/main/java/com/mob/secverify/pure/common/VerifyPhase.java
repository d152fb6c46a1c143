/*
 * Lists the three verification phases, each with a numeric code and a lowercase label.
 */
package com.mob.secverify.pure.common;

public enum VerifyPhase {
	INIT(0, "init"),
	PRELOGIN(1, "prelogin"),
	LOGIN(2, "login");

	VerifyPhase(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public int code;

	public String label;

}
