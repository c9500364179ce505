package com.bellalio.commons.data.core;

/**
 * @description  数据化转换监听接口
 */
public interface Callback {
    
    /**
     * 对数据进行预处理
     * @param val
     * @return
     */
    public Object pretreatm(Object val);
}
