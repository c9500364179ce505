/*
 * Holds the schema and error callback shared by every concrete reader in this package; subclasses
 * supply hasNext, next, close and the row counter. Each constructor funnels into the two-argument
 * one, which puts a DefaultCallback in place of a null callback, so getCallback returns non-null
 * unless setCallback is later given null.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Callback;
import com.bellalio.commons.data.core.DefaultCallback;
import com.bellalio.commons.data.core.Schema;

public abstract class AbstractReader implements Reader {
	
	/**
	 * 读取此数据源的模式
	 */
	private Schema schema;
	/** 
	 * 记录执行异常时的回调接口
	 */
	private Callback callback;
	
	/**
	 * 构造一个Reader对象
	 */
	protected AbstractReader(){
		this(null,null);
	}
	
	/**
	 * 构造一个指定schema的Reader对象
	 * @param schema schema
	 */
	protected AbstractReader(Schema schema){
		this(schema,null);
	}
	
	/**
	 * 构造一个指定schema的Reader对象
	 * @param schema schema
	 * @param callback 记录执行异常时的回调接口
	 */
	protected AbstractReader(Schema schema, Callback callback){
		// Subclasses pass getCallback() straight to IoUtils.readCell, so a missing callback is
		// replaced here rather than left null.
		if (callback == null){
			callback = new DefaultCallback();
		}
		this.callback = callback;
		this.schema = schema;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#getSchema()
	 */
	public Schema getSchema() {
		return schema;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#setSchema(com.bellalio.commons.data.core.Schema)
	 */
	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#setCallback(com.bellalio.commons.data.core.Callback)
	 */
	public void setCallback (Callback callback){
		this.callback = callback;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#getCallback()
	 */
	public Callback getCallback (){
		return callback;
	}
	

}
