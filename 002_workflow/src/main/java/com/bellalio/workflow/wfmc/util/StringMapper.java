package com.bellalio.workflow.wfmc.util;

/**
 * This is a system-supplied default mapper that maps type names such as
 * "STRING" or "INTEGER" to the matching Java classes.
 * <p>
 */

class StringMapper implements BasicTypeMapper{


  /**
   * Creates a new StringMapper that throws an exception 
   *       when no value is supplied.  
   */
  public StringMapper() {
    // Without a default, mapping a null tag throws RuntimeException.
    defaultValue = null;
    useDefault = false;
  }

  /**
   * Creates a new StringMapper that returns a specified value
   * when no value is supplied.
   *
   * @param defaultValue the value to return when mapping null
   */
  public StringMapper(Class defaultValue) {
    this.defaultValue = defaultValue;
    useDefault = true;
  }

  private Class defaultValue;
  private boolean useDefault;


  /**
   * Names match case-insensitively and, except STRING, give primitive classes: "integer" gives
   * int.class. An unrecognised name such as "DATE" reaches the last line and gives String.class,
   * the tag's own class.
   */
  public Class map(Object clazzTag) {
    if(clazzTag == null) {   //no java type supplied
      if (useDefault) {
        return defaultValue;
      }
      else {
        throw new RuntimeException("No value specified");
      }
    }
    else {
      if(clazzTag instanceof String){ 
      // if tag is not a string, which is not expected, but it may be,
      // then in the end it will return clazzTag.getClass() as a fallback
      if ("STRING".equalsIgnoreCase((String)clazzTag)){
          return String.class;
        }else if ("FLOAT".equalsIgnoreCase((String)clazzTag)){
          return float.class;
        }else if ("DOUBLE".equalsIgnoreCase((String)clazzTag)){
          return double.class;
        }else if ("BYTE".equalsIgnoreCase((String)clazzTag)){
          return byte.class;
        }else if ("SHORT".equalsIgnoreCase((String)clazzTag)){
          return short.class;
        }else if ("CHAR".equalsIgnoreCase((String)clazzTag)){
          return char.class;
        }else if ("INTEGER".equalsIgnoreCase((String)clazzTag)){
          return int.class;
        }else if ("LONG".equalsIgnoreCase((String)clazzTag)){
          return long.class;
        }else if ("BOOLEAN".equalsIgnoreCase((String)clazzTag)){
          return boolean.class;
        }
      }
      return clazzTag.getClass();
    }
  }
}
