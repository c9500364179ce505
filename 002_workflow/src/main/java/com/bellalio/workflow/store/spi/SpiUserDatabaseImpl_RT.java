/*
 * Reads the workflow user model (groups, departments, roles, participants, ranks and categories)
 * from tables whose names come from the schema context, and builds runtime objects from their
 * rows. Each get method fills a fresh HashMap keyed by vc_uuid through a gen method and returns an
 * iterator over its values. The find methods load one row by vc_uuid and resolve linked records by
 * calling each other: a group pulls in its department, a department its category, and each
 * president participant its rank and admin packages. start links users to groups, departments and
 * roles from three membership tables.
 */
package com.bellalio.workflow.store.spi;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.jResultSet;
import com.bellalio.commons.store.jStatement;
import com.bellalio.workflow.store.usermodel_rt.DepartmentImpl_RT;
import com.bellalio.workflow.store.usermodel_rt.GroupImpl_RT;
import com.bellalio.workflow.store.usermodel_rt.ParticipantImpl_RT;
import com.bellalio.workflow.store.usermodel_rt.RoleImpl_RT;
import com.bellalio.workflow.wfmc.usermodel.CategoryImpl;
import com.bellalio.workflow.wfmc.usermodel.RankImpl;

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

/**
 * Declares no fields of its own. Every call queries the store again and builds new objects, so two
 * lookups of the same row return distinct instances.
 */
public class SpiUserDatabaseImpl_RT extends AbstractDatabase implements SpiUserDatabase {

    @Override
    public Iterator getGroups() {
        // Passing null makes genGroupTree start at the groups with no parent and recurse down.
        // Because the map is keyed by vc_uuid, a group reached twice is kept once, and the later
        // put wins.
        HashMap groups = new HashMap();
        genGroupTree(groups, null);
        return groups.values().iterator();
    }

    @Override
    public Iterator getDepartments() {
        // Same pattern as getGroups: null selects the top-level departments, and their children
        // are added recursively into the same map.
        HashMap departments = new HashMap();
        genDepartmentTree(departments, null);
        return departments.values().iterator();
    }


    @Override
    public Iterator getRoles() {
        // Roles have no parent column, so genRoleTree loads them flat in one query.
        HashMap roles = new HashMap();
        genRoleTree(roles);
        return roles.values().iterator();
    }

    @Override
    public Iterator getParticipants() {
        // Returns each user once, keyed by vc_uuid. The order is unspecified, and a failed user
        // query throws.
        HashMap participants = new HashMap();
        genParticipantTree(participants);
        return participants.values().iterator();
    }

    @Override
    public Iterator getRanks() {
        // genRankTree discards a SQLException, so a failed query yields an empty or partly filled
        // iterator rather than an exception.
        HashMap ranks = new HashMap();
        genRankTree(ranks);
        return ranks.values().iterator();
    }

    @Override
    public Iterator getCategories() {
        // Like getRanks, a failed category query gives an empty or partial iterator instead of an
        // exception.
        HashMap categories = new HashMap();
        genCategoryTree(categories);
        return categories.values().iterator();
    }

    public Group findGroup(String groupid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Group group = null;
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description,vc_parent,vc_departmentid,vc_presidentid FROM "
                + this.getSchemaContext().getTableName("schema.group")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, groupid);
            rs = pstmt.executeQuery();

