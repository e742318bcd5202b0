/*
 * Groups nested enums that each list, as bare constants in a fixed order, the attribute names for
 * one kind of element, plus a few for constraints, simulations and system-wide settings. No
 * constant carries a value, field or method, so each is known only by its name(), its ordinal()
 * and its place in values(). Many names recur across the enums, but each enum is its own type, so
 * equal names in two enums are neither equal nor interchangeable, and their ordinals often differ.
 * Renaming a constant changes what valueOf accepts; reordering or inserting one shifts the ordinal
 * of everything after it.
 */
package de.lorronia;

public class DE_ClassEnums {

	/**
	 * Constant names are case-sensitive, so valueOf("name") throws IllegalArgumentException while
	 * valueOf("Name") returns the first constant, ordinal 0.
	 */
	public enum Busbar {
		Name, entryperiod, entrymonth, exitperiod, exitmonth, U, ctrla, delta, Xpos, Ypos, num, umin, umax, type, owner, cost,
			smax, un1, lifetime, latitude, longitude, p, q, p0, q0, spotp, spotq, inservice, alias;
	}

	/**
	 * Caption and planpro list the same eight names in the same order, yet Caption.Xpos and
	 * planpro.Xpos remain distinct values of different types.
	 */
	public enum Caption {
		Name, Xpos, Ypos, owner, entryperiod, exitperiod, entrymonth, exitmonth
	}

	public enum Constraint {
		/**
		 * The comma before the semicolon is legal Java and adds no constant; Constraint has seven
		 * constants, with penaltyprice last at ordinal 6.
		 */
		Name, type, RHS, sense, category, inservice, penaltyprice,;
	}

	/**
	 * The list ends in a comma with no semicolon, which Java allows only while the body holds
	 * nothing but constants; adding a field or method here first needs a semicolon after the last
	 * constant.
	 */
	public enum ConstraintRecord {
		id, type, coefficient, objectname, classname, constraintname, num, variablename,
	}

	/**
	 * The five generator enums share a long common prefix, but Generator alone inserts xs before
	 * xd, so xd has ordinal 37 here and 36 in the other four; mapping one generator enum onto
	 * another by ordinal rather than by name would pick the wrong attribute.
	 */
	public enum Generator {
		Name, p, q, p0, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, pmin, pmax, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp,
			spotq, con2, inservice, xs, xd, xd1, emin, emax, xd2, entrymonth, exitmonth, CvPLP,

		/**
		 * Among the five generator enums, alias, invstate, firstannyear, firstannmonth and source
		 * exist only in Generator, so valueOf with one of these names throws on the other four.
		 */
		alias, gradU, gradD, invstate, firstannyear, firstannmonth, source,

		/**
		 * This closing block of sixteen names recurs with the same spelling and order at the end
		 * of all five generator enums; its ordinals still differ per enum because the blocks
		 * before it have different lengths.
		 */
		buldingdate, iseconomic, fuelprice, nonfuelprice, heatrate, fuelsource, forcedoutagerate, auxservice, fixcost,
			economiclife, co2rate, noxrate, so2rate, emisionrate, project, suggest;
	}

	public enum GeneratorCHP {
		Name, p, q, p0, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, pmin, pmax, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp,
			spotq, con2, inservice, xd, xd1, xd2, entrymonth, exitmonth,

			/**
			 * coneff and wzone sit between exitmonth and gradU here; GeneratorEO and GeneratorPV
			 * use the same two names at other positions within their own middle blocks.
			 */
			coneff, CHPcoef, CvPLP, wzone, gradU, gradD,

		buldingdate, iseconomic, fuelprice, nonfuelprice, heatrate, fuelsource, forcedoutagerate, auxservice, fixcost,
			economiclife, co2rate, noxrate, so2rate, emisionrate, project, suggest;
	}

	public enum GeneratorDG {
		Name, p, q, p0, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, pmin, pmax, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp,
			spotq, con2, inservice, xd, xd1, xd2, entrymonth, exitmonth, CvPLP, gradU, gradD,

