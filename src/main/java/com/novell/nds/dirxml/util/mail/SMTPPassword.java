/*
 * Reversibly encodes an SMTP password as Base64, then rotates each whole group of three bytes and
 * prefixes a marker; decode reverses the rotation, decodes the Base64 and removes the marker.
 * Strings that do not begin with the marker, or are no longer than it, pass through decode
 * unchanged.
 */
package com.novell.nds.dirxml.util.mail;

import com.novell.xml.util.Base64Codec;

import java.io.IOException;

public class SMTPPassword {
    
    /**
     * A leading marker is what tells decode that a value was produced by encode.
     */
    public  static final String PWD_ENCODE_MARKER = "^[]";
    
    public static String decode(String attrVal)
    {
        int msgLen;
        int attrLen = ((null == attrVal) ? 0 : attrVal.length());
        // Null, empty, and strings no longer than the marker, including the bare marker itself,
        // are returned unchanged.
        if ( PWD_ENCODE_MARKER.length() >= attrLen) return attrVal;    
        
        // only a marked password is encoded
        if ( 0 != attrVal.indexOf(PWD_ENCODE_MARKER) ) {
            return attrVal;
        }
            
        // unmark the password 
        String encSMTPPwd = attrVal.substring(PWD_ENCODE_MARKER.length()); 
        
        // descramble the password
        byte[] encByByte = encSMTPPwd.getBytes();
        msgLen = encByByte.length;
        byte dummy;

        // Reverses encode one full triple at a time: a triple stored as BCA becomes ABC again. The
        // last one or two bytes of a partial triple were never moved and stay where they are.
        for (int i = 0; i < msgLen; i++){
            if (i % 3 == 2) {
                dummy = encByByte[i];
                encByByte[i] = encByByte[i-1];
                encByByte[i-1] = encByByte[i-2];
                encByByte[i-2] = dummy;           
            }
        }
       
        String encSMTPPwdDescrambled = new String(encByByte);

        // decode the password
        String msgString;
        try {             
            byte[] msg = Base64Codec.decode(encSMTPPwdDescrambled);
            msgString = new String(msg); 
        } catch (IOException e) {
            // On a Base64 failure the value comes back without its marker, but still in rotated
            // order.
            return encSMTPPwd;
        }  
        
        return msgString;
    }
    
    public static String encode(String attrVal) {
        
        if (null == attrVal || 0 == attrVal.length())
            return attrVal;
        
        String encSMTPPwd = new String(Base64Codec.encode(attrVal.getBytes()));
        
        byte[] encByByte = encSMTPPwd.getBytes();
        byte dummy;
        
        // Rotates each full triple left by one, so ABC becomes BCA; with eight Base64 bytes,
        // positions 0 to 5 move and 6 and 7 stay as they are.
        for (int i = 0; i < encByByte.length; i++){
            if ( i % 3 == 2 ) {
                dummy = encByByte[i-2];
                encByByte[i-2] = encByByte[i-1];
                encByByte[i-1] = encByByte[i];
                encByByte[i] = dummy;                   
            } 
        }
        return PWD_ENCODE_MARKER + new String(encByByte);
    }
}
