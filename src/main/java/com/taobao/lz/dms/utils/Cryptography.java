/*
 * Declares encrypt and decrypt, each returning a String from data and key bytes, plus a
 * no-argument generateKey.
 */
package com.taobao.lz.dms.utils;

public interface Cryptography {
    String encrypt(byte[] data, byte[] key);
    String decrypt(byte[] data, byte[] key);
    void generateKey();
}
