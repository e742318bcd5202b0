/*
 * The constructor does all the work. It opens the result file, walks the schematic's component
 * list, and keeps only Trafo entries. Each one is written as the same line to the console and to
 * the file. It then closes the file and passes the file name to DoListResults.
 */
package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Lists every transformer of the schematic on standard output and in ./results/CBT.dat with its
 * control area and both connections, numbered from 1.
 */
public class CBT extends AnalysisTool{

    FileOutputStream os;
    String FileName = "./results/CBT.dat";
    PrintStream myPrintStream;
    comp TempComponent;
    Generator TempGenerator;
    Trafo TempTrafo;

    public CBT(Schematic sch, DeepEditFrame DF){
        super(sch,DF);
        int contador=0;
        // If the file cannot be opened, myPrintStream stays null, so the loop still prints to the
        // console and skips every file write.
        try {
            os = new FileOutputStream(FileName);
            myPrintStream = new PrintStream(os);
        }
        catch(Exception e){System.out.println("Error in PrintStream initialization!"+e);}

        for (int fx=0;fx<ActSchematic.Components.size();fx++){
            TempComponent = (comp) ActSchematic.getcomponents().elementAt(fx);
            if (TempComponent instanceof Trafo){
                // contador counts only transformers, so components of other types leave no gap:
                // generator, trafo, trafo prints entries 1 and 2.
                contador++;
                TempTrafo = (Trafo) TempComponent;
                System.out.println(contador + ". ControlArea: " + TempTrafo.getctrla()+" Name:"+TempTrafo.getName()+" Connection1:"+TempTrafo.getcon1()+" Connection2:"+TempTrafo.getcon2());
                if (myPrintStream != null) myPrintStream.println(contador + ". ControlArea: " + TempTrafo.getctrla()+" Name:"+TempTrafo.getName()+" Connection1:"+TempTrafo.getcon1()+" Connection2:"+TempTrafo.getcon2());
            }
        }
        if (myPrintStream != null) myPrintStream.close();
        DoListResults(FileName);
    }
}
