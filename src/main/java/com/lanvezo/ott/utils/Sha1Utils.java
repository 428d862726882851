/*
 * Computes the SHA-1 digest of a string and renders it as uppercase hexadecimal, two characters
 * per byte, for 40 characters in all.
 */
package com.lanvezo.ott.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA1工具 */
public class Sha1Utils {

    /**
     * 计算sha1摘要
     */
    public static String sha1(String buf) throws NoSuchAlgorithmException{

        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // Hashes every encoded byte of the string, so multi-byte text is fully covered.
        sha1.update(buf.getBytes());

        return toHex(sha1.digest());                            

    }

    /**
     * 转为大写十六进制字符串
     */
    public static String toHex(byte[] data){

        StringBuffer buf = new StringBuffer();

        if (data != null) {

            for( int i=0; i < data.length; i++ ) { 

                // The byte is sign-extended to int, so the mask keeps only the high nibble. For -1
                // (0xFF), -1 >>> 4 masked gives 15, printed as F, and the low nibble then gives F
                // again, yielding FF.
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;

                // Runs exactly twice per byte: first the high nibble, then the low one, which is
                // set at the end of the first pass.
                do { 

                    if(!(0 <= halfbyte && halfbyte <= 9)){

                        buf.append( (char) ('A' + (halfbyte - 10)) );

                    }else{

                        buf.append( (char) ('0' + halfbyte) );

                    }

                    halfbyte = data[i] & 0x0F;

                } while(two_halfs++ < 1);

            }

        }

        return buf.toString();

    }

}
