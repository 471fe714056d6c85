/*
 * Single-method contract for turning a plain string into an encrypted string.
 */
package com.wellebex.mobile.rsautil;

public interface StringEncryptor {
    String encrypt(String userPwd);
}
