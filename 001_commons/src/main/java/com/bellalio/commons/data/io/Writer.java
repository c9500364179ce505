package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Callback;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;

/**
 * Destination for records: call write once per record, then close to release what the writer
 * holds.
 */
public interface Writer {
	
	/**
	 * 把指定记录写入此数据目的
	 * @param record 记录对象
	 */
	void write(Record record) throws CoreException;

	/**
	 * 关闭打开的资源
	 */
	public void close () throws CoreException;

	/**
	 * 返回要写入数据目的的模式
	 * @return 模式
	 */
	Schema getSchema();
	
	/**
	 * 设置要写入数据目的的模式
	 * @param schema 模式
	 */
	void setSchema(Schema schema);
	
	/**
	 * 设置记录执行异常时的回调接口
	 * @param callback Callback
	 */
	void setCallback (Callback callback);
	
	/**
	 * 获取记录执行异常时的回调接口
	 * @return Callback
	 */
	Callback getCallback ();
	
}
