package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Callback;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;

/**
 * Pull-style record source. Call hasNext before each next; once hasNext has returned false, next
 * throws NoSuchElementException.
 */
public interface Reader {
	
	/**
	 * Rows consumed so far, including rows skipped before the schema's start row.
	 */
	int getCurRowCount();
	/**
	 * 检查是否还有记录
	 * @return 如果存在返回true,否则false
	 */
	public boolean hasNext () throws CoreException;
	
	/**
	 * 返回一条记录
	 * @return 记录对象
	 */
	public Record next () throws CoreException;
	
	/**
	 * 关闭打开的资源
	 */
	public void close () throws CoreException;
	
	/**
	 * 返回从此数据源读取数据内容的模式
	 * @return 模式
	 */
	Schema getSchema();
	/**
	 * 设置从此数据源读取数据内容的模式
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
