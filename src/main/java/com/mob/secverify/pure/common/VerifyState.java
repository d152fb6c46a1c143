/*
 * Process-wide holder for the latest token, pre-verify result, access code and an integer state,
 * reached through getInstance. Setters replace values without checks.
 */
package com.mob.secverify.pure.common;

import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.pure.entity.PreVerifyResult;

public class VerifyState {

	public static VerifyState instance;
	public String token;
	public PreVerifyResult preVerifyResult;
	public int state;
	public AccessCode accessCode;

	public static VerifyState getInstance() {
		if (instance == null) {
			synchronized (VerifyState.class) {
				if (instance == null) {
					// Created lazily; the inner check stops a second construction when two threads
					// pass the outer check together.
					instance = new VerifyState();
				}
			}
		}
		return instance;
	}

	public String getToken() {
		return token;
	}

	public PreVerifyResult getPreVerifyResult() {
		return preVerifyResult;
	}

	/**
	 * Ready only when state is exactly 1; the default 0 and every other value mean not ready.
	 */
	public boolean isReady() {
		return state == 1;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPreVerifyResult(PreVerifyResult preVerifyResult) {
		this.preVerifyResult = preVerifyResult;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAccessCode(AccessCode accessCode) {
		this.accessCode = accessCode;
	}

}
