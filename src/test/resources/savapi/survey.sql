-- A small survey data file for the data-file server stand-in (OpenAccessDriver in stubs/):
-- the virtual tables the server shows for a data file.
CREATE TABLE OA_TABLES (TABLE_NAME VARCHAR(64));
INSERT INTO OA_TABLES VALUES ('Variables'), ('vl_gender'), ('vl_yesno'), ('VarAttributes'), ('attributeValues'),
  ('MrSets'), ('MrSetVariables'), ('mrsetstable');
CREATE TABLE Variables (VarName VARCHAR(64), Label VARCHAR(256), Format INT, Width INT, Decimals INT,
  MeasLevel INT, Type INT, Position INT, ValueLabelTablename VARCHAR(64));
INSERT INTO Variables VALUES
  ('gender', 'Gender', 5, 8, 0, 1, 0, 1, 'vl_gender'),
  ('age', 'Age in years', 5, 8, 0, 3, 0, 2, NULL),
  ('income', 'Monthly income', 5, 8, 2, 3, 0, 3, 'null'),
  ('city', 'City', 1, 20, 0, 1, 20, 4, NULL),
  ('interview', 'Interview date', 20, 11, 0, 0, 0, 5, NULL),
  ('bought_a', 'Bought brand A', 5, 8, 0, 1, 0, 6, 'vl_yesno'),
  ('bought_b', 'Bought brand B', 5, 8, 0, 1, 0, 7, 'vl_yesno');
CREATE TABLE vl_gender (Value VARCHAR(16), Label VARCHAR(64));
INSERT INTO vl_gender VALUES ('2', 'female'), ('1', 'male');
CREATE TABLE vl_yesno (Value VARCHAR(16), Label VARCHAR(64));
INSERT INTO vl_yesno VALUES ('0', 'no'), ('1', 'yes');
CREATE TABLE VarAttributes (VarName VARCHAR(64), AttributeName VARCHAR(64), AttributeTableId INT);
INSERT INTO VarAttributes VALUES ('age', 'Source', 1), ('age', 'Note', 2);
CREATE TABLE attributeValues (AttributeTableId INT, Value VARCHAR(256));
INSERT INTO attributeValues VALUES (1, 'census'), (2, 'self-reported'), (2, 'rounded down');
CREATE TABLE MrSets (Name VARCHAR(64), Label VARCHAR(256), Type SMALLINT, TableId INT, NConstant FLOAT, SConstant VARCHAR(64));
INSERT INTO MrSets VALUES ('$brands', 'Brands bought', 2, 1, 1, NULL);
CREATE TABLE MrSetVariables (TableId INT, VarName VARCHAR(64));
INSERT INTO MrSetVariables VALUES (1, 'bought_a'), (1, 'bought_b');
CREATE TABLE mrsetstable (Value VARCHAR(16), Label VARCHAR(64), TableId INT);
INSERT INTO mrsetstable VALUES ('1', 'Brand A', 1), ('2', 'Brand B', 1);
