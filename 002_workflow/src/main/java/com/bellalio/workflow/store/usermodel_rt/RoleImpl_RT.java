/*
 * Role whose identity comes from the constructor and whose member participants are read from the
 * user-to-role link table by this role's UUID. Each user id is resolved through the owning
 * SpiUserDatabaseImpl_RT's findParticipant. The add and remove methods do nothing, so membership
 * reflects only what the table held when the list was first loaded.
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
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;
import workflow.wfmc.xpdl.XPDLObject;

public class RoleImpl_RT extends XPDLObject implements Role
{
  public RoleImpl_RT(SpiUserDatabaseImpl_RT database, String uuid_, String name)
  {
    // The three-argument form delegates with a null description.
    this(database, uuid_, name, null);
  }

  public RoleImpl_RT(SpiUserDatabaseImpl_RT database, String uuid_, String name, String description)
  {
    super(uuid_, name, description);

    this.database = database;
  }

  /**
   * Supplies the schema table name, the store for connections and findParticipant; getParticipants
   * fails if it is null.
   */
  protected SpiUserDatabaseImpl_RT database = null;

  public SpiUserDatabase getUserDatabase()
  {
    return database;
  }

  protected ArrayList participants = null;

  /**
   * Built on the first call and reused afterwards; a failed load throws and is not kept. The add
   * and remove methods below are no-ops, so the list stays as loaded.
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

  /**
   * Appends to the given list without clearing it; being public, a second call on the cached list
   * would duplicate every participant.
   */
  public void genParticipantTree(ArrayList participants)
  {
    // The same table ParticipantImpl_RT reads by vc_userid, filtered here by vc_roleid on this
    // role's UUID.
    String strSQL = "SELECT vc_userid FROM "
        + database.getSchemaContext().getTableName("schema.user.role") + " " + "WHERE vc_roleid = ?";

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
        // Each id is resolved through findParticipant and added as returned, in row order.
        participants.add(this.database.findParticipant(rs.getString("vc_userid")));
      }
    }
    catch (SQLException ex)
    {
      // Wrapped unchecked because getParticipants declares no checked exceptions; the list stays
      // unloaded, so the next call queries again.
      throw new RuntimeException(ex);
    }
    finally
    {
      // Closes the connection and statement whether the query succeeded or threw.
      ConnUtils.cleanupNoThrow(conn, pstmt);
    }
  }
}
