/*
 * Reverses the byte order of shorts, ints and longs by moving byte k of the input to position
 * width-1-k. As a result, jton and ntoj of the same width compute the same thing, and applying
 * either twice restores the input. Floating values pass through their raw bits: jton returns the
 * swapped bits as an int or long, and ntojf and ntojd swap those bits back before rebuilding the
 * float or double.
 */
package com.bellalio.commons.net;

public class ByteOrder
{
    public static final short jton(short value)
    {
        // Example: 0x1234 becomes 0x3412; the masked terms never overlap, so + acts like a bitwise
        // OR.
        return (short)(
            ((value>>>8 & 0xff)<<0) + ((value & 0xff)<< 8));
    }

    public static final int jton(int value)
    {
        return (
            ((value & 0xff)<<24) + ((value>>>8 & 0xff)<<16) +
            ((value>>>16& 0xff)<< 8) + ((value>>>24 & 0xff) ));
    }

    public static final long jton(long value)
    {
        // The 0xffL masks keep every shift in long arithmetic, so shifts of 32 and over do not
        // wrap.
        return (
            ((value & 0xffL)<<56) + ((value>>>8 & 0xffL)<<48) +
            ((value>>>16& 0xffL)<<40) + ((value>>>24 & 0xffL)<<32) +
            ((value>>>32& 0xffL)<<24) + ((value>>>40 & 0xffL)<<16) +
            ((value>>>48& 0xffL)<< 8) + ((value>>>56 & 0xffL)));
    }

    public static final int jton(float value)
    {
        return jton(Float.floatToIntBits(value));
    }

    public static final long jton(double value)
    {
        return jton(Double.doubleToLongBits(value));
    }

    //network bytes to java bytes

    public static final short ntoj(short value)
    {
        return (short)(((value>>>8 & 0xff)>>>0) + ((value & 0xff)<< 8));
    }

    public static final int ntoj(int value)
    {
        return (
            ((value & 0xff)<<24) + ((value>>>8 & 0xff)<<16) +
            ((value>>>16& 0xff)<< 8) + ((value>>>24 & 0xff) ));
    }

    public static final long ntoj(long value)
    {
        return (
            ((value & 0xffL)<<56) + ((value>>>8 & 0xffL)<<48) +
            ((value>>>16& 0xffL)<<40) + ((value>>>24 & 0xffL)<<32) +
            ((value>>>32& 0xffL)<<24) + ((value>>>40 & 0xffL)<<16) +
            ((value>>>48& 0xffL)<< 8) + ((value>>>56 & 0xffL)));
    }

    public static final float ntojf(int value)
    {
        return Float.intBitsToFloat(ntoj(value));
    }

    public static final double ntojd(long value)
    {
        return Double.longBitsToDouble(ntoj(value));
    }
}
