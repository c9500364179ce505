/*
 * Department whose identity comes from the constructor and whose member groups and participants
 * come from link tables in the user database. Each lookup queries by this department's UUID, using
 * a table name resolved from the owning database's schema context. Each returned id is turned into
 * an object through that database's find methods. Parent, category and president are only held in
 * fields. The add and remove methods do nothing, so membership reflects the tables alone.
 */
package com.bellalio.workflow.store.usermodel_rt;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.workflow.store.spi.SpiUserDatabaseImpl_RT;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Category;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.XPDLObject;

/**
 * Department backed by the user database. Member participants and groups are read from tables on
 * first access and then kept for the life of the object; a failed read throws and is not kept.
 */
public class DepartmentImpl_RT extends XPDLObject implements Department
{
  /**
   * Not loaded from the database; stays null until setCategory is called.
   */
  protected Category category;

  public Category getCategory()
  {
    return category;
  }

  public void setCategory(Category departCategory)
  {
    this.category = departCategory;
  }

  public DepartmentImpl_RT(SpiUserDatabaseImpl_RT database, String departmentid, String departmentname,
      String description)
  {
    super(departmentid, departmentname, description);

    this.database = database;
  }

  public DepartmentImpl_RT(SpiUserDatabaseImpl_RT database, String departmentid, String departmentname,
      String description, Department parentDepartment)
  {
    super(departmentid, departmentname, description);

    this.database = database;
    // Only the five-argument constructor sets a parent; otherwise getParentDepartment returns
    // null.
    this.parentDepartment = parentDepartment;
  }

  /**
   * Supplies the schema table names, the store used for connections and the find lookups; every
   * load dereferences it.
   */
  protected SpiUserDatabaseImpl_RT database = null;
  protected Department parentDepartment;

  public Department getParentDepartment()
  {
    return parentDepartment;
  }

  public SpiUserDatabase getUserDatabase()
  {
    return database;
  }

  protected ArrayList participants = null;

  /**
   * Built once on the first call; later calls return the cached list without querying, so rows
   * added afterwards are not seen. A failed load throws and is not kept.
   */
  public Iterator getParticipants()
  {
    if (participants == null)
    {
      ArrayList loaded = new ArrayList();
      genParticipantTree(loaded);
      participants = loaded;
    }

    return participants.iterator();
  }

  protected ArrayList groups = null;

  public Iterator getGroups()
  {
    if (groups == null)
    {
      // The list is filled locally first, so groups stays null if the query throws and the next
      // call queries again.
      ArrayList loaded = new ArrayList();
      genGroupTree(loaded);
      groups = loaded;
    }

    return groups.iterator();
  }

  /**
   * These mutators are empty: changes must be made in the link tables and are only seen by a new
   * instance, since loaded lists are cached.
   */
  public void addPaticipant(Participant user)
  {
  }

  public void removeParticipant(Participant user)
  {
  }

  public void removeParticipants()
  {
  }

  public void addGroup(Group group)
  {
  }

  public void removeGroup(Group group)
  {
  }

  public void removeGroups()
  {
  }

  protected Participant president;

  public void setPresident(Participant president)
  {
    this.president = president;
  }

  public Participant getPresident()
  {
    return this.president;
  }

  private void genGroupTree(ArrayList groups)
  {
    // Groups belong to a department through their vc_departmentid column; each matching row's
    // vc_uuid is then resolved by findGroup.
    String strSQL = "SELECT vc_uuid FROM "
        + database.getSchemaContext().getTableName("schema.group") + " " + "WHERE vc_departmentid = ?";

    Connection conn = null;
    PreparedStatement pstmt = null;

    try
    {
      conn = ConnUtils.getConnection(database.getStore());
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, this.getUUID());

      ResultSet rs = pstmt.executeQuery();
      while (rs.next())
      {
        // Whatever findGroup returns for an id is added with no filtering.
        groups.add(this.database.findGroup(rs.getString("vc_uuid")));
      }
    }
    catch (SQLException ex)
    {
      // SQLException is wrapped as unchecked because the getters that trigger the load declare no
      // checked exceptions.
      throw new RuntimeException(ex);
    }
    finally
    {
      // Closes the connection and statement on both success and failure without throwing from the
      // cleanup.
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }

  /**
   * Appends to the given list without clearing it, so calling it twice on the same list yields
   * each participant twice.
   */
  public void genParticipantTree(ArrayList participants)
  {
    // Reads the same user-to-department link table that ParticipantImpl_RT reads from the user
    // side, filtered here on the vc_departmenetid column.
    String strSQL = "SELECT vc_userid FROM "
        + database.getSchemaContext().getTableName("schema.user.department") + " "
        + "WHERE vc_departmenetid = ?";

    Connection conn = null;
    PreparedStatement pstmt = null;

    try
    {
      conn = ConnUtils.getConnection(database.getStore());
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, this.getUUID());

      ResultSet rs = pstmt.executeQuery();
      while (rs.next())
      {
        participants.add(this.database.findParticipant(rs.getString("vc_userid")));
      }
    }
    catch (SQLException ex)
    {
      throw new RuntimeException(ex);
    }
    finally
    {
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }
}
