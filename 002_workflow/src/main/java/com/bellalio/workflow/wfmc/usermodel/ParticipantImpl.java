/*
 * Holds a user's credentials and membership links: groups, departments and roles each live in a
 * list that the Group, Department and Role classes update and query through the add, remove and
 * isIn methods. Each of these three lists is locked by synchronizing on the list itself. Adds skip
 * an element already present by equals, and the getters return an iterator over a copy taken under
 * the lock. Administrator rights come from the super-administrator flag or from package ids
 * recorded with addPackage.
 */
package com.bellalio.workflow.wfmc.usermodel;

import java.util.ArrayList;
import java.util.Iterator;

import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Rank;
import workflow.wfmc.xpdl.XPDLObject;

/**
 * 该类实现了workflow.wfmc.usermodel.Participant接口，同时也继承了workflow.wfmc.xpdl.XPDLObject类
 * 本系统对本类的实例命名为“用户”
 */

public class ParticipantImpl extends XPDLObject implements	workflow.wfmc.usermodel.Participant {
	public ParticipantImpl(SpiUserDatabase database, String userid,	String username, String password, String fullName) {
		this(database, userid,	username, password, fullName,null);
	}

	public ParticipantImpl(SpiUserDatabase database, String userid,	String username,String password, String fullName, String description) {
		// XPDLObject receives only the id and name, and the description is applied afterwards
		// through setDescription. The field initializers below run right after super returns, so
		// the fullName and password set here are not reset to null.
		super(userid, username);
		this.database = database;
		setFullName(fullName);
		setPassword(password);
		setDescription(description);
	}

	/**
	 * Shared instance with every field null but an empty id, so unassigned works are stored under
	 * a value that vc_performer=? can match. getUserDatabase on it returns null.
	 */
	public final static Participant NULL_PARTICIPANT = new ParticipantImpl(null,"",null,null,null);

	public String getFullName() {  return fullName; }

	public void setFullName(String fullName) { this.fullName = fullName; }

	public String getPassword() {  return password; }

	public void setPassword(String password) {  this.password = password; }

	protected SpiUserDatabase database = null;
	/**
	 * Each membership list serves as its own lock; any new code touching one must synchronize on
	 * that same list.
	 */
	protected ArrayList groups = new ArrayList();
	protected ArrayList departments = new ArrayList();
	protected ArrayList roles = new ArrayList();
	/**
	 * Package ids checked by isAdministrator; addPackage appends without a lock or duplicate
	 * check.
	 */
	protected ArrayList packages = new ArrayList();
	private String fullName = null;
	private String password = null;
	protected Rank rank;
	protected boolean superAdministrator = false;

	public Iterator getGroups() {
		synchronized (groups) {
			// Copying under the lock gives the caller a snapshot, so iterating it is unaffected by
			// a concurrent addGroup or removeGroup.
			return new ArrayList(groups).iterator();
		}
	}

	public SpiUserDatabase getUserDatabase() {
		return this.database;
	}

	public void addGroup(workflow.wfmc.usermodel.Group group) {
		synchronized (groups) {
			// The contains check and the add share one lock, so two threads adding the same group
			// cannot both insert it.
			if (!groups.contains(group))
				groups.add(group);
		}
	}

	public boolean isInGroup(workflow.wfmc.usermodel.Group group) {
		synchronized (groups) {
			return groups.contains(group);
		}
	}

	public void removeGroup(workflow.wfmc.usermodel.Group group) {
		synchronized (groups) {
			// Removes one equal element; because adds skip duplicates, that ends the membership.
			groups.remove(group);
		}
	}

	public void removeGroups() {
		synchronized (groups) {
			groups.clear();
		}
	}

	public Rank getRank() { return rank; }

	public void setRank(Rank userRank) { rank = userRank; }

	public void setSuperAdministrator(boolean superAdministrator) {
		this.superAdministrator = superAdministrator;
	}

	public boolean isAdministrator(String packageID) {
		// A super administrator passes for any package id, even null. Others need an equals match
		// with a recorded id: after addPackage("p1"), isAdministrator("p1") is true and
		// isAdministrator("p2") is false.
		if (this.superAdministrator)
			return true;
		return packages.contains(packageID);
	}

	public void addPackage(String packageID) { packages.add(packageID); }

	public void addDepartment(workflow.wfmc.usermodel.Department department) {
		synchronized (departments) {
			// Same lock-guarded check-then-add as addGroup, so a department is listed at most
			// once.
			if (!departments.contains(department))
				departments.add(department);
		}
	}

	public boolean isInDepartment(workflow.wfmc.usermodel.Department department) {
		synchronized (departments) {
			return departments.contains(department);
		}
	}

	public void removeDepartment(workflow.wfmc.usermodel.Department department) {
		synchronized (departments) {
			departments.remove(department);
		}
	}

	public void removeDepartments() {
		synchronized (departments) {
			departments.clear();
		}
	}

	public void addRole(workflow.wfmc.usermodel.Role role) {
		synchronized (roles) {
			// Same lock-guarded check-then-add as addGroup, so a role is listed at most once.
			if (!roles.contains(role))
				roles.add(role);
		}
	}

	public boolean isInRole(workflow.wfmc.usermodel.Role role) {
		synchronized (roles) {
			return roles.contains(role);
		}
	}

	public void removeRole(workflow.wfmc.usermodel.Role role) {
		synchronized (roles) {
			roles.remove(role);
		}
	}

	public void removeRoles() {
		synchronized (roles) {
			roles.clear();
		}
	}

	public Iterator getDepartments() {
		synchronized (departments) {
			return new ArrayList(departments).iterator();
		}
	}

	public Iterator getRoles() {
		synchronized (roles) {
			return new ArrayList(roles).iterator();
		}
	}
}
