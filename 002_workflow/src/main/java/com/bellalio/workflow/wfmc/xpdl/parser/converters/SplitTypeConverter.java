package com.bellalio.workflow.wfmc.xpdl.parser.converters;

import org.apache.commons.beanutils.Converter;

import workflow.wfmc.xpdl.activity.SplitType;

/**
 * Converts the XPDL word of an XML attribute into a <code>SplitType</code> through SplitType.parse.
 */
public class SplitTypeConverter implements Converter {
    public Object convert(Class type, Object value) {
        if ((value == null) || (value instanceof SplitType)) {
            return value;
        }
        return SplitType.parse(value.toString());
    }
}
