/*
 * Category value type whose constructors pass an id, name and optional description to XPDLObject;
 * the two-argument form supplies null.
 */
package com.bellalio.workflow.wfmc.usermodel;

import workflow.wfmc.usermodel.Category;
import workflow.wfmc.xpdl.XPDLObject;

public class CategoryImpl
  extends XPDLObject
  implements Category
{
  public CategoryImpl(String uuid,String name)
  {
	  this(uuid,name,null);
  }

  public CategoryImpl(String uuid,String name, String description)
  {
    super(uuid,name,description);
  }
}
