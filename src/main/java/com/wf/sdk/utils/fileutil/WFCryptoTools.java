/*
 * Triple-DES in ECB mode with PKCS5 padding over whole byte arrays. Both directions rebuild the
 * cipher from the same concatenated key on every call, so data written earlier decrypts only while
 * all three key parts stay unchanged.
 */
package com.wf.sdk.utils.fileutil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 账号文件的3DES(ECB)加解密，密钥由WFAccountFileUtils.c1、WFAccountSaveUtils.c2及本类的一段组成
 */
public class WFCryptoTools {
    private static final String c3 = "Wf3dEsK9";
    private static final String ALGORITHM = "DESede";

    public static byte[] des3EncodeECB(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static byte[] ees3DecodeECB(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of this array and throws InvalidKeyException if it
        // is shorter, so the three parts together must give at least 24 UTF-8 bytes.
        byte[] key = (WFAccountFileUtils.c1 + WFAccountSaveUtils.c2 + c3).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key)));
        return cipher;
    }
}
