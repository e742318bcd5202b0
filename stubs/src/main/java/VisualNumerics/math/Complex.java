/*
 * Stand-in for VisualNumerics.math.Complex (Visual Numerics JNL): a complex number with public
 * re and im. The static methods return new numbers; the instance methods add and divide change
 * this number in place and return it.
 */
package VisualNumerics.math;

public class Complex {

    public double re;
    public double im;

    public Complex() {
    }

    public Complex(double re) {
        this.re = re;
    }

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex(Complex z) {
        this(z.re, z.im);
    }

    public static double abs(Complex z) {
        return Math.hypot(z.re, z.im);
    }

    public static double argument(Complex z) {
        return Math.atan2(z.im, z.re);
    }

    public static Complex add(Complex a, Complex b) {
        return new Complex(a.re + b.re, a.im + b.im);
    }

    public static Complex subtract(Complex a, Complex b) {
        return new Complex(a.re - b.re, a.im - b.im);
    }

    public static Complex negate(Complex z) {
        return new Complex(-z.re, -z.im);
    }

    public static Complex conjugate(Complex z) {
        return new Complex(z.re, -z.im);
    }

    public static Complex multiply(Complex a, Complex b) {
        return new Complex(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
    }

    public static Complex multiply(Complex a, double b) {
        return new Complex(a.re * b, a.im * b);
    }

    public static Complex divide(Complex a, Complex b) {
        double d = b.re * b.re + b.im * b.im;
        return new Complex((a.re * b.re + a.im * b.im) / d, (a.im * b.re - a.re * b.im) / d);
    }

    public static Complex divide(Complex a, double b) {
        return new Complex(a.re / b, a.im / b);
    }

    /** this += z */
    public Complex add(Complex z) {
        re += z.re;
        im += z.im;
        return this;
    }

    /** this /= z */
    public Complex divide(Complex z) {
        Complex q = divide(this, z);
        re = q.re;
        im = q.im;
        return this;
    }

    /** this /= x */
    public Complex divide(double x) {
        re /= x;
        im /= x;
        return this;
    }

    public String toString() {
        return im < 0 ? re + " - " + (-im) + "i" : re + " + " + im + "i";
    }
}