            // Only the first matching row is used. With no row, group stays null and null is
            // returned.
            if (rs.next()) {
                Group parentGroup = null;
                // The parent is resolved before the child is built, so the whole ancestor chain is
                // loaded up to a row whose vc_parent is null. For example, if C has parent B and B
                // has parent A, findGroup(C) calls findGroup(B), which calls findGroup(A). C's
                // connection stays open while B and A are fetched on connections of their own.
                String parentGroup_id = rs.getString("vc_parent");
                if (parentGroup_id != null) {
                    parentGroup = this.findGroup(parentGroup_id);
                }

                group = this.createGroup_impl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"), parentGroup);
                // The department and the president are each loaded by a separate find call. That
                // call opens its own connection and may recurse further, for instance through the
                // department's parents.
                group.setDepartment(this.findDepartment(rs.getString("vc_departmentid")));
                group.setPresident(this.findParticipant(rs.getString("vc_presidentid")));
            }
        } catch (SQLException sqlex) {
            // The checked SQLException is wrapped unchecked. start turns it into a
            // WorkflowException, while other callers receive the RuntimeException as is.
            throw new RuntimeException(sqlex);
        } finally {
            // This runs on both success and failure. A failed query is raised, so null means only
            // an id with no row.
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return group;
    }

    @Override
    public Department findDepartment(String deptid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Department department = null;
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description,vc_parent,vc_categoryid,vc_presidentid FROM "
                + this.getSchemaContext().getTableName("schema.department")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, deptid);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                Department parentDept = null;
                String parentDept_id = rs.getString("vc_parent");
                if (parentDept_id != null) {
                    // Recurses up the department parent chain, as findGroup does for groups. Each
                    // level holds its own connection until the level above returns.
                    parentDept = this.findDepartment(parentDept_id);
                }

                department = this.createDepartment_impl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"), parentDept);
                // Departments link to a category and a president, where groups link to a
                // department and a president.
                department.setCategory(this.findCategory(rs.getString("vc_categoryid")));
                department.setPresident(this.findParticipant(rs.getString("vc_presidentid")));
            }
        } catch (SQLException sqlex) {
            throw new RuntimeException(sqlex);
        } finally {
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return department;
    }

    public Role findRole(String roleid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Role role = null;
        // Roles carry no parent or linked records here. Their members are attached only by start.
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.role")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, roleid);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                role = this.createRole_impl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"));
            }
        } catch (SQLException sqlex) {
            throw new RuntimeException(sqlex);
        } finally {
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return role;
    }

    public Participant findParticipant(String userid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Participant participant = null;
        // vc_password is read along with the other columns and passed to the participant
        // constructor.
        String strSQL = "SELECT vc_uuid,vc_name,vc_password,vc_fullname,vc_description,vc_rankid"
                + "   FROM "
                + this.getSchemaContext().getTableName("schema.user")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, userid);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                participant = this.createParticipant_impl(rs.getString("vc_uuid"),
                        rs.getString("vc_name"),
                        rs.getString("vc_password"),
                        rs.getString("vc_fullname"),
                        rs.getString("vc_description"));
                // The rank comes from a separate query on the rank table. A missing rank row
                // leaves the rank null.
                participant.setRank(this.findRank(rs.getString("vc_rankid")));
                // The lone participant is wrapped in a one-entry map keyed by getUUID().
                // genAdministratorTree scans the whole admin table but only marks users present in
                // the map, so only this participant is flagged. The match works only when
                // getUUID() returns the vc_uuid the object was built with.
                HashMap participants = new HashMap();
                participants.put(participant.getUUID(), participant);
                genAdministratorTree(participants);
            }
        } catch (SQLException sqlex) {
            throw new RuntimeException(sqlex);
        } finally {
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return participant;
    }

    @Override
    public Rank findRank(String rankid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Rank rank = null;
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.rank")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, rankid);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                // Ranks are built directly as RankImpl, with no reference to this database, unlike
                // groups, departments, roles and participants.
                rank = new RankImpl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"));
            }
        } catch (SQLException sqlex) {
            throw new RuntimeException(sqlex);
        } finally {
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return rank;
    }

    @Override
    public Category findCategory(String cetegoryid) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Category cetegory = null;
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.category")
                + " WHERE vc_uuid=?";
        try {
            conn = ConnUtils.getConnection(this.getStore());
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, cetegoryid);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                // Categories, like ranks, are built directly without a database reference.
                cetegory = new CategoryImpl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"));
            }
        } catch (SQLException sqlex) {
            throw new RuntimeException(sqlex);
        } finally {
            ConnUtils.cleanupNoThrow(conn, pstmt);
        }
        return cetegory;
    }

    public void removeRole(Role role) {
    }

    public void removeGroup(Group group) {
    }

    public void removeDepartment(Department dept) {
    }

    @Override
    public void removeParticipant(Participant user) {
    }

    @Override
    public void removeRank(Rank rank) {
    }

    @Override
    public void removeCategory(Category category) {
    }

    /*
     *   Links users to their groups, departments and roles.
     */
    public void start() throws WorkflowException {
        // Returns at once when opened is already set. Otherwise super.start() runs before any
        // table is read.
        if (opened) return;
        super.start();

        jResultSet jrs = null;
        String strSQL = null;

        try {
            strSQL = "SELECT vc_userid,vc_groupid FROM "
                    + this.getSchemaContext().getTableName("schema.user.group");
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeUserGroup = jrs.getRowCount();

            // jResultSet rows are addressed from 1, so the loop runs from 1 through getRowCount
            // inclusive and positions each row with absolute(i). With 3 rows it visits
            // absolute(1), absolute(2) and absolute(3).
            for (int i = 1; i <= sizeUserGroup; i++) {
                jrs.absolute(i);

                String groupid = jrs.getString("vc_groupid");
                String userid = jrs.getString("vc_userid");

                // Each membership row triggers a full findGroup and findParticipant. These load
                // the group's ancestors, department and president, plus the user's rank and admin
                // entries, all afresh. The user is passed to addPaticipant only when the group row
                // exists. If the user row is missing, workflowUser is null and is still passed.
                Group workflowGroup = findGroup(groupid);
                Participant workflowUser = findParticipant(userid);
                if (workflowGroup != null) workflowGroup.addPaticipant(workflowUser);

            }
            // The result set is released before jrs is reused for the next membership table.
            jrs.release();

            // The column name vc_departmenetid must match the getString call below letter for
            // letter.
            strSQL = "SELECT vc_userid,vc_departmenetid FROM "
                    + this.getSchemaContext().getTableName("schema.user.department");
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeUserDept = jrs.getRowCount();

            for (int i = 1; i <= sizeUserDept; i++) {
                jrs.absolute(i);
                String deptid = jrs.getString("vc_departmenetid");
                String userid = jrs.getString("vc_userid");

                // Same linking as for groups, using findDepartment to load the target department
                // with its parents, category and president.
                Department workflowDept = findDepartment(deptid);
                Participant workflowUser = findParticipant(userid);
                if (workflowDept != null) workflowDept.addPaticipant(workflowUser);
            }
            jrs.release();

            strSQL = "SELECT vc_userid,vc_roleid FROM "
                    + this.getSchemaContext().getTableName("schema.user.role");
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeUserRole = jrs.getRowCount();

            for (int i = 1; i <= sizeUserRole; i++) {
                jrs.absolute(i);
                String roleid = jrs.getString("vc_roleid");
                String userid = jrs.getString("vc_userid");

                // Roles are looked up flat, with no parent chain, before the user is attached.
                Role workflowRole = findRole(roleid);
                Participant workflowUser = findParticipant(userid);
                if (workflowRole != null) workflowRole.addPaticipant(workflowUser);
            }
            jrs.release();
        } catch (SQLException | RuntimeException sqlex) {
            // start() is the only method here that throws a WorkflowException. The find methods
            // and genParticipantTree raise a failed query unchecked; the other gen methods swallow
            // it and return a partly filled map.
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Loads every rank row in one query. A duplicate vc_uuid overwrites the earlier entry. The
     * empty catch leaves whatever rows were put before a failure.
     */
    public void genRankTree(HashMap ranks) {
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.rank");

        jResultSet jrs = null;
        try {
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeRank = jrs.getRowCount();
            for (int i = 1; i <= sizeRank; i++) {
                jrs.absolute(i);
                ranks.put(jrs.getString("vc_uuid"), new RankImpl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_description")));
            }
            jrs.release();
        } catch (SQLException e) {
        }
    }

    /**
     * Same flat load as genRankTree, applied to the category table, with the same handling of
     * duplicates and failures.
     */
    public void genCategoryTree(HashMap categories) {
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.category");

        jResultSet jrs = null;
        try {
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeCategory = jrs.getRowCount();
            for (int i = 1; i <= sizeCategory; i++) {
                jrs.absolute(i);
                categories.put(jrs.getString("vc_uuid"), new CategoryImpl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_description")));
            }
            jrs.release();
        } catch (SQLException e) {
        }
    }

    /*
     *   Loads all participants, then marks administrators and their packages.
     */
    public void genParticipantTree(HashMap participants) {
        // Unlike the other gen methods, a failed user query is rethrown unchecked instead of being
        // discarded.
        String strSQL = "SELECT vc_uuid,vc_name,vc_password,vc_fullname,vc_description,vc_rankid"
                + "   FROM "
                + this.getSchemaContext().getTableName("schema.user");

        jResultSet jrs = null;
        try {
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeUser = jrs.getRowCount();
            Participant participant = null;
            for (int i = 1; i <= sizeUser; i++) {
                jrs.absolute(i);
                participant = this.createParticipant_impl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_password"),
                        jrs.getString("vc_fullname"), jrs.getString("vc_description"));
                // Each user costs one extra findRank query. A failure there throws a
                // RuntimeException, which the SQLException catch below does not intercept.
                participant.setRank(this.findRank(jrs.getString("vc_rankid")));
                participants.put(jrs.getString("vc_uuid"), participant);
            }
            jrs.release();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // Administrators are applied only after every user is in the map, so each admin row can
        // find its user. Run before the loop, it would match nothing.
        genAdministratorTree(participants);
    }

    /*
     *   Marks the administrators among the given participants (keyed by vc_uuid) and their packages.
     */
    private void genAdministratorTree(HashMap participants) {
        jResultSet jrs = null;
        // A vc_packageId of "all", compared ignoring case, makes the user a super administrator;
        // any other value is added as one package. Take rows (u1,"ALL"), (u1,"pkgA") and
        // (u2,"pkgB") with a map holding only u1: u1 becomes a super administrator and also gets
        // pkgA, while u2 is skipped.
        String strSQL = "SELECT vc_userid,vc_packageId"
                + "   FROM "
                + this.getSchemaContext().getTableName("schema.admin");
        try {
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeAdmin = jrs.getRowCount();
            for (int i = 1; i <= sizeAdmin; i++) {
                jrs.absolute(i);
                // The cast requires the map to hold ParticipantImpl_RT objects, which
                // createParticipant_impl produces. Any other Participant type would raise a
                // ClassCastException.
                ParticipantImpl_RT participantImpl = (ParticipantImpl_RT) participants.get(jrs.getString("vc_userid"));
                // Admin rows for users outside the map are skipped. This is what limits
                // findParticipant to marking its single user.
                if (participantImpl == null) continue;
                if ("all".equalsIgnoreCase(jrs.getString("vc_packageId"))) {
                    participantImpl.setSuperAdministrator(true);
                } else {
                    participantImpl.addPackage(jrs.getString("vc_packageId"));
                }
            }
            jrs.release();
        } catch (SQLException e) {
        }
    }

    /**
     * Roles are built through createRole_impl so each holds this database. A failed query leaves
     * the map partly filled.
     */
    public void genRoleTree(HashMap roles) {
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description  FROM "
                + this.getSchemaContext().getTableName("schema.role");

        jResultSet jrs = null;
        try {
            jrs = jStatement.executeQuery(this.getStore(), strSQL);
            int sizeRole = jrs.getRowCount();
            for (int i = 1; i <= sizeRole; i++) {
                jrs.absolute(i);
                roles.put(jrs.getString("vc_uuid"), this.createRole_impl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_description")));
            }
            jrs.release();
        } catch (SQLException e) {
        }
    }

    /*
     *   Recursively collects departments, starting from the top-level ones when parentDept is null.
     */
    public void genDepartmentTree(HashMap departments, Department parentDept) {
        // vc_parent is not selected because each row's parent is already known: null at the top
        // level, otherwise the department passed in.
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description,vc_categoryid,vc_presidentid FROM "
                + this.getSchemaContext().getTableName("schema.department");

        // At the top level, rows with no parent are read through jStatement and visited by index,
        // starting at 1.
        if (parentDept == null) {
            strSQL = strSQL + " WHERE vc_parent IS NULL";

            try {
                jResultSet jrs = jStatement.executeQuery(this.getStore(), strSQL);
                int sizeDepartment = jrs.getRowCount();

                for (int i = 1; i <= sizeDepartment; i++) {
                    jrs.absolute(i);
                    Department workflowDepartment = this.createDepartment_impl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_description"), parentDept);
                    // The category and the president each cost a separate query. findParticipant
                    // also scans the admin table for that president.
                    workflowDepartment.setCategory(this.findCategory(jrs.getString("vc_categoryid")));
                    workflowDepartment.setPresident(this.findParticipant(jrs.getString("vc_presidentid")));
                    departments.put(jrs.getString("vc_uuid"), workflowDepartment);

                    // Recursion is depth-first, so a department's descendants enter the map before
                    // its next sibling. With top-level A and D, B under A and C under B, the put
                    // order is A, B, C, D.
                    genDepartmentTree(departments, workflowDepartment);
                }
                jrs.release();
            } catch (SQLException sqlex) {
            }
        } else {
            Connection conn = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                // Child levels bind the parent's UUID in a prepared statement. Each level keeps
                // its connection open while its own children recurse, so a chain n levels deep
                // holds n of these connections at once.
                strSQL = strSQL + " WHERE vc_parent=?";

                conn = ConnUtils.getConnection(this.getStore());
                pstmt = conn.prepareStatement(strSQL);
                pstmt.setString(1, parentDept.getUUID());
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    Department workflowDepartment = this.createDepartment_impl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"), parentDept);
                    workflowDepartment.setCategory(this.findCategory(rs.getString("vc_categoryid")));
                    workflowDepartment.setPresident(this.findParticipant(rs.getString("vc_presidentid")));

                    departments.put(rs.getString("vc_uuid"), workflowDepartment);
                    genDepartmentTree(departments, workflowDepartment);
                }
            } catch (SQLException sqlex) {
            } finally {
                ConnUtils.cleanupNoThrow(conn, pstmt);
            }
        }
    }

    /*
     *   Recursively collects groups, starting from the top-level ones when parentGroup is null.
     */
    public void genGroupTree(HashMap groups, Group parentGroup) {
        // Same recursive scheme as genDepartmentTree. Each group also resolves its department
        // through findDepartment, which loads that department's whole parent chain.
        String strSQL = "SELECT  vc_uuid,vc_name,vc_description,vc_departmentid,vc_presidentid FROM "
        		+ this.getSchemaContext().getTableName("schema.group");

        if (parentGroup == null) {
            try {
                strSQL = strSQL + " WHERE vc_parent IS NULL";

                jResultSet jrs = jStatement.executeQuery(this.getStore(), strSQL);
                int sizeGroup = jrs.getRowCount();

                for (int i = 1; i <= sizeGroup; i++) {
                    jrs.absolute(i);

                    Group workflowGroup = this.createGroup_impl(jrs.getString("vc_uuid"), jrs.getString("vc_name"), jrs.getString("vc_description"), parentGroup);
                    workflowGroup.setDepartment(this.findDepartment(jrs.getString("vc_departmentid")));
                    workflowGroup.setPresident(this.findParticipant(jrs.getString("vc_presidentid")));

                    groups.put(jrs.getString("vc_uuid"), workflowGroup);
                    // Depth-first, as for departments: each group's subgroups are added before the
                    // next top-level group is read.
                    genGroupTree(groups, workflowGroup);
                }
                jrs.release();
            } catch (SQLException sqlex) {
            }
        } else {
            Connection conn = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                strSQL = strSQL + " WHERE vc_parent=?";

                conn = ConnUtils.getConnection(this.getStore());
                pstmt = conn.prepareStatement(strSQL);
                pstmt.setString(1, parentGroup.getUUID());
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    Group workflowGroup = this.createGroup_impl(rs.getString("vc_uuid"), rs.getString("vc_name"), rs.getString("vc_description"), parentGroup);
                    workflowGroup.setDepartment(this.findDepartment(rs.getString("vc_departmentid")));
                    workflowGroup.setPresident(this.findParticipant(rs.getString("vc_presidentid")));

                    groups.put(rs.getString("vc_uuid"), workflowGroup);
                    // Each child level holds its connection open across this recursive call until
                    // all its subgroups are done.
                    genGroupTree(groups, workflowGroup);
                }
            } catch (SQLException sqlex) {
            } finally {
                ConnUtils.cleanupNoThrow(conn, pstmt);
            }
        }
    }

    public Group createGroup(String groupid, String groupname, String description) {
        return null;
    }

    public Group createGroup(String groupid, String groupname, String description, Group parentGroup) {
        return null;
    }

    public Department createDepartment(String departmentid, String departmentname, String description) {
        return null;
    }

    public Department createDepartment(String departmentid, String departmentname, String description, Department parentDepartment) {
        return null;
    }

    @Override
    public Role createRole(String roleid, String rolename, String description) {
        return null;
    }

    @Override
    public Participant createParticipant(String userid, String username, String password, String fullName) {
        return null;
    }

    @Override
    public Participant createParticipant(String userid, String username, String password, String fullName, String description) {
        return null;
    }

    /**
     * The _impl factories pass this database as the first constructor argument. The gen and find
     * methods build groups, departments, roles and participants only through them; ranks and
     * categories are built directly.
     */
    public Group createGroup_impl(String groupid, String groupname, String description) {
        return new GroupImpl_RT(this, groupid, groupname, description);
    }

    /**
     * This variant takes the parent, which findGroup and genGroupTree supply (null for a top-level
     * group).
     */
    public Group createGroup_impl(String groupid, String groupname, String description, Group parentGroup) {
        return new GroupImpl_RT(this, groupid, groupname, description, parentGroup);
    }

    public Department createDepartment_impl(String departmentid, String departmentname, String description) {
        return new DepartmentImpl_RT(this, departmentid, departmentname, description);
    }

    /**
     * Used by findDepartment and genDepartmentTree with the resolved parent, or null for a
     * top-level department.
     */
    public Department createDepartment_impl(String departmentid, String departmentname, String description, Department parentDepartment) {
        return new DepartmentImpl_RT(this, departmentid, departmentname, description, parentDepartment);
    }

    public Role createRole_impl(String roleid, String rolename, String description) {
        return new RoleImpl_RT(this, roleid, rolename, description);
    }

    public Participant createParticipant_impl(String userid, String username, String password, String fullName) {
        return new ParticipantImpl_RT(this, userid, username, password, fullName);
    }

    /**
     * The five-argument form is the one used by findParticipant and genParticipantTree, which pass
     * vc_description as well.
     */
    public Participant createParticipant_impl(String userid, String username, String password, String fullName, String description) {
        return new ParticipantImpl_RT(this, userid, username, password, fullName, description);
    }
}
