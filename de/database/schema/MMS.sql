-- Market monitoring (MMS2, MMReservoirLevel, MMSpotPrice, MMMarketShare): the months held (general_information), daily reservoir levels (cotas), reservoir maximum and minimum levels (reservoir_information, Value 'max'/'min'), hourly spot prices (cmg) and daily generated energy (energiadiaria). Add one DOUBLE column per reservoir to cotas and reservoir_information, per busbar to cmg and per generator to energiadiaria, named as in the schematic.
CREATE TABLE general_information (firstyear INTEGER, firstmonth INTEGER, lastyear INTEGER, lastmonth INTEGER);
CREATE TABLE cotas (Fecha DATETIME);
CREATE TABLE reservoir_information (Value TEXT(255));
CREATE TABLE cmg (Fecha DATETIME);
CREATE TABLE energiadiaria (Fecha DATETIME);
