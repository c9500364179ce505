package com.bellalio.commons.net;

/**
 * Thrown by a Byte/char to indicate that an index is out of range.
 * 
 */
public class ByteIndexOutOfBoundsException extends IndexOutOfBoundsException
{
    /**
     * Constructs a <code>ByteIndexOutOfBoundsException</code> with no detail
     * message.
     * 
     */
    public ByteIndexOutOfBoundsException()
    {
        super();
    }

    /**
     * Constructs a ByteIndexOutOfBoundsException with the specified detail
     * message.
     * 
     * @param s
     *            the detail message.
     */
    public ByteIndexOutOfBoundsException(String s)
    {
        super(s);
    }
    
    /**
     * Constructs a new <code>ByteIndexOutOfBoundsException</code> class with
     * an argument indicating the illegal index.
     * 
     * @param index
     *                the illegal index.
     */
    public ByteIndexOutOfBoundsException(int index)
    {
        // The message carries the rejected index, for example "Byte index out of range: 7".
        // CharUtils also throws this exception for char arrays.
        super("Byte index out of range: " + index);
    }
}
