-- Tables of the workflow engine (H2). The logical names on the left are mapped to these
-- table names in workflow.properties. Columns are unquoted, so mixed-case names in the
-- engine's SQL fold to the same identifiers.

-- schema.case
CREATE TABLE WF_CASE (vc_packageid VARCHAR(64) NOT NULL, vc_processid VARCHAR(64) NOT NULL,
  vc_uuid VARCHAR(64) NOT NULL, vc_primarykey VARCHAR(128), vc_creator VARCHAR(64),
  dat_creationtime TIMESTAMP, int_status INTEGER, vc_name VARCHAR(255), vc_description VARCHAR(1000),
  PRIMARY KEY (vc_packageid, vc_processid, vc_uuid));
CREATE INDEX WF_CASE_PK ON WF_CASE (vc_primarykey);
CREATE INDEX WF_CASE_CREATOR ON WF_CASE (vc_creator);
-- schema.case.datafield
CREATE TABLE WF_CASE_DATAFIELD (vc_packageid VARCHAR(64) NOT NULL, vc_processid VARCHAR(64) NOT NULL,
  vc_caseid VARCHAR(64) NOT NULL, vc_uuid VARCHAR(64) NOT NULL, vc_type VARCHAR(128), vc_value VARCHAR(4000),
  PRIMARY KEY (vc_packageid, vc_processid, vc_caseid, vc_uuid));
-- schema.case.event
CREATE TABLE WF_CASE_EVENT (vc_packageid VARCHAR(64), vc_processid VARCHAR(64), vc_caseid VARCHAR(64),
  int_type INTEGER, vc_operator VARCHAR(64), dat_optime TIMESTAMP, vc_description VARCHAR(1000));
-- schema.work
CREATE TABLE WF_WORK (vc_packageid VARCHAR(64) NOT NULL, vc_processid VARCHAR(64) NOT NULL,
  vc_caseid VARCHAR(64) NOT NULL, vc_owner_processid VARCHAR(64), vc_activityid VARCHAR(64),
  vc_uuid VARCHAR(64) NOT NULL, vc_performer VARCHAR(64), dat_arrivetime TIMESTAMP, dat_accepttime TIMESTAMP,
  dat_dispatchtime TIMESTAMP, vc_entityid VARCHAR(128), vc_parent_workid VARCHAR(64),
  PRIMARY KEY (vc_packageid, vc_processid, vc_caseid, vc_uuid));
CREATE INDEX WF_WORK_PERFORMER ON WF_WORK (vc_packageid, vc_processid, vc_performer);
CREATE INDEX WF_WORK_ACTIVITY ON WF_WORK (vc_packageid, vc_processid, vc_caseid, vc_owner_processid, vc_activityid);
-- schema.work.event
CREATE TABLE WF_WORK_EVENT (vc_packageid VARCHAR(64), vc_processid VARCHAR(64), vc_caseid VARCHAR(64),
  int_type INTEGER, vc_operator VARCHAR(64), dat_optime TIMESTAMP, vc_workid VARCHAR(64), vc_description VARCHAR(1000));
-- schema.path
CREATE TABLE WF_PATH (vc_packageid VARCHAR(64) NOT NULL, vc_processid VARCHAR(64) NOT NULL,
  vc_caseid VARCHAR(64) NOT NULL, vc_uuid VARCHAR(64) NOT NULL, vc_from VARCHAR(64), vc_to VARCHAR(64),
  vc_batchno VARCHAR(64), int_eventtype INTEGER, vc_owner_processid VARCHAR(64), vc_transitionid VARCHAR(64),
  PRIMARY KEY (vc_packageid, vc_processid, vc_caseid, vc_uuid));
CREATE INDEX WF_PATH_TO ON WF_PATH (vc_to);
CREATE INDEX WF_PATH_FROM ON WF_PATH (vc_from);
CREATE INDEX WF_PATH_BATCH ON WF_PATH (vc_batchno);
-- schema.activity.dispatch
CREATE TABLE WF_ACTIVITY_DISPATCH (vc_packageid VARCHAR(64) NOT NULL, vc_processid VARCHAR(64) NOT NULL,
  vc_caseid VARCHAR(64) NOT NULL, vc_owner_processid VARCHAR(64) NOT NULL, vc_activityid VARCHAR(64) NOT NULL,
  int_batchno INTEGER, int_join_monitor INTEGER, vc_disp_flag VARCHAR(8),
  PRIMARY KEY (vc_packageid, vc_processid, vc_caseid, vc_owner_processid, vc_activityid));

-- XPDL package text for a package store of type DriverManager/DataSource (XPDLParserJDBC)
CREATE TABLE WF_PACKAGE (vc_uuid VARCHAR(64) PRIMARY KEY, vc_xpdl BLOB);

