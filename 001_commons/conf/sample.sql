DROP TABLE IF EXISTS test;
CREATE TABLE test(vc_family VARCHAR(20), vc_name VARCHAR(20), int_age INTEGER, dat_birthday DATE, vc_test DATE);
