/*
 * Models a role whose membership is stored on each Participant: addPaticipant and
 * removeParticipant forward to the participant's addRole and removeRole. getParticipants and
 * removeParticipants scan every participant in the shared SpiUserDatabase and act on those whose
 * isInRole(this) is true, so both need a non-null database. The role keeps no member list of its
 * own.
 */
package com.bellalio.workflow.wfmc.usermodel;

import java.util.ArrayList;
import java.util.Iterator;

import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.xpdl.XPDLObject;

/**
 * 该类实现了workflow.wfmc.usermodel.Role接口，同时也继承了workflow.wfmc.xpdl.XPDLObject类
 */

public class RoleImpl extends XPDLObject implements workflow.wfmc.usermodel.Role
{
  public RoleImpl(SpiUserDatabase database,
                      String roleid,
                      String rolename)
  {
    // Delegates with a null description.
    this(database,roleid,rolename,null);
  }

  public RoleImpl(SpiUserDatabase database,
                   String roleiId,
                   String rolename,
                   String description)
  {
    super(roleiId,rolename,description);
    this.database=database;
  }

  /**
   * The null initializer runs before the constructor body, so the constructor's assignment is
   * kept.
   */
  protected SpiUserDatabase database = null;

 /***************************************************************************
  * 返回该Role所属的SpiUserDatabase
  * @return 返回SpiUserDatabase
  **************************************************************************/

  public SpiUserDatabase getUserDatabase()
  {
    return this.database;
  }

 /***************************************************************************
  * 返回Role的成员(参与者),如果该role没有成员, 返回空Iterator
  * @return 参与者的集合
  **************************************************************************/

  public Iterator getParticipants()
  {
    ArrayList results = new ArrayList();
    // Builds a fresh list on each call by scanning all participants, so the result does not follow
    // later membership changes.
    Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      if (user.isInRole(this))
        results.add(user);
    }

    return results.iterator();
  }

 /***************************************************************************
  * 将user加入该Role
  **************************************************************************/

  public void addPaticipant(workflow.wfmc.usermodel.Participant user)
  {
    // Membership exists only in the participant's role list; after this, isInRole(this) on the
    // user turns true.
    user.addRole(this);
  }

 /***************************************************************************
  * 将user从该Role中去掉
  **************************************************************************/

  public void removeParticipant(workflow.wfmc.usermodel.Participant user)
  {
    user.removeRole(this);
  }

 /***************************************************************************
  * 删除该Role的所有成员
  **************************************************************************/

  public void removeParticipants()
  {
   Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      // Only current members are touched; for ParticipantImpl, isInRole and removeRole both
      // compare stored roles by equals.
      if(user.isInRole(this))
      {
        user.removeRole(this);
      }
    }
  }
}
