CREATE TABLE fact_casos (id_caso INTEGER, sistema VARCHAR(50), fecha DATE, tipo VARCHAR(20));
