package com.bellalio.workflow.wfmc.util;

import org.apache.commons.collections.FastHashMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TypeDefinition{

  /**
   * clazz must be non-null and is matched by name. Only primitives get the upper-case names:
   * int.class gives "INTEGER", but Integer.class gives "java.lang.Integer", which string2type maps
   * back to String.
   */
  public static String type2string(Class clazz){
    if (boolean.class.getName().equals(clazz.getName())) return "BOOLEAN";
    if (byte.class.getName().equals(clazz.getName())) return "BYTE";
    if (short.class.getName().equals(clazz.getName())) return "SHORT";
    if (char.class.getName().equals(clazz.getName())) return "CHAR";
    if (int.class.getName().equals(clazz.getName())) return "INTEGER";
    if (long.class.getName().equals(clazz.getName())) return "LONG";
    if (float.class.getName().equals(clazz.getName())) return "FLOAT";
    if (double.class.getName().equals(clazz.getName())) return "DOUBLE";
    if (String.class.getName().equals(clazz.getName())) return "STRING";
    return clazz.getName();
  }

  public static Class string2type(String value){
    
    log.debug("TypeMapper Object '" + value + "'");
    // value must be non-null because its class chooses the mapper; that class is always String.
    BasicTypeMapper mapper = (BasicTypeMapper)
      mappers.get(value.getClass());

    if (mapper == null) {
      mapper = (BasicTypeMapper) mappers.get(String.class);
    }

    log.trace("  Using mapper " + mapper);  
    return (mapper.map(value));
    
  }
  
  /**
   * Removes current mappings and reverts to containing supplied mappings.
   */
  public static void deregister() {
    // Clears everything, then reinstates the default StringMapper under String so string2type
    // still finds a mapper.
    mappers.clear();
    // add back default
    TypeDefinition.mappers.put(String.class,new StringMapper());
  }

  /**
   * De-registers mapper for a given Class
   *
   * @param clazz the Class for which the mapper will be unregistered
   */
  public static void deregister (Class clazz) {
    mappers.remove(clazz);
  }

  /**
   * Returns the BasicTypeMapper that would be used for a given data type
   * 
   * @param clazz the given data type
   * @return the BasicTypeMapper that handles the type, or null if there
   *    is no such type
   */
  public static BasicTypeMapper lookup (Class clazz) {
    return (BasicTypeMapper)TypeDefinition.mappers.get(clazz);
  }

  /**
   * Registers a mapper for a given Class
   *
   * @param mapper the BasicTypeMapper to use for the class
   * @param clazz the Class to use for this mapper
   */
  public static void register(BasicTypeMapper mapper,Class clazz) {
    TypeDefinition.mappers.put(clazz,mapper);  
  }

  /**
   * These have no initializers; the static block below sets mappers and log.
   */
  private static FastHashMap mappers;
  private static Log log;

  static
  {
    log = LogFactory.getLog(TypeDefinition.class);
	// mappers must exist before deregister(), which clears and then fills it.
	mappers = new FastHashMap();
	// the defaults are installed in slow (synchronized) mode, then fast mode is enabled
    mappers.setFast(false);
    deregister();
    // After this, reads are unsynchronized and every register or deregister copies the whole map.
    mappers.setFast(true);
  }
  
}
