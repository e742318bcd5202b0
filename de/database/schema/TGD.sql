-- Generation profiles of the distributed generators (Schematic.LoadTGD): one table per day type, one row per quarter hour (Uhrzeit HH:MM), one column per generator in kW (add a column for each).
CREATE TABLE Frl_Wk (Uhrzeit TEXT(5));
CREATE TABLE Frl_Sa (Uhrzeit TEXT(5));
CREATE TABLE Frl_So (Uhrzeit TEXT(5));
CREATE TABLE Hrb_Wk (Uhrzeit TEXT(5));
CREATE TABLE Hrb_Sa (Uhrzeit TEXT(5));
CREATE TABLE Hrb_So (Uhrzeit TEXT(5));
CREATE TABLE Som_Wk (Uhrzeit TEXT(5));
CREATE TABLE Som_Sa (Uhrzeit TEXT(5));
CREATE TABLE Som_So (Uhrzeit TEXT(5));
CREATE TABLE Wnt_Wk (Uhrzeit TEXT(5));
CREATE TABLE Wnt_Sa (Uhrzeit TEXT(5));
CREATE TABLE Wnt_So (Uhrzeit TEXT(5));
