/*
 * IOException subtype whose only behaviour is passing the given message upward.
 */
package com.android.encoder;

import java.io.IOException;

public class CEFormatException extends IOException
{
    public CEFormatException(String epitaph)
    {
        super(epitaph);
    }
}
