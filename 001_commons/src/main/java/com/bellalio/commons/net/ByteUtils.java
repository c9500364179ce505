package com.bellalio.commons.net;

/**
 * Array helpers named after the C string functions, working on byte arrays with explicit offsets
 * and counts.
 */
public class ByteUtils
{
    /**
     * This sets the given number of bytes to the specified value, starting from
     * the specified source offset.
     *
     * @param dest
     *            The byte array in which to set data.
     * @param offset
     *            The start offset.
     * @param count
     *            The number of bytes the set in values.
     * @param value
     *            The value to set in the byte array.
     * @return The byte array.
     */
    public static final byte[] byteset(byte[] dest, int offset, int count,
            byte value)
    {
        // The range is checked before any write, so a bad range leaves dest unchanged. A null dest
        // throws NullPointerException inside checkBounds. A count of 0 writes nothing.
        checkBounds(dest, offset, count);
        for (int i = offset; i < (offset + count); i++)
        {
            dest[i] = value;
        }
        return dest;
    }

    /**
     * Copies count bytes from src starting at srcPos to dest starting at
     * destPos, using System.arraycopy.
     *
     * @param src
     *            the source array.
     * @param srcPos
     *            starting position in the source array.
     * @param dest
     *            the destination array.
     * @param destPos
     *            starting position in the destination array.
     * @param count
     *            the number of bytes to copy.
     * @return the destination array.
     * @throws NullPointerException
     *             - if either src or dest is null.
     * @throws ArrayIndexOutOfBoundsException
     *             - if copying would cause access of data outside array bounds.
     */
    public static final byte[] bytecpy(byte[] src, int srcPos,byte[] dest,int destPos,int count)
    {
        // System.arraycopy does the null and range checks. Overlapping ranges in the same array
        // copy as if through a temporary buffer.
        System.arraycopy(src, srcPos, dest, destPos, count);
        return dest;

    }

    /**
     * Copies count bytes from src starting at srcPos to dest starting at
     * destPos.
     *
     * @param src
     *            the source array.
     * @param srcPos
     *            starting position in the source array.
     * @param dest
     *            the destination array.
     * @param destPos
     *            starting position in the destination array.
     * @param count
     *            the number of bytes to copy.
     * @return the destination array.
     * @throws NullPointerException
     *             - if either src or dest is null.
     * @throws ArrayIndexOutOfBoundsException
     *             - if copying would cause access of data outside array bounds.
     */
    public static final byte[] bytecat(byte[] src, int srcPos,byte[] dest,int destPos,int count)
    {
        // This body is the same as bytecpy. It overwrites dest starting at destPos and does not
        // append after existing content.
        System.arraycopy(src, srcPos, dest, destPos, count);
        return dest;
    }
    /**
     * This compares two byte arrays element by element, then by length.
     *
     * @param src1
     *            The first byte array.
     * @param src2
     *            The second byte array.
     * @return An integer less than 0 if src1 is less than src2, 0 if they are
     *         equal, or an integer greater than 0 if src1 is greater than
     *         src2.
     *
     * @throws NullPointerException
     *             - if either src1 or src2 is null.
     */
    public static final int bytecmp(byte[] src1, byte[] src2)
    {
        if (src1 == null || src2 == null)
            throw new NullPointerException();

        int len1 = src1.length;
        int len2 = src2.length;
        int lim = Math.min(len1, len2);

        for (int i = 0; i < lim; i++)
        {
            // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
            if (src1[i] > src2[i])
            {
                return 1;
            }
            else if (src1[i] < src2[i])
            {
                return -1;
            }
        }
        // When one array is a prefix of the other, the shorter one is smaller: {1, 2} < {1, 2, 3}.
        if (len1 > len2)
        {
            return 1;
        }
        else if (len1 < len2)
        {
            return -1;
        }
        return 0;
    }

    /**
     * This compares count bytes of src starting at srcPos with count bytes of
     * dest starting at destPos.
     *
     * @param src
     *            The source byte array.
     * @param srcPos
     *            The start offset in src.
     * @param dest
     *            The byte array to compare against.
     * @param destPos
     *            The start offset in dest.
     * @param count
     *            The number of bytes to compare.
     * @return An integer less than 0 if src is less than dest, 0 if they are
     *         equal, or an integer greater than 0 if src is greater than dest.
     *
     * @throws NullPointerException
     *             - if either src or dest is null.
     * @throws ByteIndexOutOfBoundsException
     *             - if comparing would cause access of data outside array
     *             bounds.
     */
    public static final int bytecmp(byte[] src, int srcPos, byte[] dest, int destPos, int count)
    {
        if (src == null || dest == null)
            throw new NullPointerException();

        // Both ranges are checked before the loop, so a count that overruns either array throws
        // instead of comparing a partial prefix. A count of 0 returns 0.
        checkBounds(src, srcPos, count);
        checkBounds(dest, destPos,count);
        for (int i = 0; i < count; i++)
        {
            if (src[srcPos + i] > dest[destPos + i])
            {
                return 1;
            }
            else if (src[srcPos + i] < dest[destPos + i])
            {
                return -1;
            }
        }
        return 0;
    }

    /**
     * This returns the index of the first occurrence of the given value in the
     * byte array.
     *
     * @param bytes
     *            The byte source array.
     * @param value
     *            The value to find in the array.
     * @return The index of the value, or -1 if it cannot be found.
     * @throws NullPointerException
     *             - if bytes is null.
     */
    public static final int bytechr(byte[] bytes, byte value)
    {
        if (bytes == null)
            throw new NullPointerException();

        // The first match wins. An empty array returns -1.
        for (int index = 0; index < bytes.length; index++)
        {
            if (bytes[index] == value)
            {
                return index;
            }
        }
        return -1;
    }

    /**
     * Check for index out of bounds conditions.
     */
    private static final void checkBounds(byte[] bytes, int offset, int length)
    {
        // A negative count is rejected first, so the subtraction below cannot go out of int range.
        if (length < 0)
        {
            throw new ByteIndexOutOfBoundsException(length);
        }
        if (offset < 0)
        {
            throw new ByteIndexOutOfBoundsException(offset);
        }
        // The check is written as offset > length - count rather than offset + count > length, so
        // large inputs cannot overflow. Example: for a length of 10, offset 8 with count 3 fails
        // (8 > 7) and reports 11.
        if (offset > (bytes.length - length))
        {
            throw new ByteIndexOutOfBoundsException(offset + length);
        }
    }
}
