/*
 * Models a department that does not store its own membership. Participant links live on each
 * Participant and group links on each Group. To find members, it scans every participant or group
 * in the shared SpiUserDatabase and keeps those whose isInDepartment(this) is true. The add and
 * remove methods forward to the member's own add, remove or setDepartment, so the department's
 * view changes as soon as the member changes. Category, parent department and president are plain
 * references held here. The database must be non-null before getParticipants, getGroups or the
 * bulk removals run, since each one dereferences it.
 */
package com.bellalio.workflow.wfmc.usermodel;

import java.util.ArrayList;
import java.util.Iterator;

import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Category;
import workflow.wfmc.xpdl.XPDLObject;

/**
 * 该类实现了workflow.wfmc.usermodel.Department接口，同时也继承了workflow.wfmc.xpdl.XPDLObject类
 * 本系统对本类的实例命名为“科室”
 */

public class DepartmentImpl extends XPDLObject implements workflow.wfmc.usermodel.Department
{
  protected Category category;
  /**
   * Set only by the five-argument constructor; it stays null with the four-argument one.
   */
  protected workflow.wfmc.usermodel.Department parentDepartment;
  protected workflow.wfmc.usermodel.Participant president;

  public Category getCategory(){
    return category;
  }
  public void setCategory(Category departCategory){
    category=departCategory;
  }
  public DepartmentImpl(SpiUserDatabase database,
                      String departmentid,
                      String departmentname,
                      String description)
  {
    super(departmentid,departmentname,description);
    this.database=database;
  }

  public DepartmentImpl(SpiUserDatabase database,
                      String departmentid,
                      String departmentname,
                      String description,
                      workflow.wfmc.usermodel.Department parentDepartment)
  {
    super(departmentid,departmentname,description);
    this.database=database;
    this.parentDepartment=parentDepartment;
  }

  /**
   * Declared below the constructors, but this null initializer runs right after super returns and
   * before the constructor body, so the constructor's assignment is kept.
   */
  protected SpiUserDatabase database = null;

  public workflow.wfmc.usermodel.Department getParentDepartment()
  {
    return parentDepartment;
  }

 /***************************************************************************
  * 返回科室所属的SpiUserDatabase
  * @return 返回SpiUserDatabase
  **************************************************************************/

  public SpiUserDatabase getUserDatabase()
  {
    return this.database;
  }

 /***************************************************************************
  * 返回科室的成员(参与者),若科室没有成员, 返回空Iterator
  * @return 参与者的集合
  **************************************************************************/

  public Iterator getParticipants()
  {
    ArrayList results = new ArrayList();
    // Each call rebuilds the result from the full participant list, so its cost grows with the
    // total number of participants. The returned iterator walks a fresh list and does not follow
    // later membership changes.
    Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      if (user.isInDepartment(this))
        results.add(user);
    }

    return results.iterator();
  }

  public Iterator getGroups()
  {
    ArrayList results = new ArrayList();
    Iterator groups = database.getGroups();
    while(groups.hasNext())
    {
      workflow.wfmc.usermodel.Group group = (workflow.wfmc.usermodel.Group)groups.next();
      if (group.isInDepartment(this))
        results.add(group);
    }

    return results.iterator();
  }
  /***************************************************************************
  * 将参与者user添加到科室中
  **************************************************************************/

  public void addPaticipant(workflow.wfmc.usermodel.Participant user)
  {
    // Membership is recorded only on the participant; getParticipants then finds the user because
    // its isInDepartment(this) turns true.
    user.addDepartment(this);
  }

 /***************************************************************************
  * 将参与者user从科室中删除
  **************************************************************************/

  public void removeParticipant(workflow.wfmc.usermodel.Participant user)
  {
    user.removeDepartment(this);
  }

 /***************************************************************************
  * 从科室中删除所有参与者
  **************************************************************************/

  public void removeParticipants()
  {
    Iterator users = database.getParticipants();
    while(users.hasNext())
    {
      workflow.wfmc.usermodel.Participant user = (workflow.wfmc.usermodel.Participant)users.next();
      // Only current members are touched; removeDepartment drops this department from each
      // matching user's own list.
      if(user.isInDepartment(this))
      {
        user.removeDepartment(this);
      }
    }

  }

  public void addGroup(workflow.wfmc.usermodel.Group group){
    // For GroupImpl the group holds a single department reference, so this replaces whatever
    // department the group had before.
    group.setDepartment(this);
  }
  public void removeGroup(workflow.wfmc.usermodel.Group group){
    group.setDepartment(null);
  }
  public void removeGroups(){
    Iterator groups = database.getGroups();
    while(groups.hasNext())
    {
      workflow.wfmc.usermodel.Group group = (workflow.wfmc.usermodel.Group)groups.next();
      // GroupImpl matches by UUID, so a group linked to a different Department object with the
      // same UUID is cleared as well.
      if(group.isInDepartment(this))
      {
        group.setDepartment(null);
      }
    }
  }
  public void setPresident(workflow.wfmc.usermodel.Participant president){
    this.president=president;
  }
  public workflow.wfmc.usermodel.Participant getPresident(){
    return president;
  }

}
