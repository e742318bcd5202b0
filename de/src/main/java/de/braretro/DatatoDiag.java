package de.braretro;

/**
 * Datos del diagrama PQ (diagrama de operación) de un generador de rotor cilíndrico, en MW y MVAr.
 * <p>
 * datos[] keeps the constructor arguments in their order: 0 sn [MVA], 1 un1 [kV], 2 Smin [MVA],
 * 3 Smax [MVA], 4 xs [pu on sn], 5 V terminal [kV], 6 Emin [kV], 7 Emax [kV], 8 Pmin, 9 Pmax,
 * 10 P, 11 Q (operating point), 12 P0 (requested power), 13 Qmin, 14 Qmax.
 * <p>
 * The excitation circles are centred on the Q axis at -V²/Xs (ptorg) with radius E·V/Xs; the
 * stator limit is the Smax circle round the origin. The methods give the radii and the Q values
 * of these curves at a given P, which ArcCanvas draws and turns into the reactive limits.
 */
class DatatoDiag {

  double[] datos = new double[15];

  DatatoDiag(double sn, double un1, double smin, double smax, double xs, double v, double emin,
      double emax, double pmin, double pmax, double p, double q, double p0, double qmin, double qmax) {
    datos[0] = sn; datos[1] = un1; datos[2] = smin; datos[3] = smax; datos[4] = xs;
    datos[5] = v; datos[6] = emin; datos[7] = emax; datos[8] = pmin; datos[9] = pmax;
    datos[10] = p; datos[11] = q; datos[12] = p0; datos[13] = qmin; datos[14] = qmax;
  }

  /** MVA of 1 pu of V·E/Xs: sn/xs, the voltages taken in pu of un1. */
  private double k() {
    // Example: sn 100, xs 2 and un1 10 give 0.5, so V 10 puts the centre at ptorg 50 MVAr.
    return datos[0] / datos[4] / (datos[1] * datos[1]);
  }

  /** Radius of the stator current limit; sn when no Smax is given. */
  double raSmax() { return datos[3] > 0 ? datos[3] : datos[0]; }
  double raSmin() { return datos[2]; }
  /** Distance from the origin to the centre of the excitation circles, V²/Xs. */
  double ptorg() { return datos[5] * datos[5] * k(); }
  double raEmax() { return datos[7] * datos[5] * k(); }
  double raEmin() { return datos[6] * datos[5] * k(); }
  double raPmin() { return datos[8]; }
  double raPmax() { return datos[9]; }
  double raQmin() { return datos[13]; }
  double raQmax() { return datos[14]; }
  /** The requested active power. */
  double psol() { return datos[12]; }

  /** Q on the right side of an excitation circle of radius re at active power p. */
  private double qOnE(double re, double p) {
    // For |p| > re the root is NaN and so is the result; qOnS clamps to 0 instead.
    return -ptorg() + Math.sqrt(re * re - p * p);
  }

  /** Q on the Smax circle at active power p (positive). */
  private double qOnS(double p) {
    double s = raSmax();
    return Math.sqrt(Math.max(0.0, s * s - p * p));
  }

  /** Point where the Emax circle meets the Smax circle: {Q, P}, or null when they do not meet. */
  private double[] cutEmaxSmax() {
    double c = ptorg(), r = raEmax(), s = raSmax();
    // c divides in the next line; a zero or negative centre gives no cut.
    if (c <= 0) return null;
    // Subtracting x² + y² = s² from (x + c)² + y² = r² gives x = (r² − s² − c²)/(2c). With c 50, r
    // 100 and s 100: x = −25 and P = √(10000 − 625) ≈ 96.8.
    double x = (r * r - s * s - c * c) / (2 * c);
    // Beyond ±s the Smax circle has no point with this Q, so the two circles do not meet.
    if (Math.abs(x) > s) return null;
    return new double[] { x, Math.sqrt(s * s - x * x) };
  }

  /** Start angle of the Emax arc (degrees round its centre): the Q axis. */
  double anginicEmax() { return 0.0; }

  /** End angle of the Emax arc: where it meets Smax (180 when it stays inside Smax). */
  double angfinEmax() {
    double[] cut = cutEmaxSmax();
    // Without a cut, the arc lies inside Smax when its end on the Q axis, r − c, is below s.
    if (cut == null) return (raEmax() - ptorg() < raSmax()) ? 180.0 : 0.0;
    // The angle is taken round the centre (−c, 0), not the origin: with the numbers above,
    // atan2(96.8, 25) ≈ 75.5°.
    return Math.toDegrees(Math.atan2(cut[1], cut[0] + ptorg()));
  }

  /** Highest P up to which Emax, not Smax, limits the over-excited side. */
  double minPmax() {
    double[] cut = cutEmaxSmax();
    if (cut == null) return (raEmax() - ptorg() < raSmax()) ? raEmax() : 0.0;
    return cut[1];
  }

  double qaPmax() { return qOnS(raPmax()); }
  double qaPminEmax() { return qOnE(raEmax(), raPmin()); }
  double qaPminEmin() { return qOnE(raEmin(), raPmin()); }
  double qaPsol() { return qOnS(psol()); }
  double qaPsolEmax() { return qOnE(raEmax(), psol()); }
  double qaPsolEmin() { return qOnE(raEmin(), psol()); }

  /** Prints the data to the console. */
  void muestra() {
    // The names are in datos order; the loop indexes n by datos, so both need 15 entries.
    String[] n = { "Sn", "Un", "Smin", "Smax", "Xs", "V", "Emin", "Emax", "Pmin", "Pmax", "P", "Q", "P0",
        "Qmin", "Qmax" };
    StringBuilder b = new StringBuilder("Diagrama PQ:");
    for (int i = 0; i < datos.length; i++) b.append(' ').append(n[i]).append('=').append(datos[i]);
    System.out.println(b);
  }
}