		buldingdate, iseconomic, fuelprice, nonfuelprice, heatrate, fuelsource, forcedoutagerate, auxservice, fixcost,
			economiclife, co2rate, noxrate, so2rate, emisionrate, project, suggest;
	}

	public enum GeneratorEO {
		Name, p, q, p0, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, pmin, pmax, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp,
			spotq, con2, inservice, xd, xd1, xd2, entrymonth, exitmonth,

		coneff, zonalfactor, eotype, eoheight, rough, CvPLP, wzone, gradU, gradD,

		buldingdate, iseconomic, fuelprice, nonfuelprice, heatrate, fuelsource, forcedoutagerate, auxservice, fixcost,
			economiclife, co2rate, noxrate, so2rate, emisionrate, project, suggest;
	}

	public enum GeneratorPV {
		Name, p, q, p0, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, pmin, pmax, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp,
			spotq, con2, inservice, xd, xd1, xd2, entrymonth, exitmonth,

		/**
		 * pveff and eqsurface occur only in GeneratorPV among the generator enums.
		 */
		pveff, coneff, eqsurface, zonalfactor, CvPLP, wzone, gradU, gradD,

		buldingdate, iseconomic, fuelprice, nonfuelprice, heatrate, fuelsource, forcedoutagerate, auxservice, fixcost,
			economiclife, co2rate, noxrate, so2rate, emisionrate, project, suggest;
	}

	public enum Injection {
		Name, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod, exitperiod, pmin, pmax, qmin, qmax,
			p0, q0, alpha, beta, gamma, sn, st, lftype, lftypes, latitude, longitude, ctrla, con2, entrymonth,
			exitmonth;
	}

	public enum Line {
		Name, entryperiod, entrymonth, exitperiod, exitmonth, con1, con2, Xpos, Ypos, Xpos2, Ypos2, type, owner, ctrla,
			un1, smax, sc, incomep, incomeq, sn, lifetime, r1, xx1, g1, b1, len, planning, numpoly, U1, U2, delta1,
			delta2, p12, q12, p21, q21, project, alternative, suggest, inservice, cost, coym, numcircuit, economiclife,
			/**
			 * Polygon coordinates are fixed numbered x/y pairs, pospolyx1 through pospolyy15;
			 * hdb_link stops at pair 10, so a point beyond the last pair has no constant to name
			 * it.
			 */
			numloss, buildingdate, pospolyx1, pospolyy1, pospolyx2, pospolyy2, pospolyx3, pospolyy3, pospolyx4, pospolyy4,
			pospolyx5, pospolyy5, pospolyx6, pospolyy6, pospolyx7, pospolyy7, pospolyx8, pospolyy8, pospolyx9, pospolyy9,
			pospolyx10, pospolyy10, pospolyx11, pospolyy11, pospolyx12, pospolyy12, pospolyx13, pospolyy13, pospolyx14,
			pospolyy14, pospolyx15, pospolyy15,

		alias;
	}

	public enum LineDC {

		Name, un1, un2, potdrec, lresis, mintapr, mintapi, maxtapr, maxtapi, len, Xpos, Ypos, type, owner, ctrla, cost,
			smax, sn, lifetime, entryperiod, exitperiod, minext, maxext, reacrec, resrec, incomep, incomeq, verhor,
			swapPS, planning, nbridge, qrect, qinver, project, alternative, suggest, sv, minfir, resinv, vinv,
			entrymonth, exitmonth,

		/**
		 * In LineDC these names follow entrymonth and exitmonth instead of sitting near related
		 * names, so con1, con2 and inservice take the highest ordinals.
		 */
		alias, coym, reacinv, maxfir, sc, con1, con2, inservice;
	}

	public enum Load {
		Name, ctrla, pini, qini, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, smax, lifetime, entryperiod,
			exitperiod, alpha, beta, gamma, grate, ldc_T, ldc_pmin, ldc_pmax, place, U, delta, p, q, p0, q0, spotp,
			spotq, unser_p, unser_q, con2, inservice, entrymonth, exitmonth,

