/*
 * Converts primitive values to and from byte arrays with the least significant byte first. Floats
 * and doubles travel as their raw IEEE 754 bits, while a char is encoded as UTF-8. The short, int
 * and long decoders reject only a null array, then read at most the type's width, stopping early
 * at the array's end, so a shorter array fills just the low bytes. traceBytes dumps bytes to
 * standard error, bytes2string decodes with the platform's file.encoding property, and main prints
 * an int before and after a round trip through ByteOrder.
 */
package com.bellalio.commons.net;

public class ByteCoding
{  
    
    // numbers <-> little-endian bytes
        
    public static final byte[] number2bytes(byte value)
    {        
        byte[] data = new byte[1];
        
        data[0] = value;
        return data;
    }   
    
    public static final byte[] number2bytes(char value)
    {        
        // UTF-8 encodes the char, so the array's length depends on the value, not on the platform.
        return new String(new char[]{value}).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }   
    
    public static final char bytes2char(byte[] value)
    {        
        checkBounds(value,2);
        
        // The whole array is decoded as UTF-8 and the first char is returned. An
        // empty array fails at charAt(0) with StringIndexOutOfBoundsException.
        return (new String(value, java.nio.charset.StandardCharsets.UTF_8)).charAt(0);
    }   
   
    public static final byte[] number2bytes(short value)
    {
        byte[] data = new byte[2];             
        
        // Example: 0x1234 gives {0x34, 0x12}, low byte first.
        data[0] = (byte)((value>>>0) & 0xff);
        data[1] = (byte)((value>>>8) & 0xff);

        return data;
    }

    public static final byte[] number2bytes(int value)
    {
        byte[] data = new byte[4];             

        // Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; the trailing >>>0 shifts leave each
        // value unchanged.
        data[0] = (byte)((value & 0xff) >>>0);
        data[1] = (byte)(((value>>>8) & 0xff) >>>0);
        data[2] = (byte)(((value>>>16) & 0xff) >>>0);
        data[3] = (byte)(((value>>>24) & 0xff) >>>0);

        return data;
    }

    public static final byte[] number2bytes(long value)
    {
        byte[] data = new byte[8];             

        data[0] = (byte)((value & 0xff) >>>0);
        data[1] = (byte)(((value>>>8) & 0xff) >>>0);
        data[2] = (byte)(((value>>>16) & 0xff) >>>0);
        data[3] = (byte)(((value>>>24) & 0xff) >>>0);
        data[4] = (byte)(((value>>>32) & 0xff) >>>0);
        data[5] = (byte)(((value>>>40) & 0xff) >>>0);
        data[6] = (byte)(((value>>>48) & 0xff) >>>0);
        data[7] = (byte)(((value>>>56) & 0xff) >>>0);

        return data;
    }
    
    public static final byte[] number2bytes(float value)
    {
        return number2bytes(Float.floatToIntBits(value));
    }

    public static final byte[] number2bytes(double value)
    {
        return number2bytes(Double.doubleToLongBits(value));
    }

    public static final byte bytes2byte(byte[] value)
    {        
        checkBounds(value,1);
        
        // An empty array throws ArrayIndexOutOfBoundsException here.
        return value[0];
    }
    
    public static final short bytes2short(byte[] value)
    {  
        checkBounds(value,2);

        short result = 0;
        byte shift = 8;
        // The loop stops at the array's end, so {0x05} yields 5 and an empty array yields 0; bytes
        // past index 1 are ignored.
        for(int i=0;i<2 && i < value.length ;i++ ) {
            // Masking with 0xff stops a negative byte from sign-extending, so {0xFF, 0x7F} yields
            // 0x7FFF; += narrows the int sum back to short, so {0xFF, 0xFF} yields -1.
            result += ((value[i] & 0xff) <<(shift*i));
        }
        return result;
    }  

    public static final int bytes2int(byte[] value)
    {                 
    	checkBounds(value,4);
    	
        int result = 0;
        byte shift = 8;
        for(int i=0;i<4 && i < value.length;i++ ) {
            // At i = 3 the shift is 24, so the last byte lands in the sign bit: {0x00, 0x00, 0x00,
            // 0x80} yields Integer.MIN_VALUE.
            result += ((value[i] & 0xff) <<(shift*i));
        }
        return result;
    }

    public static final long bytes2long(byte[] value)
    {    
    	checkBounds(value,8);
    	
        long result = 0;
        byte shift = 8;
        for(int i=0;i<8 && i < value.length;i++ ) {
            // The cast to long must come before the shift, because an int shift count is taken
            // modulo 32 and bytes 4 to 7 would otherwise fold into the low word.
            result += ((long)(value[i] & 0xff) <<(shift*i));
        }
        return result;
    }

    public static final float bytes2float(byte[] value)
    {
        return Float.intBitsToFloat(bytes2int(value));
    }

    public static final double bytes2double(byte[] value)
    {
        return Double.longBitsToDouble(bytes2long(value));
    }
       
    public static final void traceBytes(byte[] values)
    {			
		// Each byte prints as a signed decimal, so 0xFF shows as -1.
		System.err.println( "-------------bytes trace--------------" );
		if(values != null) {		
		    for(int i=0;i<values.length;i++) {
			    System.err.println( "values["+i+"]="+values[i] );
		    }
		}
		else {
			System.err.println( "values=<NULL>" );
		}
    }
   
	public static final String bytes2string(byte[] data) 
	throws Exception{
		// The same bytes can decode differently on JVMs with different file.encoding settings.
		return new String(data,System.getProperty("file.encoding") );		
	}	
		
    /**
     * Checks that the array is not null.
     */
    private static final void checkBounds(byte[] value,int length)
    {                
        if (value == null)
        {
            throw new NullPointerException();
        }
    }
   
    public static void main(String args[])
    {
        int value = 0x7fff;
        // 0x7fff (32767) reversed by jton is 0xFF7F0000, printed as -8454144; ntoj reverses it
        // back to 32767.
        int nvalue= ByteOrder.jton(value);
        int jvalue=ByteOrder.ntoj(nvalue);
        
        System.err.println("value="+value);
        System.err.println("nvalue="+nvalue);
        System.err.println("jvalue="+jvalue);
    }
}
