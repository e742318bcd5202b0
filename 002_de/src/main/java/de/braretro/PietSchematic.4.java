package de.braretro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;

// Component parsing from a tokenized input stream and the startup loading of schematic
// data from the database.
class PietSchematic {
    boolean accuse1=false;

    public boolean Modified=false;
    public boolean Modifiedstate=true;
    public boolean changeGIS=false;

    String message=null;

    comp TempComponent;

    String OSName;
    
    protected double sref=100.0;

    // Counts the set bits among the lowest 26 bits of the mode mask
    public int mispines( int fmodes ){
        int aux,i;
        int pins=0;

        
           for(i=0; i< 26; i++){
              aux=fmodes&((int)Math.pow(2,i ));
              if(aux!=0) pins++;
              
           }
         
        
      
        return pins;

    }

    /**
     * Reads keyword and value lines for one component until END or a token that is neither a word
     * nor an end of line. Values are kept in locals and only applied at END, so input that stops
     * before END changes nothing.
     */
    public boolean ModComponent(BufferedReader is, StreamTokenizer st, String ClassName, String ComponentName) throws java.io.IOException, FileFormatException {

        String Text="",type="",owner="",AuxText="";
        double ldc_T=0,ldc_pmin=0,ldc_pmax=0,un1=0,un2=0,un3=0,smax=0,sc=1.0,cost=0,alpha=0,beta=0,gamma=0;
        boolean verhor=true;
        boolean swapPS=false;
        int lifetime=0;
        int entryperiod=0;
        int num=0;
        double pmax=0,pmin=0,qmax=0,qmin=0,p0=0,q0=0,p=0,q=0;
        double r1=0,xx1=0,b1=0,g1=0,len=0,spotp=0,spotq=0,incomep=0,incomeq=0;
        double uk=0,pcu=0,pfe=0,i0=0,z0z1=0,r0x0=0,pwheel=0,qwheel=0,pcontract=0,qcontract=0,unserp=0,unserq=0;
        double p12=0,q12=0,p21=0,q21=0,price=0,delta1=0,delta2=0,delta3=0,fitnes=0;

        String inj="",load="";
        ndb_inj ActInj=null;
        Line ActLine=null;
        fdb_link ActContract=null;
        int npoly=0,nmodes=0;
        
        
        // OSName is refreshed on every call.
        OSName =System.getProperty("os.name");

        // ClassName is compared below only after this conversion, so "System" must be the
        // converted name.
        ClassName=NsrToPiet(ClassName);

       while(true){

            switch (st.nextToken()) {
                // Blank lines and line ends between entries are skipped.
                case StreamTokenizer.TT_EOL:   continue;
                case StreamTokenizer.TT_WORD:

                    if ( "load".equals(st.sval) ) {
                        load = is.readLine(); //Leemos el resto de la l\u00EDnea
                    } else if ( "inj".equals(st.sval) ) {
                        inj = is.readLine(); //Leemos el resto de la l\u00EDnea
                    
                    } else if ( "type".equals(st.sval) ) {
                        type = is.readLine(); //Leemos el resto de la l\u00EDnea
                    }
                    else if ( "owner".equals(st.sval) ) {
                        owner = is.readLine(); //Leemos el resto de la l\u00EDnea
                        
                    }
                    else if ( "u1".equals(st.sval) ) {
                        // Most numeric keywords take the rest of the line as the value. A
                        // non-numeric remainder throws NumberFormatException, and end of stream
                        // passes null to Double.valueOf. Neither is caught here.
                        AuxText= is.readLine();
                        // "u1" and "U" both write un2, so whichever comes later in the input wins.
                        un2=Double.valueOf(AuxText).doubleValue();
                    }

                    else if ( "u2".equals(st.sval) ) {
                        AuxText= is.readLine();
                        un3=Double.valueOf(AuxText).doubleValue();
                    } 
                    else if ( "delta1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        // "delta1" and "delta" both write delta2, so the later one wins.
                        delta2 =Double.valueOf(AuxText).doubleValue();

                    } else if ( "delta2".equals(st.sval) ) {
                        AuxText= is.readLine();
                        delta3 =Double.valueOf(AuxText).doubleValue();
                    }
                   else if ( "U".equals(st.sval) ) {
                        AuxText= is.readLine();
                        un2 =Double.valueOf(AuxText).doubleValue();
                    }          
                   else if ( "delta".equals(st.sval) ) {
                        AuxText= is.readLine();
                        delta2 =Double.valueOf(AuxText).doubleValue();
                    }         
                 
                    else if ( "smax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        smax =Double.valueOf(AuxText).doubleValue();
                    }                         
                    else if ( "pwheel".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pwheel =Double.valueOf(AuxText).doubleValue();                    
                    }
                    else if ( "qwheel".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qwheel =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pcontract".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pcontract =Double.valueOf(AuxText).doubleValue();

                    }else if ( "qcontract".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qcontract =Double.valueOf(AuxText).doubleValue();
                    }
                    else if ( "cost".equals(st.sval) ) {
                        AuxText= is.readLine();
                        cost =Double.valueOf(AuxText).doubleValue();
                    }else if ( "price".equals(st.sval) ) {
                        AuxText= is.readLine();
                        price =Double.valueOf(AuxText).doubleValue();
                    }else if ( "verhor".equals(st.sval) ) {
                        // The flag is read as the next token rather than the rest of the line.
                        // Boolean.valueOf is true only for "true", ignoring case, so any other
                        // word gives false. A non-word token is consumed and the default is kept.
                        if( st.nextToken()==StreamTokenizer.TT_WORD ) {
                            verhor = Boolean.valueOf(st.sval).booleanValue();
                        }
                    }
                     else if ( "swapPS".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_WORD ) {
                            swapPS = Boolean.valueOf(st.sval).booleanValue();
                        }
                    }
                    else if ( "ldc_T".equals(st.sval) ) {
                        AuxText= is.readLine();
                        ldc_T =Double.valueOf(AuxText).doubleValue();
                    } else if ( "ldc_pmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        ldc_pmax =Double.valueOf(AuxText).doubleValue();
                    } else if ( "ldc_pmin".equals(st.sval) ) {
                        // The line is consumed so its text is not tokenized as keywords. ldc_pmin
                        // is left at 0.
                        AuxText= is.readLine();
                    }else if ( "alpha".equals(st.sval) ) {
                        AuxText= is.readLine();
                        alpha =Double.valueOf(AuxText).doubleValue();
                    }else if ( "beta".equals(st.sval) ) {
                        AuxText= is.readLine();
                        beta =Double.valueOf(AuxText).doubleValue();
                    }else if ( "gamma".equals(st.sval) ) {
                        AuxText= is.readLine();
                        gamma =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pmax =Double.valueOf(AuxText).doubleValue();
                    }else if ( "pmin".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pmin =Double.valueOf(AuxText).doubleValue();
                    }else if ( "qmax".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qmax =Double.valueOf(AuxText).doubleValue();                        
                    }
                    else if ( "unser_p".equals(st.sval) ) {
                        AuxText= is.readLine();
                        unserp =Double.valueOf(AuxText).doubleValue();
                    }
                    else if ( "unser_q".equals(st.sval) ) {
                        AuxText= is.readLine();
                        unserq =Double.valueOf(AuxText).doubleValue();                                            
                    }else if ( "qmin".equals(st.sval) ) {
                        AuxText= is.readLine();
                        qmin =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p12".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p12 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q12".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q12 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p21".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p21 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q21".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q21 =Double.valueOf(AuxText).doubleValue();

                    }else if ( "r1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        r1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "xx1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        xx1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "b1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        b1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "g1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        g1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "p".equals(st.sval) ) {
                        AuxText= is.readLine();
                        p =Double.valueOf(AuxText).doubleValue();
                    }else if ( "q".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q =Double.valueOf(AuxText).doubleValue();
                    }else if ( "incomep".equals(st.sval) ) {
                        AuxText= is.readLine();
                        incomep =Double.valueOf(AuxText).doubleValue();
                    }else if ( "incomeq".equals(st.sval) ) {
                        AuxText= is.readLine();
                        incomeq =Double.valueOf(AuxText).doubleValue();
                    }else if ( "spotp".equals(st.sval) ) {
                        AuxText= is.readLine();
                        spotp =Double.valueOf(AuxText).doubleValue();
                    }else if ( "spotq".equals(st.sval) ) {
                        AuxText= is.readLine();
                        spotq =Double.valueOf(AuxText).doubleValue();
                    }else if ( "uk".equals(st.sval) ) {
                        AuxText= is.readLine();
                        uk =Double.valueOf(AuxText).doubleValue();

                    }else if ( "pcu".equals(st.sval) ) {
                        AuxText= is.readLine();
                        pcu =Double.valueOf(AuxText).doubleValue();

                    } else if ( "pfe".equals(st.sval)) {
                        AuxText= is.readLine();
                        pfe =Double.valueOf(AuxText).doubleValue();
                    } else if ( "i0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        i0 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "z0z1".equals(st.sval) ) {
                        AuxText= is.readLine();
                        z0z1 =Double.valueOf(AuxText).doubleValue();
                    }else if ( "r0x0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        r0x0 =Double.valueOf(AuxText).doubleValue();


                    }else if ( "q0".equals(st.sval) ) {
                        AuxText= is.readLine();
                        q0 =Double.valueOf(AuxText).doubleValue();

                    }else if ( "fitnes".equals(st.sval) ) {
                        AuxText= is.readLine();
                        fitnes =Double.valueOf(AuxText).doubleValue();

                    }else if ( "len".equals(st.sval) ) {
                        AuxText= is.readLine();
                        len =Double.valueOf(AuxText).doubleValue();



                      } else if ( "lifetime".equals(st.sval) ) {
                        // An integer keyword takes the next numeric token, truncated toward zero
                        // (3.9 gives 3). A non-numeric token leaves the default.
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            lifetime = (int)st.nval;
                        }
                        // Skips the remaining tokens of the line. This relies on end-of-line
                        // tokens being reported (TT_EOL equals '\n'); otherwise it runs to end of
                        // stream.
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}
                    } else if ( "num".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            num = (int)st.nval;
                        }
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}



                     } else if ( "entryperiod".equals(st.sval) ) {
                        if( st.nextToken()==StreamTokenizer.TT_NUMBER ) {
                            entryperiod = (int)st.nval;
                        }
                        while ((st.ttype != '\n') && (st.ttype != StreamTokenizer.TT_EOF)){ st.nextToken();}



                    } else if ( "END".equals(st.sval) ){

                        // A "System" block only sets fitness, and it does so with the sign
                        // flipped: a file value of 12.5 is stored as -12.5.
                        if(ClassName.equals("System")){
                            
                            setfitnes(-fitnes);

                        }
 
                        else if (TempComponent instanceof ndb_inj) {
                            ActInj= (ndb_inj)TempComponent;
                            
                            try{
                             // The file gives un2 relative to the component's un1, so it is scaled
                             // here. For example, 1.05 with un1 = 220 gives 231.
                             ActInj.setun2(un2*ActInj.getun1());
                            
                            ActInj.setdelta2(delta2);
                            
                            // p and q are read relative to sref: p = 0.5 with sref 100 gives 50.
                            ActInj.setp(p*sref);
                            ActInj.setq(q*sref);
            
                            ActInj.setspot_p(spotp);
                            ActInj.setspot_q(spotq);                                                                       

                            }catch (Exception e){
                                 message = e.toString();
                                  String[] DlgButtons = {"OK"};
                                  new SimpleDialog(DeepEdit.frame,"Reading Injection information", message,DlgButtons, 1,0, 0,1);


                              }        

                          }

                        else {
                            return false;
                        }

                        return true;

                    } else {
                        // Instead of returning, we must IGNORE this component
                        continue;
                    }
                    // Reached after a recognised keyword; the loop then reads the next token.
                    break;
                default: {
                    // Numbers, punctuation and end of stream all end parsing with true without
                    // applying anything, just as a block without END does.
                    return true;
                }
            }

        }

    }

   PietSchematic(Pin[][] PinGrid) throws Exception  {
        // Default construction runs before any table is loaded.
        this();
        LaunchProgressFrame loadLaunchFrame = null;
        boolean SchematicCorrupt=false;
        String query=""; 

        loadLaunchFrame = new LaunchProgressFrame("Loading ODBC Database: ",16L);
        loadLaunchFrame.show();
        if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
  
       // Tables are read into PinGrid in this fixed order, one select per table.
       query="SELECT  * FROM System";
       selectDB(PinGrid,"System", query); //ODBC function

       // Each label is set after the select it names has already returned, so the text trails the
       // work in progress.
       loadLaunchFrame.WindowLabel.setText( "Loading System Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM Caption";
       selectDB(PinGrid,"Caption", query); //ODBC function

        loadLaunchFrame.WindowLabel.setText( "Loading Comments Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_injection";
       selectDB(PinGrid,"fdb_injection", query);

       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Injection Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_cust";
       selectDB(PinGrid,"fdb_cust", query);
      
       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Customer Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }  

       query="SELECT  * FROM fdb_storage";
       selectDB(PinGrid,"fdb_storage", query);

       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Storage Information: " );
       if ( loadLaunchFrame != null) {
                // The progress is advanced twice at this point.
                loadLaunchFrame.updateProgress();
        }
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
       query="SELECT  * FROM fdb_link";
       selectDB(PinGrid,"fdb_link", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Fuel Link Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }      
       query="SELECT  * FROM tdb_arc";
       selectDB(PinGrid,"tdb_arc", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Arc Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }
      
       query="SELECT  * FROM tdb_node";
       selectDB(PinGrid,"tdb_node", query);

       loadLaunchFrame.WindowLabel.setText( "Loading  Transport Node Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }

       query="SELECT  * FROM tdb_centroid";
       selectDB(PinGrid,"tdb_centroid", query);
       
       loadLaunchFrame.WindowLabel.setText( "Loading Transport Centroid Information: " );
       if ( loadLaunchFrame != null) {
                loadLaunchFrame.updateProgress();
        }                  
       
       // The frame is disposed only when every select has returned. An exception from selectDB
       // leaves the constructor with the frame still shown.
       loadLaunchFrame.dispose();
       loadLaunchFrame = null;
      
       // A freshly loaded schematic counts as unmodified, while changeGIS is raised so the loaded
       // data is picked up as changed.
       Modified=false;
       Modifiedstate=true;
       changeGIS=true;
       // Runs only after all tables are loaded, so it sees the complete schematic.
       CheckActive();       
       if( SchematicCorrupt ){

            
           String[] DlgButtons = {"OK"};

           // Console output here is gated by accuse1, which is false unless changed elsewhere.
           if( accuse1 )
            System.out.println("@say: #3");
           message="Unknown data in schematic. Schematic could be corrupt.";

           new SimpleDialog(DeepEdit.frame,"Loading Database schematic", message,DlgButtons, 1,0, 0,2);
        }

    }

}
