package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ventana del diagrama PQ de un generador: a frame f holding the ArcPQ drawing of the data.
 * The drawing area is square, since ArcCanvas takes the Q axis at half the height.
 */
class DibujaPQ {

  Frame f;
  String nombre;
  DatatoDiag datos;

  DibujaPQ(String Name, DatatoDiag dd) {
    nombre = Name;
    datos = dd;
  }

  /** Opens the window with the diagram. */
  void dibujar() {
    f = new Frame("Diagrama de Operación: " + nombre);
    f.setBackground(Color.white);
    f.setLayout(new BorderLayout());
    ArcPQ arc = new ArcPQ(datos, this);
    arc.init();
    f.add(BorderLayout.CENTER, arc);
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing only disposes this frame. A later dibujar call builds a new one.
        f.dispose();
      }
    });
    // Height is 30 more than width. Keep that difference when resizing so the drawing area stays
    // square.
    f.setSize(600, 600 + 30);
    f.setVisible(true);
  }
}
