CREATE TABLE costomarginal (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_barra VARCHAR(100), costo_marginal DOUBLE, demanda DOUBLE);
CREATE TABLE demanda (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_barra VARCHAR(100), demanda DOUBLE);
CREATE TABLE potenciagenerada (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_central VARCHAR(100), potencia DOUBLE, pmin DOUBLE, pmax DOUBLE);
CREATE TABLE flujolinea (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_linea VARCHAR(100), flujo DOUBLE);
CREATE TABLE datoslinea (id_caso INTEGER, fecha DATE, nombre_linea VARCHAR(100), flujo_max DOUBLE, flujo_min DOUBLE);
CREATE TABLE estadoembalse (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_embalse VARCHAR(100), volumen_ini DOUBLE, volumen_fin DOUBLE, caudal_turbinado DOUBLE, caudal_vertido DOUBLE);
CREATE TABLE serieshidro (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_serie VARCHAR(100), caudal_turbinado DOUBLE, caudal_vertido DOUBLE);
CREATE TABLE afluentes (id_caso INTEGER, fecha DATE, hora INTEGER, nombre_afluente VARCHAR(100), afluente DOUBLE);
CREATE TABLE datoscentrales (id_caso INTEGER, nombre_central VARCHAR(100), costo_variable DOUBLE);
