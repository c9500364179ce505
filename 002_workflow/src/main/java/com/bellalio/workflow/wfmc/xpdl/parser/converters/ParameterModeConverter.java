package com.bellalio.workflow.wfmc.xpdl.parser.converters;

import org.apache.commons.beanutils.Converter;

import workflow.wfmc.xpdl.parameter.ParameterMode;

/**
 * Converts the XPDL word of an XML attribute into a <code>ParameterMode</code> through ParameterMode.parse.
 */
public class ParameterModeConverter implements Converter {
    public Object convert(Class type, Object value) {
        if ((value == null) || (value instanceof ParameterMode)) {
            return value;
        }
        return ParameterMode.parse(value.toString());
    }
}
