/*
 * Encrypts a string with an RSA public key given as hex modulus and exponent strings, padding it
 * by hand first. encrypt chains the steps: encode turns the text's bytes into hex digits, and
 * fillPkcs1 lays them into a 256-digit block. hexStringToBytes then turns that block back into 128
 * bytes, and getPWD2hex encrypts those bytes with RSA without cipher padding and returns uppercase
 * hex. The key is rebuilt from the stored strings on every call.
 */
package com.wellebex.mobile.rsautil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PDRSAUtil implements StringEncryptor {
    private String hexString = "0123456789ABCDEF";
    private String modulus;
    private String exponent;

    public PDRSAUtil(String modulus, String exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    @Override
    public String encrypt(String userPwd) {
        // Any failure in the chain is rethrown as IllegalStateException, so this initial value is
        // never returned.
        String encryPwd = " ";
        try {
            encryPwd = getPWD2hex(hexStringToBytes(fillPkcs1(encode(userPwd).toCharArray())));
        } catch (Exception e) {
            throw new IllegalStateException("Password encryption failed", e);
        }
        return encryPwd;
    }

    public PublicKey getPublicKey(String strModulus, String strPublicExponent) throws Exception {
        // Both strings are read as base-16 numbers.
        BigInteger modulus = new BigInteger(strModulus, 16);
        BigInteger publicExponent = new BigInteger(strPublicExponent, 16);
        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
        return publicKey;
    }

    public byte[] hexStringToBytes(String hexString) {
        // Null or empty input yields null rather than an empty array.
        if ((hexString == null) || hexString.equals("")) {
            return null;
        } else {
            // Uppercasing lets lowercase digits match the uppercase alphabet in charToByte; with
            // an odd length, the integer division drops the last digit.
            hexString = hexString.toUpperCase();
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
            return d;
        }
    }

    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public String encode(String rawStr) {
        // Each byte of the default-charset encoding becomes two uppercase digits, so "A" (0x41)
        // becomes "41".
        byte[] raw = rawStr.getBytes();
        StringBuilder hex = new StringBuilder(2 * raw.length);
        for (int p = 0; p < raw.length; p++) {
            hex.append(hexString.charAt((raw[p] & 0xF0) >> 4)).append(hexString.charAt((raw[p] & 0x0F) >> 0));
        }
        return hex.toString();
    }

    public String decode(String hex) {
        // Reads the hex two digits at a time and rebuilds the string with the default charset;
        // encrypt does not call it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        for (int p = 0; p < hex.length(); p += 2) {
            baos.write(hexString.indexOf(hex.charAt(p)) << 4 | hexString.indexOf(hex.charAt(p + 1)));
        }
        return new String(baos.toByteArray());
    }

    public String fillPkcs1(char[] input) {
        char[] padSrc = new char[2048];
        char[] padDst = new char[256];
        char[] random = new char[33];
        char[] cp = "123456789".toCharArray();

        // "0002", the filler and the random digits take the first 52 hex digits, "00" and the
        // input the rest of the 256
        if (input.length <= 256 - 52 - 2) {
            for (int pidx = 0; pidx < padSrc.length; pidx++) {
                // Char 70 is 'F', so every position not written below reads F.
                padSrc[pidx] = 70;
            }
            padSrc[0] = 48;
            padSrc[1] = 48;
            padSrc[2] = 48;
            padSrc[3] = 50;
            for (int ppi = 0; ppi < random.length; ppi++) {
                random[ppi] = 0;
            }
            Random randomCode = new SecureRandom();
            // The 32 random digits, each from 1 to 9, go to positions 20 to 51, so none of them is
            // zero.
            for (int pri = 0; pri < 32; pri++) {
                random[pri] = cp[randomCode.nextInt(9)];
                int tmpidx = pri + 20;
                padSrc[tmpidx] = random[pri];
            }
            String org = "00" + new String(input);
            input = org.toCharArray();
            // The "00" plus the input is right-aligned to end at position 255. For the password
            // "ab", "006162" fills positions 250 to 255, and the positions before it keep the F
            // filler.
            System.arraycopy(input, 0, padSrc, 256 - input.length, input.length);
            // Only the first 256 chars of padSrc are kept, which gives 128 bytes once
            // hexStringToBytes converts them.
            System.arraycopy(padSrc, 0, padDst, 0, padDst.length);
            return new String(padDst);
        } else {
            return new String(input);
        }
    }

    public String getPWD2hex(byte[] pwd) {
        byte[] enPassword = null;
        try {
            PublicKey publicKey = getPublicKey(modulus, exponent);
            // NoPadding encrypts the bytes exactly as given, relying on the block built by
            // fillPkcs1 for its padding.
            Cipher clipher = Cipher.getInstance("RSA/ECB/NoPadding");
            clipher.init(Cipher.ENCRYPT_MODE, publicKey);
            enPassword = clipher.doFinal(pwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every caught exception leaves enPassword null, which is turned into an
        // IllegalStateException here.
        if (enPassword == null) {
            throw new IllegalStateException("RSA encryption failed");
        }
        return byte2hex(enPassword);
    }

    public String byte2hex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length << 1);
        int len = data.length;
        String tmp = null;
        // The loop counts down but indexes len - 1 - i, so bytes are read from first to last;
        // single-digit values such as 0x0A get a leading zero, giving "0A".
        for (int i = len - 1; i >= 0; i--) {
            tmp = Integer.toHexString(data[len - 1 - i] & 0xFF).toUpperCase();
            if (tmp.length() == 1) {
                sb.append("0").append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }
}
