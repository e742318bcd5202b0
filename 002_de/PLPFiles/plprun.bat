#!/bin/sh
# Starts the PLP model. Here it is the plain stand-in of stubs/ (stubs/src/main/java/stubs/plp/PlpRun.java):
# it reads the PLP*.DAT input files of this folder (or of the folder named in PLPPATH.DAT) and
# writes the result tables to Resultados/.
D=$(dirname "$0")
exec java -cp "$D/../../stubs/target/classes${CLASSPATH:+:$CLASSPATH}" stubs.plp.PlpRun "$D"
