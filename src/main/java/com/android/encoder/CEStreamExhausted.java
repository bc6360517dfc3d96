/*
 * IOException subtype carrying no message, built only through its no-argument constructor.
 */
package com.android.encoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
    public CEStreamExhausted()
    {
    }
}
