package com.bellalio.workflow.wfmc.xpdl.parser.converters;

import org.apache.commons.beanutils.Converter;

import workflow.wfmc.xpdl.activity.JoinType;

/**
 * Converts the XPDL word of an XML attribute into a <code>JoinType</code> through JoinType.parse.
 */
public class JoinTypeConverter implements Converter {
    public Object convert(Class type, Object value) {
        if ((value == null) || (value instanceof JoinType)) {
            return value;
        }
        return JoinType.parse(value.toString());
    }
}
