-- Seed data: one user, each level's metadata and a few entries in each vocabulary that it names. One statement a line.
insert into users (id, visibleName, loginName, rights) values (next value for hibernate_sequence, 'Administrator', 'admin', 'all');
-- Persons
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'visibleName', 'Person id', 'Id', 'ID', 1, true, true, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'st01', 'Cohort', 'Cohort', 'COHORT', 2, false, true, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'ft01', 'Weight (kg)', 'Weight', 'WEIGHT', 3, false, true, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dt01', 'Enrolment date', 'Enrolment', 'ENROLMENT', 4, false, true, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'vt15', 'Gender', 'Gender', 'GENDER', 5, false, true, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'comment', 'Comment', 'Comment', 'COMMENT', 6, false, false, true);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'relations1', 'Relatives', 'Relatives', 'RELATIVES', 0, false, false, false);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dataFiles', 'Data files', 'Files', 'DATA FILE', 0, false, false, false);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'creator', 'Creator', 'Creator', 'CREATOR', 0, false, true, false);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'createDate', 'Created', 'Created', 'CREATED', 0, false, true, false);
insert into person_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'modifDate', 'Modified', 'Modified', 'MODIFIED', 0, false, true, false);
-- Samples
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'visibleName', 'Sample id', 'Id', 'ID', 1, true, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'person', 'Person', 'Person', 'PERSON', 2, false, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'ivt01', 'Type', 'Type', 'TYPE', 3, true, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'st01', 'Tissue', 'Tissue', 'TISSUE', 4, false, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'ft01', 'Weight (g)', 'Weight', 'WEIGHT', 5, false, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dt01', 'Collection date', 'Collected', 'COLLECTED', 6, false, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'vt12', 'Location', 'Location', 'LOCATION', 7, false, true, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'comment', 'Comment', 'Comment', 'COMMENT', 8, false, false, true);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dataFiles', 'Data files', 'Files', 'DATA FILE', 0, false, false, false);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'creator', 'Creator', 'Creator', 'CREATOR', 0, false, true, false);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'createDate', 'Created', 'Created', 'CREATED', 0, false, true, false);
insert into sample_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'modifDate', 'Modified', 'Modified', 'MODIFIED', 0, false, true, false);
-- Aliquots
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'visibleName', 'Aliquot id', 'Id', 'ID', 1, true, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'sample', 'Sample', 'Sample', 'SAMPLE', 2, false, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'st01', 'Position', 'Position', 'POSITION', 3, false, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'ft01', 'Volume (ml)', 'Volume', 'VOLUME', 4, false, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dt01', 'Preparation date', 'Prepared', 'PREPARED', 5, false, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'vt03', 'Location', 'Location', 'LOCATION', 6, false, true, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'comment', 'Comment', 'Comment', 'COMMENT', 7, false, false, true);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'dataFiles', 'Data files', 'Files', 'DATA FILE', 0, false, false, false);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'creator', 'Creator', 'Creator', 'CREATOR', 0, false, true, false);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'createDate', 'Created', 'Created', 'CREATED', 0, false, true, false);
insert into aliquot_metadata (id, visibleName, longName, shortName, uploadName, viewColumnNumber, required, sortable, showInReport) values (next value for hibernate_sequence, 'modifDate', 'Modified', 'Modified', 'MODIFIED', 0, false, true, false);
-- Vocabularies: person genders (vt15), sample locations (vt12), aliquot locations (vt03), sample types (ivt01)
insert into vt15 (id, visibleName) values (next value for hibernate_sequence, 'female');
insert into vt15 (id, visibleName) values (next value for hibernate_sequence, 'male');
insert into vt15 (id, visibleName) values (next value for hibernate_sequence, 'unknown');
insert into vt12 (id, visibleName) values (next value for hibernate_sequence, 'Freezer A');
insert into vt12 (id, visibleName) values (next value for hibernate_sequence, 'Freezer B');
insert into vt03 (id, visibleName) values (next value for hibernate_sequence, 'Rack 1');
insert into vt03 (id, visibleName) values (next value for hibernate_sequence, 'Rack 2');
insert into ivt01 (id, visibleName, abbreviation) values (next value for hibernate_sequence, 'Blood', 'BL');
insert into ivt01 (id, visibleName, abbreviation) values (next value for hibernate_sequence, 'Tissue', 'TI');
insert into ivt01 (id, visibleName, abbreviation) values (next value for hibernate_sequence, 'Saliva', 'SA');
