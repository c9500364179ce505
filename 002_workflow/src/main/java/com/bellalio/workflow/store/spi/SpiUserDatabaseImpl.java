/*
 * Holds the workflow user model in memory, loaded from database tables by start. Groups,
 * departments, roles, participants, ranks and categories each live in a HashMap, and every read or
 * write of a map locks that map. The create methods add objects. The remove methods first unlink
 * an object from the objects that refer to it, then drop it from its map. start fills the maps in
 * a fixed order, because later tables are resolved against maps filled earlier.
 */
package com.bellalio.workflow.store.spi;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.jResultSet;
import com.bellalio.commons.store.jStatement;
import com.bellalio.workflow.wfmc.usermodel.CategoryImpl;
import com.bellalio.workflow.wfmc.usermodel.DepartmentImpl;
import com.bellalio.workflow.wfmc.usermodel.GroupImpl;
import com.bellalio.workflow.wfmc.usermodel.ParticipantImpl;
import com.bellalio.workflow.wfmc.usermodel.RankImpl;
import com.bellalio.workflow.wfmc.usermodel.RoleImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import workflow.WorkflowException;
import workflow.store.spi.AbstractDatabase;
import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Category;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Rank;
import workflow.wfmc.usermodel.Role;

public class SpiUserDatabaseImpl extends AbstractDatabase implements SpiUserDatabase {	
	/**
	 * Keys are each object's getUUID value, and the find methods pass the caller's id straight to
	 * get, so they match only ids equal to those keys.
	 */
	protected HashMap groups=new HashMap();
	protected HashMap departments=new HashMap();
	protected HashMap roles=new HashMap();
	protected HashMap users=new HashMap();

	/**
	 * Within this class, only start adds ranks and categories, by writing to these maps directly.
	 */
	protected HashMap ranks=new HashMap();
	protected HashMap categories=new HashMap();

	/**
	 * The lock covers only the creation of the iterator over the live values view, not the walk
	 * over it.
	 */
	public Iterator getGroups()
	{
		synchronized(groups)
		{
			return groups.values().iterator();
		}
	}

	public Iterator getDepartments()
	{
		synchronized(departments)
		{
			return departments.values().iterator();
		}
	}

	public Iterator getRoles()
	{
		synchronized(roles)
		{
			return roles.values().iterator();
		}
	}
	
	public Iterator getParticipants()
	{
		synchronized(users)
		{
			return users.values().iterator();
		}
	}
	
	/**
	 * put replaces any object already stored under the same UUID, so creating a duplicate keeps
	 * only the newest object.
	 */
	public Group createGroup(String groupid,String groupname,String description)
	{
		Group group=new GroupImpl(this,groupid,groupname,description);
		synchronized(groups)
		{
			groups.put(group.getUUID(),group);
		}
		return group;
	}

	public Group createGroup(String groupid,String groupname,String description,Group parentGroup)
	{
		Group group=new GroupImpl(this,groupid,groupname,description,parentGroup);
		synchronized(groups)
		{
			groups.put(group.getUUID(),group);
		}
		return group;
	}
	
	public Department createDepartment(String departmentid,String departmentname,String description)
	{
		Department department=new DepartmentImpl(this,departmentid,departmentname,description);
		synchronized(departments)
		{
			departments.put(department.getUUID(),department);
		}
		return department;
	}

	public Department createDepartment(String departmentid,String departmentname,String description,Department parentDepartment)
	{
		Department department=new DepartmentImpl(this,departmentid,departmentname,description,parentDepartment);
		synchronized(departments)
		{
			departments.put(department.getUUID(),department);
		}
		return department;
	}
	
	public Role createRole(String roleid,String rolename,String description)
	{
		Role role=new RoleImpl(this,roleid,rolename,description);
		synchronized(roles)
		{
			roles.put(role.getUUID(),role);
		}
		return role;
	}

	/**
	 * Participants are always built as ParticipantImpl, which start relies on when it casts the
	 * result of findParticipant.
	 */
	public Participant createParticipant(String userid,String username,String password,String fullName)
	{
		ParticipantImpl user=new ParticipantImpl(this,userid,username,password,fullName);
		synchronized(users)
		{
			users.put(user.getUUID(),user);
		}
		return user;
	}

	public Participant createParticipant(String userid,String username,String password,String fullName,String description)
	{
		ParticipantImpl user=new ParticipantImpl(this,userid,username,password,fullName,description);
		synchronized(users)
		{
			users.put(user.getUUID(),user);
		}
		return user;
	}

	/**
	 * Returns null when no group is stored under the id.
	 */
	public Group findGroup(String groupid)
	{
		Group group;
		synchronized(groups)
		{
			group=(Group)groups.get(groupid);
		}
		return group;
	}
	
