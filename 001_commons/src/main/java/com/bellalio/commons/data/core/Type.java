/*
 * Defines six named column types, looked up by exact name through valueOf. Types compare by tag,
 * so a copy equals its constant; copy and reset let a column hold its own mutable instance.
 */
package com.bellalio.commons.data.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义支持的类型
 */
public final class Type {
	public static final Type VARCHAR = new Type("VARCHAR");
	public static final Type INTEGER = new Type("INTEGER");
	public static final Type FLOAT = new Type("FLOAT");
	public static final Type DATE = new Type("DATE");
	public static final Type TIME = new Type("TIME");
	public static final Type TIMESTAMP = new Type("TIMESTAMP");
	
	/**
	 * Declared before the static block so the map exists when populateTypes fills it.
	 */
	private static final Map types = new HashMap<String, Type>();

	static{
		populateTypes();
	}
	
	private static synchronized void populateTypes(){

		types.put("VARCHAR", VARCHAR);
		types.put("INTEGER", INTEGER);
		types.put("FLOAT", FLOAT);
		types.put("DATE", DATE);
		types.put("TIME", TIME);
		types.put("TIMESTAMP", TIMESTAMP);
	}

	private String typeTag;
	

	/**
	 * 私有构造函数，实例只能通过常量或copy获得
	 */
	private Type(String typeTag_) {
		this.typeTag = typeTag_;
	}

	/**
	 * 转换类
	 */
	public static Type valueOf(String typeDefine){
		return valueOf(typeDefine, false);
	}
	
	/**
	 * 转换类，未知类型且useDefault为true时返回VARCHAR
	 */
	public static Type valueOf(String typeDefine, boolean useDefault){
		// Lookup is case-sensitive: varchar gives null, or VARCHAR when useDefault is true. A null
		// name finds nothing too.
		Type type = (Type) types.get(typeDefine);
		if (type == null && useDefault) {
			type = VARCHAR;
		}
		return type;
	}

	/**
	 * Changes this instance's tag in place; on a shared constant that change reaches every user.
	 */
	public void reset(Type dstType){
		this.typeTag = dstType.typeTag;
	}
	
	public Type copy(){
		return new Type(typeTag);
	}

	public String tag(){
		return typeTag;
	}
	
	public int hashCode(){
		return typeTag.hashCode();
	}
	
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		if(obj instanceof Type){
			Type anotherColumnType = (Type)obj;
			if(anotherColumnType.typeTag.equals(typeTag)){
				return true;
			}
		}
		return false;
	}
	
	public String toString(){
		return "[Type] " + typeTag;
	}
}
