/*
 * One offer-curve point, an energy amount and its price, both starting at zero.
 */
package de.braretro;

class SimMDE_ptocva {
  double energia,precio;
  void SimMDE_ptocva(){
  }

}
