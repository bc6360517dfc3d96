/*
 * Turns a Base64 string into text by decoding it, gunzipping the bytes after the first four, and
 * reading the result as UTF-8. Returns null if decoding yields null or if any step throws.
 */
package com.android.KnowingLife.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.kobjects.base64.Base64;

public class Uncompress
{
	public static String getUncompress(String g)
	{
		// uncompress
		String rtnStr = null;
		byte[] bComment =  Base64.decode(g);
		if (bComment != null)
		{
			ByteArrayOutputStream baos = null;
			GZIPInputStream gzip = null;
			ByteArrayInputStream in = null; 
	        try
	        {
	        	baos = new ByteArrayOutputStream();
	            in = new ByteArrayInputStream(bComment, 4, bComment.length - 4);
				gzip = new GZIPInputStream(in);
	            byte[] buffer = new byte[1024*10];
	            while (true)
	            {
					// read returns -1 at end of stream; each chunk of up to 10 KB is appended as
					// it is read.
					int offset = gzip.read(buffer);
					if (offset == -1)
					{
						break;
					}
					baos.write(buffer, 0, offset);
				}
	            rtnStr = new String(baos.toByteArray(), 0, baos.size(), "utf-8");	
	        }
	        catch (Exception ex)
	        {
	        	ex.printStackTrace();
        	}
	        finally
	        {
	        	try 
	        	{
					if (in != null)
					{
						in.close();	        	
					}
					if (gzip != null)
					{
						gzip.close();	        	
					}
	        		
					if (baos != null)
					{
						baos.close();
					}
				} 
	        	catch (Exception ex)
        		{
	        	}
        	}
		}		        
		return rtnStr;
	}
}
