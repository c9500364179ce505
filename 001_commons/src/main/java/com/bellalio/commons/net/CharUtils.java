package com.bellalio.commons.net;

/**
 * Char-array counterpart of ByteUtils. Range errors are reported as ByteIndexOutOfBoundsException.
 */
public class CharUtils
{   
    /**
     * This sets the given number of chars to the specified value, starting from the specified source offset.
     * 
     * @param src The char array in which to set data.
     * @param srcPos The start offset.
     * @param count The number of chars to set.
     * @param value The value to set in the char array.
     * @return The char array.
     */
    public static final char[] strset(char []src, int srcPos, int count, char value)
    {
    	// The range is checked before any write, so a bad range leaves the array unchanged. A
    	// count of 0 writes nothing.
    	checkBounds(src, srcPos, count);
    	for (int i = srcPos; i < (srcPos + count); i++)
    	{
    		src[i] = value;
    	}
    	return src;
    }   
    
    /**
     * Copies count chars from src starting at srcPos to dest starting at destPos,
     * using System.arraycopy.
     * 
     * @param src the source array.
     * @param srcPos starting position in the source array.
     * @param dest the destination array.
     * @param destPos starting position in the destination array.
     * @param count the number of chars to copy.
     * @return the source array.
     * @throws NullPointerException - if either src or dest is null.
     * @throws ArrayIndexOutOfBoundsException - if copying would cause access of data outside array bounds.   
     */
    public static final char[] strcpy(char[] src, int srcPos,char[] dest,int destPos,int count)
    {   
    	// This returns src, unlike ByteUtils.bytecpy. The copied chars are visible only through
    	// dest.
    	System.arraycopy(src, srcPos, dest, destPos, count);
    	return src;    	
    
    }
  
    /**
     * Copies count chars from src starting at srcPos to dest starting at destPos.
     * 
     * @param src the source array.
     * @param srcPos starting position in the source array.
     * @param dest the destination array.
     * @param destPos starting position in the destination array.
     * @param count the number of chars to copy.
     * @return the source array.
     * @throws NullPointerException - if either src or dest is null.
     * @throws ArrayIndexOutOfBoundsException - if copying would cause access of data outside array bounds.   
     */
    public static final char[] strcat(char[] src, int srcPos,char[] dest,int destPos,int count)
    {   
    	// This body is the same as strcpy. It overwrites dest from destPos without appending, and
    	// it returns src.
    	System.arraycopy(src, srcPos, dest, destPos, count);    	
    	return src;    
    }
    
    /**
     *  This compares two char arrays element by element, then by length.
     * 
     * @param src 			The first char array.
     * @param dest 			The second char array. 
     * @return An integer less than 0 if src is less than dest, 0 if they are equal,
     *         or an integer greater than 0 if src is greater than dest.
     *
     * @throws NullPointerException - if either src or dest is null.
     */
    public static final int strcmp(char[] src, char[] dest)
    {
    	if (src == null || dest == null)
    	{
    		throw new NullPointerException();
    	}
    	
        int len1 = src.length;
        int len2 = dest.length;
        int lim = Math.min(len1,len2);
        
    	for (int i = 0; i < lim; i++)
    	{
    		// Chars compare as unsigned UTF-16 code units with no locale collation, so 'Z' sorts
    		// before 'a'.
    		if (src[i] > dest[i])
    		{
    			return 1;
    		}
    		else if (src[i] < dest[i])
    		{
    			return -1;
    		}			
    	}
    	// When one array is a prefix of the other, the shorter one is smaller.
    	if( len1 > len2 )
    	{
    		return 1;
    	}
    	else if( len1 < len2 )
    	{
    		return -1;
    	}
    	return 0;
    }

    /**
     * This compares count chars of src starting at srcPos with count chars of dest starting at destPos.
     * 
     * @param src 			The source char array.
     * @param srcPos 		The start offset in src.
     * @param dest 			The char array to compare against.
     * @param destPos 		The start offset in dest.
     * @param count 			The number of chars to compare.
     * @return An integer less than 0 if src is less than dest, 0 if they are equal,
     *         or an integer greater than 0 if src is greater than dest.
     *         
     * @throws NullPointerException - if either src or dest is null.
     * @throws ByteIndexOutOfBoundsException - if comparing would cause access of data outside array bounds.
     */
    public static final int strcmp(char[] src, int srcPos, char[] dest, int destPos,int count)
    {
    	if (src == null || dest == null)
    	{
    		throw new NullPointerException();
    	}
    	// Both ranges are checked before comparing, so an overrun throws instead of returning a
    	// partial result. A count of 0 returns 0.
    	checkBounds(src, srcPos,count);
    	checkBounds(dest, destPos,count);
    	for (int i = 0; i < count; i++)
    	{
    		if (src[srcPos+i] > dest[destPos+i])
    		{
    			return 1;
    		}
    		else if (src[srcPos+i] < dest[destPos+i])
    		{
    			return -1;
    		}			
    	}
    	return 0;
    }
    
    /**
     * This returns the index of the first occurrence of the given value in the char array.
     * 
     * @param src The char source array.
     * @param value The value to find in the array.
     * @return The index of the value, or -1 if it cannot be found.
     * @throws NullPointerException - if src is null.
     */
    public static final int strchr(char []src, char value)
    {
    	if (src == null)
    	{
    		throw new NullPointerException();
    	}		

    	// The first match wins. An empty array returns -1.
    	for (int index = 0; index < src.length; index++)
    	{
    		if (src[index] == value)
    		{
    			return index;
    		}
    	}
    	return -1;
    }
    
    /**
     * Check for index out of bounds conditions.
     */
    private static final void checkBounds(char[] chars, int offset, int length)
    {
    	if (length < 0)
    	{
    		throw new ByteIndexOutOfBoundsException(length);
    	}
    	if (offset < 0)
    	{        	
    		throw new ByteIndexOutOfBoundsException(offset);
    	}
    	// The overflow-free form of offset + length > chars.length. A negative length was already
    	// rejected above, so the subtraction stays in range.
    	if (offset > (chars.length - length))
    	{        	
    		throw new ByteIndexOutOfBoundsException(offset + length);
    	}
    }
   
}
