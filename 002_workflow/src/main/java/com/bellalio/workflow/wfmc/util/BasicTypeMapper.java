package com.bellalio.workflow.wfmc.util;

/**
 * Maps a data type tag to a System data type represented by a Class.
 * Instances are registered for a given Class with
 * <code>TypeDefinition.register(mapper, clazz)</code> and can later be
 * removed with <code>TypeDefinition.deregister(clazz)</code>.
 */
interface BasicTypeMapper {

  /**
   * Maps a data type name to a System data type represented by a Class.
   *
   *  @param clazzTag the data type name
   *  @return a Class object to represent the System data type.
   *  @throws NoClassDefFoundError if the Class for the returned data type
   *    cannot be located
   *  @throws RuntimeException if the name cannot be mapped.
   */
  public Class map (Object clazzTag);

}