	public Department findDepartment(String deptid)
	{
		Department department;
		synchronized(departments)
		{
			department=(Department)departments.get(deptid);
		}
		return department;
	}

	public Role findRole(String roleid)
	{
		Role role;
		synchronized(roles)
		{
			role=(Role)roles.get(roleid);
		}
		return role;
	}

	public Participant findParticipant(String userid)
	{
		Participant participant;
		synchronized(users)
		{
			participant=(Participant)users.get(userid);
		}
		return participant;
	}

	public Iterator getRanks()
	{
		synchronized(ranks)
		{
			return ranks.values().iterator();
		}
	}

	public Iterator getCategories()
	{
		synchronized(categories)
		{
			return categories.values().iterator();
		}
	}

	public Rank findRank(String rankid)
	{
		synchronized(ranks)
		{
			return (Rank)ranks.get(rankid);
		}
	}

	public Category findCategory(String categoryid)
	{
		synchronized(categories)
		{
			return (Category)categories.get(categoryid);
		}
	}

	/**
	 * Only drops the rank from the map, and participants that hold the rank keep their reference
	 * to it.
	 */
	public void removeRank(Rank rank)
	{
		synchronized(ranks)
		{
			ranks.remove(rank.getUUID());
		}
	}

	public void removeCategory(Category category)
	{
		synchronized(categories)
		{
			categories.remove(category.getUUID());
		}
	}

	/**
	 * Unlinks the group from every participant and department before dropping it from the map.
	 * Only the groups lock is held, and the participant and department maps are walked without
	 * their own locks. The remove methods run one at a time (each locks this database), since each
	 * takes its own map's lock and then briefly the others'.
	 */
	public synchronized void removeGroup(Group group)
	{
		synchronized(groups)
		{
			for(Iterator users=getParticipants();users.hasNext();)
			{
				Participant user=(Participant)users.next();
				user.removeGroup(group);
			}

			for(Iterator depts=getDepartments();depts.hasNext();)
			{
				Department dept=(Department)depts.next();
				dept.removeGroup(group);
			}

			groups.remove(group.getUUID());
		}
	}

	/**
	 * Takes this object's monitor and the departments lock, then briefly the users and groups
	 * locks through the getters. Participants lose the department, groups assigned to it get a
	 * null department, and then it leaves the map.
	 */
	public synchronized void removeDepartment(Department dept)
	{
		synchronized(departments)
		{
			for(Iterator users=getParticipants();users.hasNext();)
			{
				Participant user=(Participant)users.next();
				user.removeDepartment(dept);
			}

			for(Iterator groups=getGroups();groups.hasNext();)
			{
				Group group=(Group)groups.next();
				if(group.isInDepartment(dept)) group.setDepartment(null);
			}
			departments.remove(dept.getUUID());
		}
	}
	
	/**
	 * Only participants refer to roles here, so only they are unlinked before the role is removed.
	 */
	public synchronized void removeRole(Role role)
	{
		synchronized(roles)
		{
			for(Iterator users=getParticipants();users.hasNext();)
			{
				Participant user=(Participant)users.next();
				user.removeRole(role);
			}
			roles.remove(role.getUUID());
		}
	}

	/**
	 * Removes the user from every group, role and department, then from the users map.
	 */
	public synchronized void removeParticipant(Participant user)
	{
		synchronized(users)
		{
			for(Iterator groups=getGroups();groups.hasNext();)
			{
				Group group=(Group)groups.next();
				group.removeParticipant(user);
			}

			for(Iterator roles=getRoles();roles.hasNext();)
			{
				Role role=(Role)roles.next();
				role.removeParticipant(user);
			}

			for(Iterator depts=getDepartments();depts.hasNext();)
			{
				Department dept=(Department)depts.next();
				dept.removeParticipant(user);
			}
			
			users.remove(user.getUUID());
		}
	}

