/*
 * Decodes Base64 text with Android's Base64 DEFAULT flag and rethrows the library's
 * IllegalArgumentException on malformed input as a CEFormatException with the same message.
 */
package com.android.encoder;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64解码，忽略换行等空白；格式错误时抛出CEFormatException
 */
public class BASE64Decoder
{
    public byte[] decodeBuffer(String s) throws IOException
    {
        try
        {
            return Base64.decode(s, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e)
        {
            throw new CEFormatException(e.getMessage());
        }
    }
}