		fcaPLP, olPLP, mpPLP, ntmpPLP, vd_p, vd_q;
	}

	public enum Probe {
		/**
		 * Each flag and value name appears three times, as separate constants with the suffixes V,
		 * P and Q.
		 */
		Name, Xpos, Ypos, Text, entryperiod, exitperiod, entrymonth, exitmonth, inServiceV, inServiceP, inServiceQ,
			fromLFV, fromLFP, fromLFQ, value1V, value1P, value1Q, value2V, value2P, value2Q;
	}

	public enum SVC {
		Name, p, q, q0, latitude, longitude, Xpos, Ypos, type, owner, cost, un1, us, smax, lifetime, entryperiod,
			exitperiod, qmin, qmax, alpha, beta, gamma, sn, st, lftype, lftypes, ctrla, U, delta, spotp, spotq, con2,
			entrymonth, exitmonth;
	}

	public enum Simulation {
		Name, isenabled, type, softwaresource, simId, initialperiod, initialmonth, initialday, initialhour,
			initialblock, totalblock, totalhydro, 
			schematicpath,
			simconfigfile,
			numloss, LDC_type, LDC_numblocks, simsourcefile;
	}

	/**
	 * Inside DE_ClassEnums, and in code that imports this nested type by simple name, System
	 * resolves to this enum instead of java.lang.System, so a call such as System.out there must
	 * be written java.lang.System.out.
	 */
	public enum System {
		sysname, sref, frequence, iniperiod, endperiod, actperiod, actday, actdaytype, acthour, stepperiod, peaksim,
			customsim, meansim, lowsim, intrate, loadfac1, loadfac2, zoom, inimonth, endmonth, actmonth, flow2volume,
			maxuse, reservevioprice, minreserve, co2price;
	}

	public enum ThreeWindingTrafo {
		Name, un1, un2, un3, ur1, ur2, ur3, zsl, zsl1, zsl2, maxt, maxt1, maxt2, sollt, sollt1,
			sollt2, U1, U2, U3, delta1, delta2, Xpos, Ypos, type, owner, ctrla, cost, smax, sc, sn1, sn2, sn3, lifetime,
			entryperiod, exitperiod, pfe, pcu12, pcu13, pcu23, lado, ladotap, uk12, uk13, uk23, i0, incomep, incomeq,
			z0z1, r0x0, verhor, swapPS, planning, p12, q12, p21, q21, p13, q13, p31, q31, p23, q23, p32, q32, project,
			alternative, suggest, con1, con2, con3,inservice, entrymonth, exitmonth,
		
		/**
		 * alias and coym come last in ThreeWindingTrafo and Trafo, while Line places coym
		 * mid-list, so the same name has different ordinals across these enums.
		 */
		alias,coym;

	}

	public enum Trafo {
		Name, entryperiod, exitperiod, entrymonth, exitmonth, un1, un2, ur1, ur2, zsl, maxt, sollt, t_im, U1, U2,
			delta1, delta2, Xpos, Ypos, type, owner, ctrla, cost, smax, sc, sn, lifetime, pfe, pcu, uk, i0, incomep,
			incomeq, z0z1, r0x0, verhor, swapPS, planning, p12, q12, p21, q21, project, alternative, suggest, con1,
			con2, inservice,
		
		alias,coym;
	}

	public enum Upfc {
		Name, un1, un2, U1, U2, delta1, delta2, Xpos, Ypos, type, owner, ctrla, cost, smax, sc, sn, excv
			, boostv, excang, boostang, pfinj, qeinj, qbinj, pspec, qspec, vispec, vspec, emax, bmax, emin, bmin, iemax,
			ibmax, pdcmax, sconv1, sconv2, rexc, xexc, rboost, xboost, lifetime, entryperiod, exitperiod, entrymonth,
			exitmonth, incomep, incomeq, verhor, swapPS, planning, p12, q12, p21, q21, project, alternative, suggest,
			con1, con2, coym;
	}

