package de.braretro;

import de.lorronia.DE_VariableEnums;

import java.io.PrintStream;

/**
 * One monomial of a Constraint's left-hand side: a coefficient times a variable of one component.
 * The component is held directly when the coefficient is built in the editor, or by name and
 * class when it is read back from a file (Constraint then looks it up in the main Schematic).
 */
public class ConstraintCoefficient {
    /**
     * Shared by every instance, so each coefficient of the run gets a distinct id; an id written
     * by saveToFile is not passed back into these constructors.
     */
    private static int nextId = 0;

    private final int id;
    private final double coefficient;
    private final DE_VariableEnums.DE_Variable variable;
    private final comp component;
    private final String objectname;
    private final String classname;

    public ConstraintCoefficient(double coefficient, DE_VariableEnums.DE_Variable variable, comp component) {
        // The component must not be null; its class name is fixed here.
        this(coefficient, variable, component, component.getName(), component.getClassName());
    }

    public ConstraintCoefficient(double coefficient, DE_VariableEnums.DE_Variable variable, String objectname, String classname) {
        this(coefficient, variable, null, objectname, classname);
    }

    private ConstraintCoefficient(double coefficient, DE_VariableEnums.DE_Variable variable, comp component, String objectname, String classname) {
        this.id = nextId++;
        this.coefficient = coefficient;
        this.variable = variable;
        this.component = component;
        this.objectname = objectname;
        this.classname = classname;
    }

    public int getId() { return id; }
    public double getCoefficient() { return coefficient; }
    public DE_VariableEnums.DE_Variable getVariable() { return variable; }
    public String getVariablename() { return variable == null ? null : variable.toString(); }
    public comp getComponent() { return component; }
    /**
     * A held component's current name wins over the stored one, so a later rename is saved.
     */
    public String getObjectname() { return component != null ? component.getName() : objectname; }
    public String getClassname() { return classname; }

    /** Writes the ConstraintRecord lines that Constraint.setCoefficient(Properties) reads back. */
    public void saveToFile(PrintStream ps) {
        ps.println(" id " + id);
        ps.println(" coefficient " + coefficient);
        ps.println(" objectname " + getObjectname());
        ps.println(" classname " + classname);
        // A null variable is written as "null".
        ps.println(" variablename " + getVariablename());
    }
}
