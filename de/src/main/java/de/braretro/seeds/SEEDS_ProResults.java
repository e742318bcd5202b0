/*
 * Consolidates output from n_Packs pack runs. For each pack k, counting from 1, it reads
 * k_resSEEDS.bin and k_convSEEDS.bin from one folder and keeps a reduced slice of each. The merged
 * arrays are then written back as objects. All data passes through static fields, so each process
 * step must run before its matching write, as main orders them. Dimensions, names and initial
 * reserves come from the last pack read, since each pack overwrites them.
 */
package de.braretro.seeds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Merges the per-pack result and convergence files from the given results folder into single resSEEDS.bin and
 * convSEEDS.bin files.
 */
public class SEEDS_ProResults
{
        private static int n_Packs=0;
        private static String s_add=""; //Path de resultados
        
        // Archivos Binarios de Resultados
        private static String archivoBINres="";
        private static String archivoBINconv="";
        
        /**
         * Loop counters kept as static fields; s is the pack index in both process methods.
         */
        private static int s,t,b,val;
        
        // Variables para trabajar archivos
        private static FileInputStream fis = null;
        private static ObjectInputStream ois=null;
        private static FileOutputStream out = null;
        private static ObjectOutputStream oos=null;
        
        // Variables para archivo de Resultados 
        private static int[] convIter = null;

        private static double[][][] convBnds = null;
        private static double[][][][][][][] convCost= null;
        private static double[][][][] convCuts=null;
        private static String[] convNames=null;
        private static String[][][] resNames = null;
        private static int[] resDim= null;
        /**
         * Per pack, resSols holds [2][T][1][] and resCost holds [T][1][], where T is the length of
         * that pack's Sols[0][0].
         */
        private static double[][][][][][] resSols=null;
        private static double[][][][] resCost=null;
        private static double[] iniReser=null;
        
        /**
         * Expects args[0] as the number of packs and args[1] as the results folder; with only one
         * argument args[1] throws and is caught below. The paths are built from that folder.
         */
        public static void main(String[] args) 
        {
                // Any exception ends the run. A missing result file stops it before anything is
                // written, while a missing convergence file leaves resSEEDS.bin written and
                // convSEEDS.bin not.
                try
                {
                        // Verificación de variables de ejecución necesarias
                        if(args.length==0) 
                        {
                                System.out.println("Define number of packs results."); 
                                System.out.println("Define folder of packs results."); 
                                return;
                        }
                        
                        n_Packs = Integer.parseInt(args[0]);
                        // The folder is used as given; File(parent, child) joins it with each file
                        // name using the platform separator.
                        s_add = args[1];
                        // Procesa resultados y Guarda archivo consolidad con todos los resultados
                        processResults();
                        writeResults();
                        processConverg();
                        writeConverg();
                        
                }
                catch(Exception e) {e.printStackTrace();}
        }
        
        private static void processResults() throws Exception
        {
                double[][][][][][] Sols=null;
                double[][][][]Cost=null;
                
                resSols = new double[n_Packs][][][][][];
                resCost = new double[n_Packs][][][];
                
                for(s=0; s<n_Packs; s++)
                {
                        // Leer Archivo binario (*.bin) con información del caso en bloques
                        archivoBINres = new File(s_add, (s+1)+"_resSEEDS.bin").getPath();
                        fis = new FileInputStream(archivoBINres);
                        ois = new ObjectInputStream(fis);
                        // Objects are read in the order the pack files hold them: dimensions,
                        // names, solutions, cost, then reserves; any other order fails the casts.
                        resDim= (int[]) ois.readObject();//dim
                        resNames = (String[][][]) ois.readObject();//names
                        Sols = (double[][][][][][]) ois.readObject();//sol
                        Cost = (double[][][][]) ois.readObject();//cost
                        // Only index 0 of the first and fourth levels of Sols is kept, for both
                        // entries 0 and 1 of Sols[0], e.g. Sols[0][1][t][0] becomes
                        // resSols[s][1][t][0].
                        resSols[s] = new double[2][Sols[0][0].length][1][][];
                        resCost[s] = new double[Cost[0].length][1][];
                        
                        // The bound comes from Sols, so Cost[0] must have at least
                        // Sols[0][0].length entries or the copy throws.
                        for(t=0; t<Sols[0][0].length; t++)
                        {
                                
                                resSols[s][0][t][0] = Sols[0][0][t][0];//Pgen
                                resSols[s][1][t][0] = Sols[0][1][t][0];//Pflu
                                resCost[s][t][0] = Cost[0][t][0];
                        }
                        
                        // Read after the loop because reserves follow cost in the stream; the
                        // value from the last pack is the one written.
                        iniReser = (double[]) ois.readObject();//Reser
                        ois.close();
                        fis.close();
                }
        }
        
        private static void processConverg() throws Exception
        {
                convBnds= new double[n_Packs][][];
                convCost= new double[n_Packs][][][][][][];
                convCuts=new double[n_Packs][][][];
                convIter = new int [n_Packs];
                
                double[][][] Bnds = null;
                double[][][][][][][] Cost= null;
                double[][][][] Cuts=null;
                int[] Iter = null;
                
                for(s=0; s<n_Packs; s++)
                {
                        
                        // Leer Archivo binario (*.bin) con información del caso en bloques
                        archivoBINconv = new File(s_add, (s+1)+"_convSEEDS.bin").getPath();
                        fis = new FileInputStream(archivoBINconv);
                        ois = new ObjectInputStream(fis);
                        Bnds = (double[][][]) ois.readObject();//Bnds
                        Cost = (double[][][][][][][]) ois.readObject();//Cost
                        Cuts = (double[][][][]) ois.readObject();//Cuts
                        convNames = (String[]) ois.readObject();//Names
                        Iter = (int[]) ois.readObject();//Iter
                        // Only element 0 of each array read is kept per pack, e.g. convIter[s] is
                        // Iter[0].
                        convBnds[s] = Bnds[0];
                        convCost[s] = Cost[0];
                        convCuts[s] = Cuts[0];
                        convIter[s] =Iter[0];
                        
                        ois.close();
                        fis.close();
                }
        }
        
        private static void writeResults() throws Exception
        {
                archivoBINres = new File(s_add, "resSEEDS.bin").getPath();
                out = new FileOutputStream(archivoBINres);
                oos=new ObjectOutputStream(out);
                // Objects are written in the same order as the per-pack file is read, with sol and
                // cost now holding one reduced entry per pack.
                oos.writeObject(resDim); //dim
                oos.writeObject(resNames); //names
                oos.writeObject(resSols); //sol
                oos.writeObject(resCost); //cost
                oos.writeObject(iniReser); //Reser
                
                oos.flush();
                oos.close();
                out.close();
        }
        
        private static void writeConverg() throws Exception
        {
                archivoBINconv = new File(s_add, "convSEEDS.bin").getPath();
                out = new FileOutputStream(archivoBINconv);
                oos=new ObjectOutputStream(out);
                // These arrays are indexed by pack first, while convNames is the single array from
                // the last pack.
                oos.writeObject(convBnds);
                oos.writeObject(convCost);
                oos.writeObject(convCuts);
                oos.writeObject(convNames);
                oos.writeObject(convIter);
                
                oos.flush();
                oos.close();
                out.close();
        }
}