	/**
	 * Loads the tables in dependency order. Ranks and categories come first, because users and
	 * departments look them up. Roles and users come before the admin and link rows that find
	 * them. Departments come before groups, because each group looks up its department. Both trees
	 * come before the user-group and user-department links.
	 */
	public void start() throws WorkflowException
	{
    	// A repeat call returns here while the inherited opened flag is true; otherwise the
    	// superclass start runs before any query.
    	if(opened){return;}
    	super.start();

    	jResultSet jrs=null;
    	String strSQL=null;
    	try{
			strSQL="SELECT  vc_uuid,vc_name,vc_description  FROM " + getSchemaContext().getTableName("schema.rank");
			jrs=jStatement.executeQuery(getStore(),strSQL);
			// Rows are addressed by 1-based position with absolute, from 1 through the row count,
			// so an empty table skips the loop.
			int sizeRank=jrs.getRowCount();
			for(int i=1;i<=sizeRank;i++)
			{
				jrs.absolute(i);	
				ranks.put(jrs.getString("vc_uuid"),
						  new RankImpl(jrs.getString("vc_uuid"),
								  	   jrs.getString("vc_name"),
								  	   jrs.getString("vc_description")));
			}
			jrs.release();

			strSQL="SELECT  vc_uuid,vc_name,vc_description  FROM " + getSchemaContext().getTableName("schema.category");			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeCategory=jrs.getRowCount();
			for(int i=1;i<=sizeCategory;i++)
			{
				jrs.absolute(i);	
				categories.put(jrs.getString("vc_uuid"),
								new CategoryImpl(jrs.getString("vc_uuid"),
											 	 jrs.getString("vc_name"),
											 	 jrs.getString("vc_description")));
			}
			jrs.release();

			strSQL="SELECT  vc_uuid,vc_name,vc_description  FROM " + getSchemaContext().getTableName("schema.role");						
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeRole=jrs.getRowCount();
			for(int i=1;i<=sizeRole;i++)
			{
				jrs.absolute(i);	
				// Roles go through createRole, so they are keyed by getUUID under the roles lock,
				// like later additions.
				createRole(jrs.getString("vc_uuid"),
						
				jrs.getString("vc_name"),
						        jrs.getString("vc_description"));
			}
			jrs.release();

	    	strSQL="SELECT vc_uuid,vc_name,vc_password,vc_fullname,vc_description,vc_rankid   FROM " + getSchemaContext().getTableName("schema.user");			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeUser=jrs.getRowCount();
			Participant participant=null;
			
			for(int i=1;i<=sizeUser;i++)
			{
				jrs.absolute(i);
				
				participant=createParticipant(jrs.getString("vc_uuid"),
						jrs.getString("vc_name"),
						jrs.getString("vc_password"),
						jrs.getString("vc_fullname"),
						jrs.getString("vc_description") );

				// A null or unknown vc_rankid finds nothing in the map and leaves the participant
				// with a null rank.
				participant.setRank((Rank)ranks.get(jrs.getString("vc_rankid")));
			}
			jrs.release();

			strSQL="SELECT vc_userid,vc_packageId   FROM " + getSchemaContext().getTableName("schema.admin");			
			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeAdmin=jrs.getRowCount();
			
			for(int i=1;i<=sizeAdmin;i++)
			{
				jrs.absolute(i);
				
				// If vc_userid names no loaded user, this is null and the next call throws a
				// NullPointerException, which the SQLException handler does not catch.
				ParticipantImpl participantImpl=(ParticipantImpl)findParticipant(jrs.getString("vc_userid"));
				// A package id of "all", in any letter case, makes the user a super administrator.
				// Any other value adds one package, and several rows per user add up.
				if("all".equalsIgnoreCase(jrs.getString("vc_packageId")))
				{
					participantImpl.setSuperAdministrator(true);
				}else{
					participantImpl.addPackage(jrs.getString("vc_packageId"));
				}			
			}
			jrs.release();
			
			// A null parent starts at the root rows of each tree.
			genDepartmentTree(null);
			genGroupTree(null);

			strSQL="SELECT vc_userid,vc_groupid FROM " + getSchemaContext().getTableName("schema.user.group");			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeUserGroup=jrs.getRowCount();
			
			for(int i=1;i<=sizeUserGroup;i++)
			{
				jrs.absolute(i);
				String groupid=jrs.getString("vc_groupid");
				String userid=jrs.getString("vc_userid");
				Group workflowGroup=findGroup(groupid);
				Participant workflowUser=findParticipant(userid);
				
				// An unknown group or user id gives null here, and the call throws a
				// NullPointerException.
				workflowGroup.addPaticipant(workflowUser);
			}
			jrs.release();

			strSQL="SELECT vc_userid,vc_departmenetid FROM " + getSchemaContext().getTableName("schema.user.department");			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeUserDept=jrs.getRowCount();
			
			for(int i=1;i<=sizeUserDept;i++)
			{
				jrs.absolute(i);
				String deptid=jrs.getString("vc_departmenetid");
				String userid=jrs.getString("vc_userid");
				Department workflowDept=findDepartment(deptid);
				Participant workflowUser=findParticipant(userid);
				
				workflowDept.addPaticipant(workflowUser);
			}
			jrs.release();

			strSQL="SELECT vc_userid,vc_roleid FROM " + getSchemaContext().getTableName("schema.user.role");			
			jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeUserRole=jrs.getRowCount();
			
			for(int i=1;i<=sizeUserRole;i++)
			{
				jrs.absolute(i);
				String roleid=jrs.getString("vc_roleid");
				String userid=jrs.getString("vc_userid");
				Role workflowRole=findRole(roleid);
				Participant workflowUser=findParticipant(userid);
				
				workflowRole.addPaticipant(workflowUser);
			}
			jrs.release();						
    	} catch (SQLException sqlex){
			throw new WorkflowException(sqlex);
		}
	}
		
