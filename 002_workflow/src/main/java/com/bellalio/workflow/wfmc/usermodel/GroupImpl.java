/*
 * Models a group whose participant membership is stored on each Participant, while the group holds
 * its parent group, its single department and its president. getParticipants and
 * removeParticipants scan every participant in the shared SpiUserDatabase and act on those whose
 * isInGroup(this) is true. addPaticipant and removeParticipant forward to the participant.
 * Department membership is decided here in isInDepartment by comparing UUIDs, and DepartmentImpl
 * relies on this when it lists or clears its groups.
 */
package com.bellalio.workflow.wfmc.usermodel;

import java.util.ArrayList;
import java.util.Iterator;

import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.xpdl.XPDLObject;

/**
 * 该类实现了workflow.wfmc.usermodel.Group接口，同时也继承了workflow.wfmc.xpdl.XPDLObject类
 * 本系统对本类的实例命名为“组”
 */

public class GroupImpl extends XPDLObject implements workflow.wfmc.usermodel.Group
{
  public GroupImpl(SpiUserDatabase database,
                      String groupid,
                      String groupname,
                      String description)
  {
    super(groupid,groupname,description);
    this.database=database;
  }

  public GroupImpl(SpiUserDatabase database,
                      String groupid,
                      String groupname,
                      String description,
                      workflow.wfmc.usermodel.Group parentGroup)
  {
    super(groupid,groupname,description);
    this.database=database;
    // Only this constructor sets parentGroup; the four-argument form leaves it null.
    this.parentGroup=parentGroup;
  }

  protected workflow.wfmc.usermodel.Group parentGroup;
  /**
   * The null initializer runs before the constructor body, so the database assigned in the
   * constructor is kept.
   */
  protected SpiUserDatabase database = null;
  protected workflow.wfmc.usermodel.Department department;
  protected workflow.wfmc.usermodel.Participant president;

  public workflow.wfmc.usermodel.Group getParentGroup()
  {
    return parentGroup;
  }

 /***************************************************************************
  * 返回组所属的SpiUserDatabase
  * @return 返回SpiUserDatabase
  **************************************************************************/

  public SpiUserDatabase getUserDatabase()
  {
    return this.database;
  }

 /***************************************************************************
  * 返回组的成员(参与者),若组没有成员, 返回空Iterator
  * @return 参与者的集合
  **************************************************************************/

  public Iterator getParticipants()
  {
    ArrayList results = new ArrayList();
    // A null database makes this throw NullPointerException; the result is a fresh list that does
    // not follow later membership changes.
    Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      if (user.isInGroup(this))
        results.add(user);
    }

    return results.iterator();
  }

 /***************************************************************************
  * 将参与者user添加成为组的成员
  **************************************************************************/

  public void addPaticipant(workflow.wfmc.usermodel.Participant user)
  {
    // The group keeps no list; the membership exists only in the participant's own group list.
    user.addGroup(this);
  }

 /***************************************************************************
  * 将参与者user从组中删除
  **************************************************************************/

  public void removeParticipant(workflow.wfmc.usermodel.Participant user)
  {
    user.removeGroup(this);
  }

 /***************************************************************************
  * 将组中的所有参与者删除
  **************************************************************************/

  public void removeParticipants()
  {
    Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      // Only current members are touched; removeGroup takes this group out of each matching user's
      // list.
      if(user.isInGroup(this))
      {
        user.removeGroup(this);
      }
    }
  }

  /**
   * Holds one department; calling again overwrites the previous link, and null detaches the group.
   */
  public void setDepartment(workflow.wfmc.usermodel.Department department){ this.department=department; }
  public workflow.wfmc.usermodel.Department getDepartment(){ return department; }
  public boolean isInDepartment(workflow.wfmc.usermodel.Department depart){
    // If either side is null the answer is false, so a detached group never matches any
    // department.
    if(department==null || depart==null){
      return false;
    }else{
      // Matches by UUID, not by object: a group held in a department with UUID D1 matches any
      // Department whose getUUID() also returns D1. A null UUID on the held department throws
      // NullPointerException here.
      return department.getUUID().equals(depart.getUUID());
    }
  }

  public void setPresident(workflow.wfmc.usermodel.Participant president){ this.president=president; }
  public workflow.wfmc.usermodel.Participant getPresident(){ return president; }

}
