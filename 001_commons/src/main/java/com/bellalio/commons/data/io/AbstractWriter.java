/*
 * Holds the schema and error callback shared by the writers in this package; subclasses add write
 * and close. The one- and no-argument constructors delegate to the two-argument one, which swaps a
 * null callback for a DefaultCallback, while setCallback stores whatever it is given, null
 * included.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Callback;
import com.bellalio.commons.data.core.DefaultCallback;
import com.bellalio.commons.data.core.Schema;

public abstract class AbstractWriter implements Writer {
	
	/**
	 * 记录要写入数据目的的模式
	 */
	private Schema schema;
	/** 
	 * 记录执行异常时的回调接口
	 */
	private Callback callback;

	/**
	 * 构造一个写对象
	 */
	protected AbstractWriter(){
		this(null, null);
	}
	
	/**
	 * 构造一个指定schema的写对象
	 * @param schema schema
	 */
	protected AbstractWriter(Schema schema){
		this(schema,null);
	}
	
	/**
	 * 构造一个指定schema的写对象
	 * @param schema schema
	 * @param callback 记录执行异常时的回调接口
	 */
	protected AbstractWriter(Schema schema, Callback callback){
		// SQLWriter passes getCallback() to IoUtils.writeCell, so this default keeps that argument
		// non-null for writers built without a callback.
		if (callback == null){
			callback = new DefaultCallback();
		}
		this.callback = callback;
		this.schema = schema;
	}

	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#getSchema()
	 */
	public Schema getSchema() {
		return schema;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#setSchema(com.bellalio.commons.data.core.Schema)
	 */
	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#setCallback(com.bellalio.commons.data.core.Callback)
	 */
	public void setCallback (Callback callback){
		this.callback = callback;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#getCallback()
	 */
	public Callback getCallback (){
		return callback;
	}
	
}
