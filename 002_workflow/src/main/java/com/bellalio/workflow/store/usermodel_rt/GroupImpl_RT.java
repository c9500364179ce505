/*
 * Group whose identity comes from the constructor and whose member participants are read from the
 * user-to-group link table by this group's UUID. Each user id is resolved through the owning
 * SpiUserDatabaseImpl_RT. The parent group is fixed at construction. The department and president
 * are set only through setters. The add and remove methods do nothing, so membership comes from
 * the table alone.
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
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.XPDLObject;

public class GroupImpl_RT extends XPDLObject implements Group
{
  protected Group parentGroup;
  protected Participant president;
  /**
   * Set only through setDepartment; isInDepartment returns false while it is null.
   */
  protected Department department;

  public GroupImpl_RT(SpiUserDatabaseImpl_RT database, String groupid, String groupname, String description)
  {
    super(groupid, groupname, description);

    this.database = database;
  }

  public GroupImpl_RT(SpiUserDatabaseImpl_RT database, String groupid, String groupname, String description,
      Group parentGroup)
  {
    super(groupid, groupname, description);

    this.database = database;
    // Only the five-argument constructor sets a parent; otherwise getParentGroup returns null.
    this.parentGroup = parentGroup;
  }

  protected ArrayList participants = null;
  /**
   * Supplies the schema table name, the store for connections and findParticipant; the load needs
   * it non-null.
   */
  protected SpiUserDatabaseImpl_RT database = null;

  public Group getParentGroup()
  {
    return parentGroup;
  }

  public SpiUserDatabase getUserDatabase()
  {
    return database;
  }

  /**
   * Loaded once and cached; later calls reuse the list, and a failed load throws and is not kept.
   * The add and remove methods are no-ops, so the list never changes after loading.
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

  public void addPaticipant(Participant user)
  {
  }

  public void removeParticipant(Participant user)
  {
  }

  public void removeParticipants()
  {
  }

  public void setDepartment(Department department)
  {
    this.department = department;
  }

  public Department getDepartment()
  {
    return department;
  }

  /**
   * Matches by UUID, not by object identity. For example, two separate Department objects that
   * both carry the same UUID count as equal, while a null on either side gives false.
   */
  public boolean isInDepartment(Department depart)
  {
    if ((this.department == null) || (depart == null))
    {
      return false;
    }
    else
    {
      return department.getUUID().equals(depart.getUUID());
    }
  }

  public void setPresident(Participant president)
  {
    this.president = president;
  }

  public Participant getPresident()
  {
    return president;
  }

  /**
   * Appends to the caller's list without clearing it. It is public, so a second call on the cached
   * list would duplicate entries.
   */
  public void genParticipantTree(ArrayList participants)
  {
    // Reads the same user-to-group table that ParticipantImpl_RT reads by vc_userid, here filtered
    // by vc_groupid.
    String strSQL = "SELECT vc_userid FROM "
        + database.getSchemaContext().getTableName("schema.user.group") + " "
        + "WHERE vc_groupid = ?";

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
        // Each user id is resolved through findParticipant and added as returned.
        participants.add(this.database.findParticipant(rs.getString("vc_userid")));
      }
    }
    catch (SQLException ex)
    {
      // Wrapped unchecked because getParticipants declares no checked exceptions; the cached list
      // stays null, so the next call retries.
      throw new RuntimeException(ex);
    }
    finally
    {
      // Closes the connection and statement whether or not the query succeeded.
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }
}
