package com.bellalio.workflow.wfmc.usermodel;

import workflow.wfmc.usermodel.Rank;
import workflow.wfmc.xpdl.XPDLObject;

public class RankImpl
  extends XPDLObject
  implements Rank
{
  public RankImpl(String uuid,String name)
  {
    this(uuid,name,null);
  }
  public RankImpl(String uuid,String name, String description)
  {
    super(uuid,name,description);
  }
}
