-- Load profiles (Schematic.LoadTLC, VVM): one table per day type, one row per quarter hour (Uhrzeit HH:MM), one column per load in kW (Load1: the load of examples/Example1.sim).
CREATE TABLE Frl_Wk (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Frl_Sa (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Frl_So (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Hrb_Wk (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Hrb_Sa (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Hrb_So (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Som_Wk (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Som_Sa (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Som_So (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Wnt_Wk (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Wnt_Sa (Uhrzeit TEXT(5), Load1 DOUBLE);
CREATE TABLE Wnt_So (Uhrzeit TEXT(5), Load1 DOUBLE);
