/*
 * Callback whose preprocessing step returns each value unchanged, nulls included.
 */
package com.bellalio.commons.data.core;

/**
 * @description  默认数据转换，原样返回
 */
public class DefaultCallback implements Callback {
    
    @Override
    public Object pretreatm(Object value) {
        return value;
    }
}
