/*
 * Builds the twelve labels and colors of a legend. Index 0 is 0% in black, and index 11 is 100% in
 * red. Indices 1 to 10 are range labels on a log-shaped scale set by ifpromedio, with colors
 * running from dark blue through white to strong red.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;

class ShCNamedSystemColors {

    String names[];
    Color colors[];

    public ShCNamedSystemColors(double ifpromedio)
    {
        int ii=0;
    // 10 scale steps (0..9) plus 2 additional entries for 0% and 100%
        double scalelog[]= new double[10];
        names = new String[13];
        names[0]=StringUtil.numformat(0.0,5,1)+"%";
        String aux[] = new String[11];
        aux[0]=StringUtil.numformat(0.0,5,1);
        double  Y,C,A, rr;
        if(ifpromedio==0)
        {
            for (ii=0;ii<10;ii++)
            {
                scalelog[ii]= 0.0;
                names[ii+1]=StringUtil.numformat(0.0,5,1);
            }
        }
        else
        {
            // Ratios above 1 are clamped to 1, and smaller values are used as given.
            if(ifpromedio>1)
            {
                rr=1;
            }
            else
            {
                rr=ifpromedio;
            }

            // With q = (1-rr)/rr, step k (Y = k/10) maps to (q^(2Y)-1)/(q^2-1), so Y = 0.5 gives
            // rr and Y = 1 gives 1. For example, with rr = 0.1, q = 9 and A = 80; step 5 gives
            // (9-1)/80 = 10% and step 10 gives 80/80 = 100%.
            A=Math.pow( ((1-rr)/rr),2)-1;

            C=0.5/(((Math.log((1-rr)/rr))/(Math.log(10))));

            for (ii=0;ii<10;ii++)
            {
                Y= (ii+1)/10.0;

                scalelog[ii]= ((Math.pow (10,Y/C))-1)/A;

                aux[ii+1] = StringUtil.numformat(scalelog[ii]*100,5,1);

                // Each label joins the previous bound to the current one, since aux[ii] holds the
                // upper bound of the step before.
                names[ii+1]= aux[ii]+"%"+" to "+ aux[ii+1]+"%";
            }
        }
        names[11]=StringUtil.numformat(100.0,5,1)+"%";
        colors = new Color[13];
        colors[0]=Color.black;
        colors[1]=new Color(  0, 14,190);
        colors[2]=new Color(  0, 17,236);
        colors[3]=new Color( 57, 71,255);
        colors[4]=new Color(125,134,255);
        colors[5]=new Color(195,199,255);
        colors[6]=new Color(255,255,255);
        colors[7]=new Color(255,202,201);
        colors[8]=new Color(254,166,164);
        colors[9]=new Color(254,108,104);
        colors[10]=new Color(253, 46,41);
        colors[11]=Color.red;
   }
   public String getName( int i )
   {
       return names[i];
   }

   /**
    * The index is not checked; only entries 0 to 11 are filled.
    */
   public Color getColor( int i )
   {
       return colors[i];
   }
}