	/**
	 * Builds the department tree depth first. With a null parent it reads the rows whose vc_parent
	 * is null. Otherwise it binds the parent's UUID into a prepared query on its own connection,
	 * which is released in finally. Each child is recursed into before its next sibling is read.
	 * For roots A, then child B, then grandchild C, the queries run as roots, parent=A, parent=B,
	 * and parent=C, which returns no rows. One connection stays open per level being walked.
	 */
	private void genDepartmentTree(Department parentDept)throws SQLException
	{
		String strSQL="SELECT  vc_uuid,vc_name,vc_description,vc_categoryid FROM " + getSchemaContext().getTableName("schema.department");			
		if(parentDept==null)
		{
			strSQL=strSQL+" WHERE vc_parent IS NULL";

			jResultSet jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeDepartment=jrs.getRowCount();
						
			for(int i=1;i<=sizeDepartment;i++)
			{
				jrs.absolute(i);
				Department workflowDepartment=createDepartment(jrs.getString("vc_uuid"),
															   jrs.getString("vc_name"),
															   jrs.getString("vc_description"),
															   parentDept);
				// The category comes from the map that start filled earlier; an unknown
				// vc_categoryid gives a null category.
				workflowDepartment.setCategory((Category)categories.get(jrs.getString("vc_categoryid")));
				genDepartmentTree(workflowDepartment);
			}
			jrs.release();
		}else{
			Connection conn=null;
			PreparedStatement pstmt=null;
			ResultSet rs=null;
						
			try{
				strSQL=strSQL+" WHERE vc_parent=?";
				conn=ConnUtils.getConnection(getStore());
				pstmt=conn.prepareStatement(strSQL);
				// Child rows are matched by the parent's getUUID, so vc_parent must hold that
				// value.
				pstmt.setString(1,parentDept.getUUID());
				rs=pstmt.executeQuery();
				
				while(rs.next())
				{
					Department workflowDepartment=createDepartment(rs.getString("vc_uuid"),
																   rs.getString("vc_name"),
																   rs.getString("vc_description"),
																   parentDept);
					workflowDepartment.setCategory((Category)categories.get(rs.getString("vc_categoryid")));
					genDepartmentTree(workflowDepartment);
				}	
			}finally{
				ConnUtils.cleanupNoThrow(conn,pstmt);	
			}
		}
		
	}

	/**
	 * Builds the group tree with the same root and child queries as the department tree. It must
	 * run after the department tree, because each group's vc_departmentid is looked up in the
	 * departments map, and an unknown id gives a null department.
	 */
	private void genGroupTree(Group parentGroup)throws SQLException
	{
		String strSQL="SELECT  vc_uuid,vc_name,vc_description,vc_departmentid FROM " + getSchemaContext().getTableName("schema.group");			
		if(parentGroup==null)
		{
			strSQL=strSQL+" WHERE vc_parent IS NULL";
			
			jResultSet jrs=jStatement.executeQuery(getStore(),strSQL);
			int sizeGroup=jrs.getRowCount();
						
			for(int i=1;i<=sizeGroup;i++)
			{
				jrs.absolute(i);
				
				Group workflowGroup=createGroup(jrs.getString("vc_uuid"),
											    jrs.getString("vc_name"),
											    jrs.getString("vc_description"),
											    parentGroup);
				workflowGroup.setDepartment((Department)departments.get(jrs.getString("vc_departmentid")));
				genGroupTree(workflowGroup);
			}
			jrs.release();			
		}else{
			Connection conn=null;
			PreparedStatement pstmt=null;
			ResultSet rs=null;
						
			try{
				strSQL=strSQL+" WHERE vc_parent=?";
				conn=ConnUtils.getConnection(getStore());
				pstmt=conn.prepareStatement(strSQL);
				pstmt.setString(1,parentGroup.getUUID());
				rs=pstmt.executeQuery();
				
				while(rs.next())
				{
					Group workflowGroup=createGroup(rs.getString("vc_uuid"),
													rs.getString("vc_name"),
													rs.getString("vc_description"),
													parentGroup);
					workflowGroup.setDepartment((Department)departments.get(rs.getString("vc_departmentid")));
					genGroupTree(workflowGroup);
				}	
			}finally{
				ConnUtils.cleanupNoThrow(conn,pstmt);	
			}
		}
		
	}
}
