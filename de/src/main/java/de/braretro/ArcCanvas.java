package de.braretro;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
*
* Clase donde se dibuja el diagrama PQ. El diagrama se forma con los arcos  de las formas circurares que definen al diagrama.
*/

class ArcCanvas extends Canvas {

  /**
   * endAngle is passed to Arc2D as the extent, so every arc using startAngle/endAngle spans 0 to
   * 180 degrees, the upper half-circle.
   */
  int startAngle=0;
  int endAngle=180;
  Font font = new Font("Courier", Font.BOLD, 11);
double escala;
double[] esc=new double[1];
 public DatatoDiag dato;
 ArcPQ MyArcPQ;
 DibujaPQ dibpq;
 Point2D.Double QmaxaPsol;
 Point2D.Double QminaPsol;
 double qmin_do;
 double qmax_do;
/**
* Constructor del Arc Canvas.
*@param ffm Objeto clase DatatoDiag que contiene todos los parámetros de la máquina.
*@param ddibpq Objeto que contiene todos los parámetros de configuración de la ventana gráfica.
*/
 public ArcCanvas(DatatoDiag ffm,  DibujaPQ ddibpq){

   ffm.muestra();
   dato=ffm;
   dibpq=ddibpq;
   MyArcPQ=new ArcPQ();
 }

 public ArcCanvas() {
 }

 /**
  * dato and MyArcPQ must be assigned before Calculate(), which reads both. No drawing window is
  * set here.
  */
 public ArcCanvas(DatatoDiag ffm, ArcPQ MMyArcPQ) {
   dato=ffm;
     MyArcPQ=MMyArcPQ;
     Calculate();
 }