-- organisation model
-- schema.user
CREATE TABLE WF_USER (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_password VARCHAR(255),
  vc_fullname VARCHAR(255), vc_description VARCHAR(1000), vc_rankid VARCHAR(64));
-- schema.role
CREATE TABLE WF_ROLE (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1000));
-- schema.group
CREATE TABLE WF_GROUP (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1000),
  vc_parent VARCHAR(255), vc_departmentid VARCHAR(64), vc_presidentid VARCHAR(64));
-- schema.department
CREATE TABLE WF_DEPARTMENT (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1000),
  vc_parent VARCHAR(64), vc_categoryid VARCHAR(64), vc_presidentid VARCHAR(64));
-- schema.rank
CREATE TABLE WF_RANK (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1000));
-- schema.category
CREATE TABLE WF_CATEGORY (vc_uuid VARCHAR(64) PRIMARY KEY, vc_name VARCHAR(255), vc_description VARCHAR(1000));
-- schema.admin ('all' as package: administrator of every package)
CREATE TABLE WF_ADMIN (vc_userid VARCHAR(64) NOT NULL, vc_packageid VARCHAR(64) NOT NULL,
  PRIMARY KEY (vc_userid, vc_packageid));
-- schema.user.group
CREATE TABLE WF_USER_GROUP (vc_userid VARCHAR(64) NOT NULL, vc_groupid VARCHAR(64) NOT NULL,
  PRIMARY KEY (vc_userid, vc_groupid));
-- schema.user.department
CREATE TABLE WF_USER_DEPARTMENT (vc_userid VARCHAR(64) NOT NULL, vc_departmenetid VARCHAR(64) NOT NULL,
  PRIMARY KEY (vc_userid, vc_departmenetid));
-- schema.user.role
CREATE TABLE WF_USER_ROLE (vc_userid VARCHAR(64) NOT NULL, vc_roleid VARCHAR(64) NOT NULL,
  PRIMARY KEY (vc_userid, vc_roleid));

-- sample organisation
INSERT INTO WF_RANK VALUES ('staff', 'Staff', 'staff rank');
INSERT INTO WF_RANK VALUES ('senior', 'Senior', 'senior rank');
INSERT INTO WF_CATEGORY VALUES ('head', 'Head office', 'head office departments');
INSERT INTO WF_CATEGORY VALUES ('branch', 'Branch', 'branch departments');
INSERT INTO WF_USER VALUES ('alice', 'alice', 'alice', 'Alice Able', 'sample user', 'senior');
INSERT INTO WF_USER VALUES ('bob', 'bob', 'bob', 'Bob Baker', 'sample user', 'senior');
INSERT INTO WF_USER VALUES ('carol', 'carol', 'carol', 'Carol Clark', 'sample user', 'staff');
INSERT INTO WF_USER VALUES ('dave', 'dave', 'dave', 'Dave Dean', 'sample user', 'staff');
INSERT INTO WF_ROLE VALUES ('manager', 'Manager', 'approves');
INSERT INTO WF_ROLE VALUES ('clerk', 'Clerk', 'drafts');
INSERT INTO WF_DEPARTMENT VALUES ('office', 'Office', 'head office', NULL, 'head', 'alice');
INSERT INTO WF_DEPARTMENT VALUES ('sales', 'Sales', 'sales department', 'office', 'branch', 'bob');
INSERT INTO WF_GROUP VALUES ('staff', 'Staff', 'all staff', NULL, 'office', 'alice');
INSERT INTO WF_GROUP VALUES ('team', 'Team', 'sales team', 'staff', 'sales', 'bob');
INSERT INTO WF_ADMIN VALUES ('alice', 'all');
INSERT INTO WF_ADMIN VALUES ('bob', 'pkg.sample');
INSERT INTO WF_USER_ROLE VALUES ('alice', 'manager');
INSERT INTO WF_USER_ROLE VALUES ('bob', 'manager');
INSERT INTO WF_USER_ROLE VALUES ('carol', 'clerk');
INSERT INTO WF_USER_ROLE VALUES ('dave', 'clerk');
INSERT INTO WF_USER_GROUP VALUES ('alice', 'staff');
INSERT INTO WF_USER_GROUP VALUES ('bob', 'team');
INSERT INTO WF_USER_GROUP VALUES ('carol', 'team');
INSERT INTO WF_USER_DEPARTMENT VALUES ('alice', 'office');
INSERT INTO WF_USER_DEPARTMENT VALUES ('bob', 'sales');
INSERT INTO WF_USER_DEPARTMENT VALUES ('carol', 'sales');