	public enum agreement {
		Xpos, Ypos, owner, entryperiod, exitperiod, entrymonth, exitmonth, agreement1, agreement2, agreement3,
			agreement4, agreement5, agreement6, agreement7, agreement8, agreement9, agreement10, type, place;
	}

	public enum hdb_affl {
		Name, Caudal, latitude, longitude, Xpos, Ypos, type, owner, cost, lifetime, entryperiod, exitperiod, entrymonth,
			exitmonth, isStoch;
	}

	public enum hdb_irr {
		Name, latitude, longitude, Xpos, Ypos, type, owner, cost, lifetime, entryperiod, exitperiod, spillmin,
			spillmax, entrymonth, exitmonth;
	}

	public enum hdb_link {
		Name, Xpos, Ypos, Xpos2, Ypos2, type, owner, cost, lifetime, entryperiod, exitperiod, numpoly, pospolyx1,
			pospolyy1, pospolyx2, pospolyy2, pospolyx3, pospolyy3, pospolyx4, pospolyy4, pospolyx5, pospolyy5, pospolyx6,
			pospolyy6, pospolyx7, pospolyy7, pospolyx8, pospolyy8, pospolyx9, pospolyy9, pospolyx10, pospolyy10,
			entrymonth, exitmonth;
	}

	public enum hdb_paspur {
		Name, latitude, longitude, Xpos, Ypos, type, owner, cost, lifetime, entryperiod, exitperiod, wat2powrate,
			spillmin, spillmax, entrymonth, exitmonth, isRegulTank, grounded;
	}

	public enum hdb_res {
		Name, Xpos, Ypos, Vmax, Vmin, Vini, Vfin, wat2powrate, waterVal, turbmin, turbmax, spillmin, spillmax, avfiltf,
			filtType, elgename, grounded, type, owner, cost, lifetime, entryperiod, entrymonth, exitperiod, exitmonth,
			latitude, longitude, constfiltf, avwaterflowf, constwaterflowf, evaporaterate, evaporateconst, vdiv;
	}

	public enum hdb_ser {
		Name, latitude, longitude, Xpos, Ypos, type, owner, cost, lifetime, entryperiod, exitperiod, wat2powrate,
			spillmin, spillmax, entrymonth, exitmonth, turbmin, turbmax, grounded;
	}

	/**
	 * mdb_cust, mdb_inv and mdb_sup declare identical lists; because they are separate types, an
	 * EnumMap or EnumSet built for one rejects the constants of the others.
	 */
	public enum mdb_cust {
		Name, Logo, Xpos, Ypos, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth, num;
	}

	public enum mdb_inv {
		Name, Logo, Xpos, Ypos, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth, num;
	}

	/**
	 * ctrla1 to ctrla10 are fixed slots beside numctrla, so there are exactly ten; agreement
	 * follows the same pattern with agreement1 to agreement10.
	 */
	public enum mdb_iso {
		Name, Xpos, Ypos, entryperiod, exitperiod, numctrla, ctrla1, ctrla2, ctrla3, ctrla4, ctrla5, ctrla6, ctrla7,
			ctrla8, ctrla9, ctrla10, entrymonth, exitmonth;
	}

	/**
	 * mdb_owner holds both entrymon and entrymonth, and mdb_wheel holds entrymon, exitmon,
	 * entrymonth and exitmonth; valueOf treats each spelling as its own attribute.
	 */
	public enum mdb_owner {
		Name, Xpos, Ypos, Xpos2, Ypos2, perc, source, entryperiod, entrymon, exitperiod, entrymonth, exitmonth;
	}

	public enum mdb_sup {
		Name, Logo, Xpos, Ypos, alpha, beta, gamma, entryperiod, exitperiod, entrymonth, exitmonth, num;
	}

	public enum mdb_wheel {
		Name, Xpos, Ypos, Xpos2, Ypos2, pwheel, qwheel, pcontract, qcontract, prio, entryperiod, entrymon, exitperiod,
			exitmon, pmax, energy, entrymonth, exitmonth;
	}

	public enum planpro {
		Name, Xpos, Ypos, owner, entryperiod, exitperiod, entrymonth, exitmonth;
	}

}