 @Override
 public void paint(Graphics g) {

try{
   Rectangle r = this.getBounds();  //Obtiene tamaño de área gráfica de la ventana
   Graphics2D g2D = (Graphics2D)g;
// This scale makes the Smax arc's radius 90% of half the window width. For example, width 600 and
// Smax 100 give 0.9*300/100 = 2.7 px per unit and a 270 px radius. A zero Smax yields an infinite
// scale.
escala=.9*(r.width/2)/dato.raSmax();  //Se realiza la escala de acuerdo a Smax y el ancho de la ventana
esc[0]=escala;




if ((dato.raPmax() / dato.raSmax() )< 0.78){
System.out.println("--------------------------------------------------------------------");
      System.out.println("Warning:Coseno phi menor al límite inferior 0,78.");
System.out.println("--------------------------------------------------------------------");
}


 g2D.setPaint(Color.red);

double rsmax=dato.raSmax()*escala;
// The axis origin is (r.width/2, r.height-150). Screen y grows downward, so a power P is drawn at
// r.height-150-P*escala.
Arc2D.Double arc1=new Arc2D.Double(r.width/2-rsmax,r.height-150-rsmax,2*rsmax,2*rsmax,startAngle,endAngle,Arc2D.OPEN );  // ARCO Smax
g2D.draw(arc1);
 g2D.setPaint(Color.black);

double rsmin=dato.raSmin()*escala;
Arc2D.Double arc2=new Arc2D.Double(r.width/2-rsmin,r.height-150-rsmin,2*rsmin,2*rsmin,startAngle,endAngle,Arc2D.OPEN );  // ARCO MINIMA SOBREEXCITACIÓN
g2D.draw(arc2);
g2D.setPaint(Color.black);

double remax=dato.raEmax()*escala;
// The Emax, Emin and V1 arcs are centred left of the axis origin by ptorg()*escala, not at the
// origin.
double ptorigen=r.width/2-dato.ptorg()*escala;

// The third argument is an extent, so the arc runs from anginicEmax() to angfinEmax().
Arc2D.Double arc3=new Arc2D.Double(ptorigen-remax,r.height-150-remax,2*remax,2*remax,dato.anginicEmax(),dato.angfinEmax()-dato.anginicEmax(),Arc2D.OPEN );  // ARCO LIMITE SOBREEXCITACIÓN
g2D.draw(arc3);
if ((dato.angfinEmax()-dato.anginicEmax())>=90){
  System.out.println("--------------------------------------------------------------------");
        System.out.println("Warning:El arco de Emax corta a Smax no en el primer cuadrante (P>0 y Q>0),");
 System.out.println("--------------------------------------------------------------------");
}

Color paul2 = new Color(130, 0, 130);
g2D.setPaint(paul2);
double remin=dato.raEmin()*escala;

/////////////////////////////Arco de Emin

Arc2D.Double arc4=new Arc2D.Double(ptorigen-remin,r.height-150-remin,2*remin,2*remin,startAngle,endAngle,Arc2D.OPEN );  // ARCO LIMITE sin Emin
 g2D.draw(arc4);

////////////////////////////////////////////////////////////////////////////////

double ppsol=r.height-150-dato.psol()*escala;     ///Altura proyectada de la pptencia solicitada

// This point sits on the Emin arc at a height of 0.9 of its radius. Its horizontal offset is
// sqrt(r^2-(0.9r)^2) = r*sqrt(0.19), about 0.436r, so a 100 px radius gives about 43.6 px.
double rarc4=remin;
double rparc4=rarc4*0.9;
double raizarc4=Math.sqrt(rarc4*rarc4-((rparc4-0)*(rparc4-0)));
double sol1arc4=ptorigen-raizarc4;
double sol2arc4=ptorigen+raizarc4;

double solarc4;
// Math.sqrt never returns a negative value, so this test is never true and the right-hand point
// ptorigen+raizarc4 is always taken.
if(sol1arc4-ptorigen>0){
    solarc4=sol1arc4;
}else{
    solarc4=sol2arc4;
}

////////////////////////////Punto para el arco 4//////////////////

double yarc4=r.height-150-rparc4;

// p14 (on Emin) and p15 (on the V1 circle) are the two ends of the steady-state stability line
// drawn below.
Point2D.Double p14=new Point2D.Double(solarc4,yarc4);   ////Punto

/////////////////////////////Arco de V1////////////////////////

  g2D.setPaint(Color.blue);

double rV1=dato.ptorg()*escala;
Arc2D.Double arc5=new Arc2D.Double(ptorigen-rV1,r.height-150-rV1,2*rV1,2*rV1,startAngle,endAngle,Arc2D.OPEN );  // ARCO LIMITE sin ESTABILIDAD (no se dibuja)

double rarc5=rV1;
double rparc5=rarc5*0.9;
double raizarc5=Math.sqrt(rarc5*rarc5-((rparc5-0)*(rparc5-0)));
double sol1arc5=ptorigen-raizarc5;
double sol2arc5=ptorigen+raizarc5;

double solarc5;
if(sol1arc5-ptorigen>0){
    solarc5=sol1arc5;
}else{
    solarc5=sol2arc5;
}

////////////////////////////Punto para el arco 5//////////////////

double yarc5=r.height-150-rparc5;
Point2D.Double p15=new Point2D.Double(solarc5,yarc5);
/////////////////////////////////////////////////////////

Line2D.Double line15=new Line2D.Double(p14,p15);

g2D.setPaint(Color.blue);
g2D.draw(line15);

///////////////////////////////////////////////////////////

double qapmax=r.height/2-dato.qaPmax()*escala;   //Altura de Q cuando P=Pmax en máquina
double qapmin=r.height/2-dato.qaPminEmax()*escala;  //Altura de Q cuando P=Pmin en máquina (en el arco de máxima sobreexcitacion)

double qapminemin=r.height/2-dato.qaPminEmin()*escala;

 // A larger screen y means a lower P. Here the requested power lies between the Q axis and the
 // lower end of the stability line, so the Q minimum comes from the Emin arc.
 if(ppsol<=r.height-150 && ppsol>yarc4){        //Si la potencia solicitada está dentro del arco
   MyArcPQ.qmin_a_psol=r.height-150-dato.qaPsolEmin()*escala;
   QminaPsol=new Point2D.Double(r.height-MyArcPQ.qmin_a_psol,ppsol);
   MyArcPQ.qminpsol=(-150+(r.height-MyArcPQ.qmin_a_psol))/escala;
   qmin_do=MyArcPQ.qminpsol;
 }


double rpmin=r.height-150-dato.raPmin()*escala;  //Altura de la potencia mínima

Point2D.Double p1min;
 // If Pmin lies below p14, the Pmin line starts on the Emin arc. Otherwise it starts where y=Pmin
 // meets the stability line y = m(x-solarc5)+yarc5. That needs solarc5 != solarc4 and m != 0.
 if (rpmin>=yarc4){
  p1min=new Point2D.Double(r.height-qapminemin,rpmin);       ////Punto donde se corta limite estabilidad
 }
  else{
 double m=(yarc5-yarc4)/(solarc5-solarc4);
 double n=-m*solarc5+yarc5;
 double qapminestab=(rpmin-yarc5+m*solarc5)/m;
 p1min=new Point2D.Double(qapminestab,rpmin);       ////Punto donde se corta limite estabilidad

 }

Point2D.Double p2min=new Point2D.Double(r.height-qapmin,rpmin);   //Punto donde se corta Pmin con curva de máxima sobreexcitación

Line2D.Double linemin=new Line2D.Double(p1min,p2min);           //Linea de potencia mínima
 g2D.setPaint(Color.gray);
g2D.draw(linemin);

/////////////////////////////Definición de Potencia Máxima (potencia activa máxima de la máquina)////////////

g2D.setPaint(Color.blue);

double minpmax=r.height-150-dato.minPmax()*escala;    //Pmax definida por el usuario
double rpmax=r.height-150-dato.raPmax()*escala;  //Pmax de los generadores (promedio o suma)
// Each test keeps the smaller screen height, so rpmax ends up at the largest P among Pmax, the
// upper end of the stability line and minPmax.
if(yarc5<rpmax){                 //Si se define una Pmax menor
rpmax=yarc5;
System.out.println("--------------------------------------------------------------------");
        System.out.println("Warning:Pmax definida es menor que la potencia P_estab del punto superior de la línea de estabilidad.");
System.out.println("--------------------------------------------------------------------");
}
if(minpmax<rpmax){
rpmax=minpmax;
System.out.println("--------------------------------------------------------------------");
        System.out.println("Warning:Pmax definida es menor que la potencia P_a_Emax del punto superior del trazo definido por Emax.");
System.out.println("--------------------------------------------------------------------");
}

 double m=(yarc5-yarc4)/(solarc5-solarc4);          //calculo para determinar la intersección de Pmax y la línea que define la estabilidad en régimen permanente
 double n=-m*solarc5+yarc5;
 double p1=r.height-150-dato.raPmax()*escala;   //  Pmax de los generadores (promedio o suma)
  // xmax uses the uncapped Pmax height p1, not the capped rpmax.
  double xmax=(p1-yarc5+m*solarc5)/m;


     if ((qapmax)<xmax){                                    //Si la interseccion de Pmax deja fuera la línea estabilidad régimen permanente (ptopermax), es decir la línea hasta Pmax está fuera del diagrama
        if (rpmax<minpmax){                                 //Compara distintas Pmax..
      Point2D.Double p1max=new Point2D.Double(xmax,rpmax);  //minima sobreexcitacion hasta la máxima potencia
      Point2D.Double p2max=new Point2D.Double(r.height-qapmax,rpmax);
      Line2D.Double linemax=new Line2D.Double(p1max,p2max);  // Linea que representa Pmax definida por generadores
      g2D.draw(linemax);
         }
      Point2D.Double pest= new Point2D.Double(xmax,p1);  // En el punto de la intersección P-Pmax con la línea que corta el limite de estabilidad
      Line2D.Double linepest=new Line2D.Double(p15,pest);
      g2D.draw(linepest);

       if(ppsol<=yarc4 && ppsol>=rpmax){        //Si la potencia solicitada está dentro del arco
         MyArcPQ.qmin_a_psol=(ppsol-yarc5+m*solarc5)/m;
         QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
         MyArcPQ.qminpsol=(-(r.height/2)+MyArcPQ.qmin_a_psol)/escala;
         qmin_do=MyArcPQ.qminpsol;
       }
   }
       else{                                      //Si la interseccion de Pmax queda dentro de la línea estabilidad régimen permanente (ptopermax).
             if (rpmax<minpmax){                          //Compara distintas Pmax..
               Point2D.Double p1max=new Point2D.Double(qapmax,rpmax);  //minima sobreexcitacion hasta la máxima potencia
               Point2D.Double p2max=new Point2D.Double(r.height-300-qapmax,rpmax);
               Line2D.Double linemax=new Line2D.Double(p1max,p2max);
                  g2D.draw(linemax);
             }

 double al1=r.width/2;                        //Intersección Q-Pmax con la linea que corta el limite de estabilidad en distintos puntos, intersección que la máxima
 double bl1=r.height-150;
 // These are the normalised quadratic coefficients for where the line y=mx+n meets a circle of
 // radius rsmax centred at (al1, bl1). The roots are -beta1/2 ± sqrt((beta1/2)^2-beta2). If the
 // line misses the circle, the root is NaN.
 double beta1=(2*m*n-2*m*bl1-2*al1)/(1+m*m);
 double beta2=(n*n+al1*al1+bl1*bl1-2*n*bl1-rsmax*rsmax)/(1+m*m);
 double pre1qlim=-(beta1/2)+Math.sqrt((beta1/2)*(beta1/2)-beta2);
 double pre2qlim=-(beta1/2)-Math.sqrt((beta1/2)*(beta1/2)-beta2);
 double qlim;
 // Of the two intersections, the one with the larger absolute x is kept.
 if(Math.abs(pre1qlim)>Math.abs(pre2qlim)){
   qlim=pre1qlim;
 }else{
   qlim=pre2qlim;
 }
 double plim=m*qlim+n;

Point2D.Double pest= new Point2D.Double(qlim,plim);  //En el punto de la intersección permanente con Pmax
Line2D.Double linepest=new Line2D.Double(p15,pest);
g2D.draw(linepest);

            if(ppsol<=yarc4 && ppsol>=plim){        //Si la potencia solicitada está dentro del arco
                 MyArcPQ.qmin_a_psol=(ppsol-yarc5+m*solarc5)/m;
                 QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
                 MyArcPQ.qminpsol=(-(r.height/2)+MyArcPQ.qmin_a_psol)/escala;
                 qmin_do=MyArcPQ.qminpsol;
               }

                 if(ppsol<plim && ppsol>=rpmax){
                     MyArcPQ.qmin_a_psol=r.height/2-dato.qaPsol()*escala;
                     QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
                     MyArcPQ.qminpsol=(-(r.height/2)+MyArcPQ.qmin_a_psol)/escala;
                     qmin_do=MyArcPQ.qminpsol;
               }
   }

   ////Definición de potencia solicitada dentro del arco 4

    if(ppsol<=r.height-150 && ppsol>minpmax){ //De la potencia solicitada si esta dentro del arco Emin
        // Above the minPmax height, the Q maximum for the requested power comes from the Emax arc.
        // Between minPmax and rpmax, it comes from qaPsol() below.
        MyArcPQ.qmax_a_psol=r.height/2+dato.qaPsolEmax()*escala;
        QmaxaPsol=new Point2D.Double(MyArcPQ.qmax_a_psol,ppsol);
        MyArcPQ.qmaxpsol=(MyArcPQ.qmax_a_psol-r.height/2)/escala;
        qmax_do=MyArcPQ.qmaxpsol;
       }

      if(ppsol<=minpmax && ppsol>=rpmax){  //De la potencia solicitada si esta dentro de los trazos que definen el diagrama. ojo aqui la diferencia debe ser dependiendo del grado del generador
        MyArcPQ.qmax_a_psol=r.height/2+dato.qaPsol()*escala;
        QmaxaPsol=new Point2D.Double(MyArcPQ.qmax_a_psol,ppsol);
        MyArcPQ.qmaxpsol=(MyArcPQ.qmax_a_psol-r.height/2)/escala;
        qmax_do=MyArcPQ.qmaxpsol;

      }


         Color paul= new Color(0,150,0);
      g.setColor(paul);
      // QmaxaPsol and QminaPsol keep values from earlier paints. If none was ever assigned, this
      // constructor throws and the catch block closes the window.
      Line2D.Double linePsol=new Line2D.Double(QmaxaPsol,QminaPsol);                      ///Linea que representa potencia solicitada
      g2D.draw(linePsol);

      // qmin_do and qmax_do are also fields, so when no branch above matches, the previous values
      // are passed on.
      MyArcPQ.setqmin(qmin_do);
      MyArcPQ.setqmax(qmax_do);

      // Fixed Q limits are drawn as a rectangle bounded by Qmax/Qmin horizontally and by the Pmin
      // and rpmax heights.
      if (MyArcPQ.limq_imp){ //Limites Q fijos

      MyArcPQ.qmax_imp=r.height/2+dato.raQmax()*escala;
      MyArcPQ.qmin_imp=r.height/2+dato.raQmin()*escala;            //Limites fijos en Q

      Point2D.Double qmax_imp_a_pmin=new Point2D.Double(MyArcPQ.qmax_imp,rpmin);    //Pmin a Qmax fijo
      Point2D.Double qmax_imp_a_pmax=new Point2D.Double(MyArcPQ.qmax_imp,rpmax);

      g.setColor(Color.green);
      Line2D.Double lineQmax_imp=new Line2D.Double(qmax_imp_a_pmin,qmax_imp_a_pmax);
      Point2D.Double qmin_imp_a_pmin=new Point2D.Double(MyArcPQ.qmin_imp,rpmin);    //Pmin a Qmin fijo
      Point2D.Double qmin_imp_a_pmax=new Point2D.Double(MyArcPQ.qmin_imp,rpmax);    // hay que definir si corta arcomax
      Line2D.Double lineQmin_imp=new Line2D.Double(qmin_imp_a_pmin,qmin_imp_a_pmax);
      g2D.draw(lineQmax_imp);
      g2D.draw(lineQmin_imp);

      Line2D.Double linePmax_qmax_y_qmin_imp=new Line2D.Double(qmax_imp_a_pmax,qmin_imp_a_pmax); //Pmax a Qmax y Qmin fijo
      Line2D.Double linePmin_qmax_y_qmin_imp=new Line2D.Double(qmax_imp_a_pmin,qmin_imp_a_pmin); // Pmin a Qmax y Qmin fijo
      g2D.draw(linePmax_qmax_y_qmin_imp);
      g2D.draw(linePmin_qmax_y_qmin_imp);
   }

    //Punto de operación actual de la máquina
    Point2D.Double origen=new Point2D.Double(r.width/2, r.height-150);
    // datos[11] is plotted horizontally and datos[10] vertically, and the label prints datos[10]
    // first.
    Point2D.Double ptoper=new Point2D.Double(r.width/2+dato.datos[11]*escala, r.height-150-dato.datos[10]*escala);

    g.setColor(Color.magenta);
    Line2D.Double lineoper=new Line2D.Double(origen,ptoper);
    g2D.setStroke(new BasicStroke(2.0f));
    g2D.draw(lineoper);
    Rectangle2D.Double poper=new Rectangle2D.Double(r.width/2+dato.datos[11]*escala-2,r.height-150-dato.datos[10]*escala-2, 4,4);

    g2D.draw(poper);
    g2D.setStroke(new BasicStroke(1.0f));
    g.drawString("("+Math.round(dato.datos[10])+","+Math.round(dato.datos[11])+")",(int)(r.width/2+dato.datos[11]*escala+5),(int)(r.height-150-dato.datos[10]*escala-8));

    int gs=7;



//Ejes X e Y
 g.setColor( Color.black);
     g.setFont(font);
    g.drawLine(0,r.height- 150,r.width-6,r.height- 150); //eje x
         GraphicsUtil.drawArrow(g2D,r.width-6,r.height- 150,r.width-4,r.height- 150,1,(int)(1.5*gs));

    g.drawLine(r.width/2,30,r.width/2,r.height- 100);
         GraphicsUtil.drawArrow(g2D,r.width/2,30,r.width/2,28,1,(int)(1.5*gs));

    int sx1=(r.height/2)-55;
    int sy1=50;
           g.drawString("P [MW]",sx1, sy1); //eje
    int sx2=r.height-60;
    int sy2=r.height-150+30;

g.drawString("Q [MVAr]",sx2, sy2) ;


   g.drawString("-"+Math.round(dato.raSmax()/1),1*r.width/5-70,r.height- 150+10);
   g.drawString(""+Math.round(dato.raSmax()/1),3*r.width/5+130,r.height- 150+10);
   g.drawString(""+Math.round(dato.raSmax()/1),(r.width/2 )-18,r.height/5+10);

// Tick labels are placed at thirds of Smax on both sides of the Q axis and on the P axis.
for(int i=2;i>0;i--){
g.drawString("-"+Math.round(i*dato.raSmax()/3),(int)(r.width/2 -dato.raSmax()*escala*i/3)-13,r.height- 150+10);
}

for(int i=1;i<3;i++){
g.drawString(""+Math.round(i*dato.raSmax()/3),(int)(r.width/2 +dato.raSmax()*escala*i/3),r.height- 150+10);
}
for(int i=1;i<3;i++){
g.drawString(""+Math.round(i*dato.raSmax()/3),(r.width/ 2 )-18,(int)(r.height- 150-dato.raSmax()*escala*i/3));
}

}
catch(Exception e) {
            // Any exception during drawing closes the diagram window and shows a dialog. A
            // negative datos[10] is reported as motor operation.
            dibpq.f.dispose();
              if (dato.datos[10]<0){
                String message="Imposible dibujar el diagrama de operación para una máquina funcionando como motor";
                    String[] DlgButtons={"OK"};
                new SimpleDialog(DeepEdit.frame,"Diagrama de Operación",message,DlgButtons,1,0,0,2);
              }

              else{
                String message="Inconsistencia en los parámetros del generador para dibujar diagrama.";
                    String[] DlgButtons={"OK"};
                new SimpleDialog(DeepEdit.frame,"Diagrama de Operación",message,DlgButtons,1,0,0,2);
              }

        }


}
/**
* Calcula los parametros asociados a arcPQ que son necesarios para el cálculo de flujo DC
*/
public void Calculate() {

   // This repeats the paint geometry on a fixed 300 px square whose origin is (150,150). The pixel
   // results are converted back to Q by dividing by escala. For example, Smax 100 gives escala
   // 0.9*150/100 = 1.35.
   int dim=300;
   double hlines=dim/10;
   double vlines=dim/10;

   escala=.9*(dim/2)/dato.raSmax();
   esc[0]=escala;


    double rsmax=dato.raSmax()*escala;
    double rsmin=dato.raSmin()*escala;
    double remax=dato.raEmax()*escala;
    double ptorigen=dim/2-dato.ptorg()*escala;
    double remin=dato.raEmin()*escala;

    double ppsol=dim/2-dato.psol()*escala;


double rarc4=remin;
double rparc4=rarc4*0.9;
double raizarc4=Math.sqrt(rarc4*rarc4-((rparc4-0)*(rparc4-0)));
double sol1arc4=ptorigen-raizarc4;
double sol2arc4=ptorigen+raizarc4;
double solarc4;
// As in paint, the root is never negative, so the right-hand intersection is always chosen.
if(sol1arc4-ptorigen>0){
    solarc4=sol1arc4;
}else{
    solarc4=sol2arc4;
}

double yarc4=dim/2-rparc4;
double rV1=dato.ptorg()*escala;
double rarc5=rV1;
double rparc5=rarc5*0.9;
double raizarc5=Math.sqrt(rarc5*rarc5-((rparc5-0)*(rparc5-0)));
double sol1arc5=ptorigen-raizarc5;
double sol2arc5=ptorigen+raizarc5;
double solarc5;
if(sol1arc5-ptorigen>0){
    solarc5=sol1arc5;
}else{
    solarc5=sol2arc5;
}
double yarc5=dim/2-rparc5;
double qapmax=dim/2-dato.qaPmax()*escala;
double qapmin=dim/2-dato.qaPminEmax()*escala;
double qapminemin=dim/2-dato.qaPminEmin()*escala;

 if(ppsol<=dim/2 && ppsol>yarc4){        //Si la potencia solicitada está dentro del arco
  MyArcPQ.qmin_a_psol=dim/2-dato.qaPsolEmin()*escala;
  QminaPsol=new Point2D.Double(dim-MyArcPQ.qmin_a_psol,ppsol);
  MyArcPQ.qminpsol=(-(dim/2)+(dim-MyArcPQ.qmin_a_psol))/escala;
  qmin_do=MyArcPQ.qminpsol;
}


// These are screen heights, so a smaller value is a larger power.
double rpmin=dim/2-dato.raPmin()*escala;   //altura definida por el usuario Q_p (potencia mínima)
 double minpmax=dim/2-dato.minPmax()*escala;   //altura definida por el usuario P definida (potencia máxima)
 double rpmax=dim/2-dato.raPmax()*escala;   // altura definida por maquina Pmax_m
 
         //Proyecto P hasta hacer interseccion con la línea que define estabilidad en régimen permanente según usuario Pmax_u
         double m=(yarc5-yarc4)/(solarc5-solarc4);  
         double n=-m*solarc5+yarc5;
         double p1=dim/2-dato.raPmax()*escala;
         double xmax=(p1-yarc5+m*solarc5)/m;
         
        //condiciones que definen que Pmax es la de mayor altura P_maxu ó Pmax_r_p
if (qapmax<xmax){
             // This keeps the smaller height, that is, the larger of the machine Pmax and minPmax.
             // Unlike paint, it does not cap at the upper end of the stability line.
             if (rpmax<minpmax){rpmax=rpmax;}else{rpmax=minpmax;}
             
                 //Se define caso 1.1
           if(ppsol<=yarc4 && ppsol>=rpmax){        //Pertence al caso 1.1.    Si la potencia solicitada está dentro del arco
             MyArcPQ.qmin_a_psol=(ppsol-yarc5+m*solarc5)/m;
             QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
             // (x - dim/2)/escala turns the pixel abscissa back into MVAr measured from the Q
             // origin.
             MyArcPQ.qminpsol=(-(dim/2)+MyArcPQ.qmin_a_psol)/escala;
             qmin_do=MyArcPQ.qminpsol;
           }
        }
   else{
    if(rpmax<minpmax){rpmax=rpmax;}else{rpmax=minpmax;}//compara P_nm+P_maxu ó Pmin_u+Pmin_m
    //se calcula la Q1 con la curva de lambda igual a phi_p(lim) Linea que corta la potencia máxima definida por usuario Pmax_u despues del arco que define estabilidad en régimen permanente.
 double al1=dim/2;
 double beta1=(2*m*n-2*m*al1-2*al1)/(1+m*m);
 double beta2=(n*n+2*al1*al1-2*n*al1-rsmax*rsmax)/(1+m*m);
 double pre1qlim=-(beta1/2)+Math.sqrt((beta1/2)*(beta1/2)-beta2);
 double pre2qlim=-(beta1/2)-Math.sqrt((beta1/2)*(beta1/2)-beta2);
 double qlim;
 if(Math.abs(pre1qlim)>Math.abs(pre2qlim)){
   qlim=pre1qlim;
 }else{
   qlim=pre2qlim;
 }
 double plim=m*qlim+n;
  
         //Se define caso 1.2.1  Información de Q_p(lim), P2, P3.  Casos excluyentes en P
if(ppsol<=yarc4 && ppsol>=plim){      //Pertence 1.2.1. Si la potencia solicitada está dentro del arco en interseccion con la  linea que corta a la maxima potencia definida por maquina 
 MyArcPQ.qmin_a_psol=(ppsol-yarc5+m*solarc5)/m;
   QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
   MyArcPQ.qminpsol=(-(dim/2)+MyArcPQ.qmin_a_psol)/escala;
     qmin_do=MyArcPQ.qminpsol;
}
                //Se define caso 1.2.2. Información de Q_p(lim), P2, P3. Casos excluyentes en P
if(ppsol<plim && ppsol>=rpmax){
        MyArcPQ.qmin_a_psol=dim/2-dato.qaPsol()*escala; 
         QminaPsol=new Point2D.Double(MyArcPQ.qmin_a_psol,ppsol);
       MyArcPQ.qminpsol=(-(dim/2)+MyArcPQ.qmin_a_psol)/escala;
         qmin_do=MyArcPQ.qminpsol;
    }
   }

   ////Definición de potencia solicitada dentro del arco mayor de excitación (Ids máximo)y línea máximo voltaje rotor
    //informacion de Q_d+(max)
    if(ppsol<=dim/2 && ppsol>minpmax){ //De la potencia solicitada si esta dentro del arco Ids_max(Emax)
        MyArcPQ.qmax_a_psol=dim/2+dato.qaPsolEmax()*escala;
        QmaxaPsol=new Point2D.Double(MyArcPQ.qmax_a_psol,ppsol);
       MyArcPQ.qmaxpsol=(MyArcPQ.qmax_a_psol-dim/2)/escala;
      qmax_do=MyArcPQ.qmaxpsol;
     }

    //informacion de Q_d+(lim)
      if(ppsol<=minpmax && ppsol>=rpmax){  //De la potencia solicitada si esta dentro de los trazos que definen el diagrama. ó fuera pero dentro de la potencia definidad por usuario o maquina
        MyArcPQ.qmax_a_psol=dim/2+dato.qaPsol()*escala;
        QmaxaPsol=new Point2D.Double(MyArcPQ.qmax_a_psol,ppsol);
        MyArcPQ.qmaxpsol=(MyArcPQ.qmax_a_psol-dim/2)/escala;
        qmax_do=MyArcPQ.qmaxpsol;
      }


      // These limits are what the DC flow calculation reads from MyArcPQ.
      MyArcPQ.setqmin(qmin_do);
      MyArcPQ.setqmax(qmax_do);

  //Con factor de potencia menor a 0,7 no se limita Q
  if((dato.raPmax()/dato.raSmax())<0.7){
        MyArcPQ.setqmin(-100000.0);
        MyArcPQ.setqmax(100000.0);
      }

}



double df=esc[0];
double getescala(){
return esc[0];
}

}
