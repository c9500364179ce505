/*
 * Exposes a user directory of groups, departments, roles and participants by passing every listing
 * and lookup straight to an SpiUserDatabase. The same object is also handed to the DatabaseImpl
 * superclass, so both layers work against one backing store.
 */
package com.bellalio.workflow.store;

import java.util.Iterator;

import workflow.store.UserDatabase;
import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;

public class UserDatabaseImpl extends DatabaseImpl implements UserDatabase {
	/**
	 * Typed as SpiUserDatabase so the user-specific lookups below can call it directly.
	 */
	protected SpiUserDatabase spiUserDatabase;

	public UserDatabaseImpl(SpiUserDatabase database) {
		super(database);
		this.spiUserDatabase = database;
	}

	/**
	 * Hands out the delegate itself, so callers can reach SPI methods this wrapper does not
	 * expose.
	 */
	public SpiUserDatabase getWrappedObject() {
		return spiUserDatabase;
	}

	public Iterator getGroups() {
		return spiUserDatabase.getGroups();
	}

	public Iterator getDepartments() {
		return spiUserDatabase.getDepartments();
	}

	public Iterator getRoles() {
		return spiUserDatabase.getRoles();
	}

	public Iterator getParticipants() {
		return spiUserDatabase.getParticipants();
	}

	public Group findGroup(String groupid) {
		return spiUserDatabase.findGroup(groupid);
	}

	public Department findDepartment(String departementid) {
		return spiUserDatabase.findDepartment(departementid);
	}

	public Role findRole(String roleid) {
		return spiUserDatabase.findRole(roleid);
	}

	public Participant findParticipant(String userid) {
		return spiUserDatabase.findParticipant(userid);
	}
}
