// Stand-in for MobSDK SecVerify's VerifyException (com.mob.secverify.common.exception), which no registry serves.
package com.mob.secverify.common.exception;

/** A sign-in failure with its error code. */
public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
