/*
 * User whose groups, departments and roles are read on demand from three link tables keyed by this
 * user's UUID. Each returned id is resolved through the owning SpiUserDatabaseImpl_RT. The isIn
 * methods load the matching list if needed, then test it with contains, so membership depends on
 * the loaded objects' equals. Administration rights come from an in-memory super-administrator
 * flag or from package ids added with addPackage, not from the database. Names, password and
 * description are fixed through the constructor and setters.
 */
package com.bellalio.workflow.store.usermodel_rt;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.workflow.store.spi.SpiUserDatabaseImpl_RT;
import com.bellalio.workflow.wfmc.usermodel.ParticipantImpl;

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
import workflow.wfmc.usermodel.Rank;
import workflow.wfmc.usermodel.Role;
import workflow.wfmc.xpdl.XPDLObject;

public class ParticipantImpl_RT extends XPDLObject implements Participant
{
  /**
   * A shared placeholder built from ParticipantImpl with every argument null; it is not a
   * ParticipantImpl_RT and has no database behind it.
   */
  public static final Participant NULL_PARTICIPANT = new ParticipantImpl(null, null, null, null, null);

  private String fullName = null;
  private String password = null;

  public ParticipantImpl_RT(SpiUserDatabaseImpl_RT database, String userid, String username, String password,
      String fullName)
  {
    // Delegates with a null description.
    this(database, userid, username, password, fullName, null);
  }

  public ParticipantImpl_RT(SpiUserDatabaseImpl_RT database, String userid, String username, String password,
      String fullName, String description)
  {
    // The two-argument super call takes only id and name; description is applied afterwards
    // through setDescription.
    super(userid, username);
    this.database = database;

    this.setFullName(fullName);
    this.setPassword(password);
    this.setDescription(description);
  }

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  protected SpiUserDatabaseImpl_RT database = null;
  protected ArrayList groups = null;
  protected ArrayList departments = null;
  protected ArrayList roles = null;
  /**
   * Created eagerly, unlike the lazily loaded lists, because addPackage appends to it with no null
   * check.
   */
  protected ArrayList packages = new ArrayList();

  protected Rank rank;

  public Iterator getGroups()
  {
    if (groups == null)
    {
      ArrayList loaded = new ArrayList();
      genGroupTree(loaded);
      groups = loaded;
    }

    return groups.iterator();
  }

  public SpiUserDatabase getUserDatabase()
  {
    return database;
  }

  public void addGroup(Group group)
  {
  }

  /**
   * Loads the groups first if needed, then tests with contains, i.e. equals on the objects
   * findGroup returned, unlike GroupImpl_RT.isInDepartment, which compares UUIDs.
   */
  public boolean isInGroup(Group group)
  {
    if (this.groups == null)
      getGroups();

    // The lock is the cached list itself and covers only the lookup, not the load before it.
    synchronized (this.groups)
    {
      return this.groups.contains(group);
    }
  }

  public void removeGroup(Group group)
  {
  }

  public void removeGroups()
  {
  }

  public Rank getRank()
  {
    return rank;
  }

  public void setRank(Rank userRank)
  {
    this.rank = userRank;
  }

  protected boolean superAdministrator = false;

  public void setSuperAdministrator(boolean superAdministrator)
  {
    this.superAdministrator = superAdministrator;
  }

  /**
   * The super-administrator flag overrides the package check. For example, after addPackage("p1"),
   * "p1" gives true and "p2" gives false unless the flag is set.
   */
  public boolean isAdministrator(String packageID)
  {
    if (superAdministrator)
      return true;

    return packages.contains(packageID);
  }

  /**
   * Duplicates are kept; contains is unaffected by them.
   */
  public void addPackage(String packageID)
  {
    packages.add(packageID);
  }

  public void addDepartment(Department department)
  {
  }

  /**
   * Same load-then-contains pattern as isInGroup, applied to departments.
   */
  public boolean isInDepartment(Department department)
  {
    if (this.departments == null)
      getDepartments();

    synchronized (this.departments)
    {
      return this.departments.contains(department);
    }
  }

  public void removeDepartment(Department department)
  {
  }

  public void removeDepartments()
  {
  }

  public void addRole(Role role)
  {
  }

  public boolean isInRole(Role role)
  {
    if (this.roles == null)
      getRoles();

    synchronized (this.roles)
    {
      return this.roles.contains(role);
    }
  }

  public void removeRole(Role role)
  {
  }

  public void removeRoles()
  {
  }

  /**
   * Each of these lists is built on the first call and reused afterwards; a failed load throws
   * and is not kept. The add and remove methods are no-ops, so cached lists never change.
   */
  public Iterator getDepartments()
  {
    if (departments == null)
    {
      ArrayList loaded = new ArrayList();
      genDepartmentTree(loaded);
      departments = loaded;
    }

    return departments.iterator();
  }

  public Iterator getRoles()
  {
    if (roles == null)
    {
      ArrayList loaded = new ArrayList();
      genRoleTree(loaded);
      roles = loaded;
    }

    return roles.iterator();
  }

  /**
   * Reads the user-to-role table by vc_userid, the reverse of the lookup RoleImpl_RT makes by
   * vc_roleid.
   */
  private void genRoleTree(ArrayList roles)
  {
    String strSQL = "SELECT vc_roleid FROM "
        + database.getSchemaContext().getTableName("schema.user.role") + " " + "WHERE vc_userid = ?";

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
        roles.add(this.database.findRole(rs.getString("vc_roleid")));
      }
    }
    catch (SQLException ex)
    {
      // Wrapped unchecked, so getRoles and isInRole surface database failures as RuntimeException
      // and leave the cache null for a retry.
      throw new RuntimeException(ex);
    }
    finally
    {
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }

  private void genDepartmentTree(ArrayList departments)
  {
    // Uses the vc_departmenetid column name exactly as DepartmentImpl_RT does for the same table.
    String strSQL = "SELECT vc_departmenetid FROM "
        + database.getSchemaContext().getTableName("schema.user.department") + " "
        + "WHERE vc_userid = ?";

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
        departments.add(database.findDepartment(rs.getString("vc_departmenetid")));
      }
    }
    catch (SQLException ex)
    {
      throw new RuntimeException(ex);
    }
    finally
    {
      // Closes the connection and statement on every path without throwing from the cleanup.
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }

  private void genGroupTree(ArrayList groups)
  {
    // Reads the user-to-group table by vc_userid, the reverse of GroupImpl_RT's lookup by
    // vc_groupid.
    String strSQL = "SELECT vc_groupid FROM "
        + database.getSchemaContext().getTableName("schema.user.group") + " " + "WHERE vc_userid = ?";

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
        groups.add(this.database.findGroup(rs.getString("vc_groupid")));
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
