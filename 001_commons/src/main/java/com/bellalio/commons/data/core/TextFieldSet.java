/*
 * Loads fixed-position text fields from properties under set.field.*, one slot per configured
 * index, and looks them up by index. open() reads the file named by setPathname and passes it to
 * open(Properties). The other methods need open to have run, because the field list is created
 * there.
 */
package com.bellalio.commons.data.core;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * 文本文件的字段集合
 *
 */
public class TextFieldSet {
	/**
	 * 定义列对象
	 */
	private Vector fields;
	private String pathname;
	
	/**
	 * Needs a pathname; the stream is closed in finally before parsing starts.
	 */
	public void open() throws Exception{
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(configFile());
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
		open(props);
	}

	/**
	 * 从配置中加载
	 * @param props
	 */
	public void open(Properties props)throws Exception{
		
		// props is used without a null check, so it must be non-null.
		String fieldCountText = props.getProperty("set.field.count");
		
		// A missing count leaves an empty list; a non-numeric value, here or in any position key,
		// throws NumberFormatException.
		int fieldCount  = 0;
		if((fieldCountText != null) && (fieldCountText.length() > 0)){
			fieldCount = Integer.parseInt(fieldCountText , 10);
		}
		
		fields = new Vector();
		String colBegin = null;
		String colEnd = null;
		String colLength = null;
		int int_colbegin = 0;
		int int_colend = 0;
		
		for(int i = 0 ; i < fieldCount ; i++){
			colBegin = props.getProperty("set.field." + i + ".begin");
			colEnd = props.getProperty("set.field." + i + ".end");
			colLength = props.getProperty("set.field." + i + ".length");
			
			// A field needs a begin and either an end or a length; otherwise the placeholder fills
			// its slot so later fields keep their positions.
			if((colBegin == null) || colBegin.length() == 0){
				System.err.println("field " + i + " configuration not enough");
				fields.addElement(TextField.NULL_TEXTFIELD);
				continue;
			}else if((colEnd == null || colEnd.length() == 0) && (colLength == null || colLength.length() == 0)){
				System.err.println("field " + i + " configuration not enough");
				fields.addElement(TextField.NULL_TEXTFIELD);
				continue;
			}
			
			// 配置了长度时优先按长度计算结束位置
			if((colLength != null) && colLength.length() != 0){
				int_colbegin= Integer.parseInt(colBegin, 10);
				// Example: begin 10 and length 4 give end 14, even when an end key is also
				// present.
				int_colend = int_colbegin + Integer.parseInt(colLength, 10);
			}else{
				int_colbegin = Integer.parseInt(colBegin, 10);
				int_colend = Integer.parseInt(colEnd, 10);
			}
			
			fields.add(new TextField(i, int_colbegin, int_colend));
		}
	}
	
	/**
	 * 获取列
	 * @param index
	 * @return
	 */
	public TextField getTextField(int index){
		// Fast path assumes slot index holds the field with that index. A placeholder's slot has
		// index -1, so that lookup scans and returns null unless another field matches; an index
		// past the last slot scans too.
		TextField textField = index < fields.size() ? (TextField)(fields.elementAt(index)) : TextField.NULL_TEXTFIELD;
		if(textField.getIndex() == index){
			return textField;
		}else{
			int sizeField = fields.size();
			for(int i = 0; i < sizeField; i++){
				textField = (TextField)(fields.elementAt(i));
				if(textField.getIndex() == index){
					return textField;
				}
			}
		}
		return null;
	}
	
	public void addTextField(TextField field){
		fields.addElement(field);
	}
	
	/**
	 * Vector.remove matches with equals, which TextField does not override, so only the first
	 * identical element goes; for the shared placeholder that is its earliest slot.
	 */
	public boolean removeTextField(TextField field){
		return fields.remove(field);
	}

	public int getTextFieldCount(){
		return this.fields.size();
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public String getPathname() {
		return pathname;
	}
	
	private File configFile(){
		return new File(pathname);
	}
	
	public static void main(String[] argvs) throws Exception{
		TextFieldSet fldSet = new TextFieldSet();
		fldSet.setPathname("./conf/textfield-sample.properties");
		fldSet.open();
		int colCount = fldSet.getTextFieldCount();
		for(int i = 0; i < colCount; i++){
			System.err.println((fldSet.getTextField(i)));
		}
		
	}
}
