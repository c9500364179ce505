package com.bellalio.commons.util.converters;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * Standard {@link org.apache.commons.beanutils.Converter} implementation that converts an incoming String into a
 * <code>Class</code> object.
 */
public class ClassConverter implements Converter {
    // ----------------------------------------------------------- Constructors
    /**
     * Create a {@link ClassConverter} that will throw a
     * {@link org.apache.commons.beanutils.ConversionException} if a conversion error occurs.
     */
    public ClassConverter() {
        defaultValue = null;
        useDefault = false;
    }

    /**
     * Create a {@link ClassConverter} that will return a default value if a conversion error occurs.
     *
     * @param defaultValue
     *            The default value to be returned
     */
    public ClassConverter(final Object defaultValue) {
        this.defaultValue = defaultValue;
        useDefault = true;
    }

    // ----------------------------------------------------- Instance Variables
    /**
     * The default value specified to our Constructor, if any.
     */
    private Object defaultValue = null;

    /**
     * Should we return the default value on conversion errors?
     */
    private boolean useDefault = true;

    // --------------------------------------------------------- Public Methods
    /**
     * Convert the specified input object into an output object of the specified type.
     *
     * @param type
     *            Data type to which this value should be converted
     * @param value
     *            The input value to be converted
     *
     * @exception org.apache.commons.beanutils.ConversionException
     *                if conversion cannot be performed successfully
     */
    @Override
    public Object convert(final Class type, final Object value) {
        // Protect against a null input value if necessary
        if (value == null) {
            if (useDefault) {
                return defaultValue;
            } else {
                throw new ConversionException("No value specified");
            }
        }

        // Class input is returned as is
        if (value instanceof Class) {
            return (value);
        }

        // Otherwise, convert to a String and parse the result
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ClassConverter.class.getClassLoader();
            }
            String strValue = value.toString();
            // Handles old class format returned from class.toString()
            if (strValue.startsWith("class ")) {
                strValue = strValue.substring(5).trim();
            }
            if ("boolean".equals(strValue.trim())) {
                return boolean.class;
            } else if ("byte".equals(strValue.trim())) {
                return byte.class;
            } else if ("short".equals(strValue.trim())) {
                return short.class;
            } else if ("char".equals(strValue.trim())) {
                return char.class;
            } else if ("int".equals(strValue.trim())) {
                return int.class;
            } else if ("long".equals(strValue.trim())) {
                return long.class;
            } else if ("float".equals(strValue.trim())) {
                return float.class;
            } else if ("double".equals(strValue.trim())) {
                return double.class;
            }
            return loader.loadClass(strValue);
        } catch (final Exception e) {
            if (useDefault) {
                return defaultValue;
            }
            throw new ConversionException(e);
        }

    }

} // end ClassConverter
