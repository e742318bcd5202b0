/*
 * Dialog that lists the SETs and PARAMETERs of the current PET case, or of given collections, and
 * opens a viewer or the source file for the chosen entry. Content comes from one of three
 * constructors: all entries from PETmanager, entries filtered by DataSource, or given GMSi sets
 * and parameters kept in this object. refresh empties only the inherited table and fills it again
 * by the route the constructor chose. The editable flag is read when a viewer opens, so
 * setEditable applies only to viewers opened after the call.
 */
package de.elvotec.pet;

import de.braretro.DeepEdit;
import de.braretro.Simulation;
import de.lanvinix.DE_Parameter;
import de.lanvinix.DE_Set;
import de.lanvinix.DE_solverVisual;
import de.lanvinix.DefaultParameterVisualFrame;
import de.lanvinix.DefaultSETVisualFrame;
import de.lanvinix.gmsi.GMSi_Parameter;
import de.lanvinix.gmsi.GMSi_Set;
import de.lanvinix.gmsi.GmsiSETVisualFrame;

import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PETVisualDisplay extends DE_solverVisual {


    /**
     * Defaults to false, so viewer frames open read-only unless setEditable(true) was called
     * first.
     */
    private boolean editable = false;
   /**
    * Filter for PET case content; null means every set and parameter is shown.
    */
   private PET_enums.DataSource source;
   /**
    * Non-null only when built from explicit collections, which makes refresh re-add these lists
    * instead of reloading the PET case.
    */
   private List<GMSi_Set> sets;
   private List<GMSi_Parameter> parameters;


    public PETVisualDisplay(Window owner, boolean modal) {
        super(owner, modal);
        initPETComponents(null);
    }


    public PETVisualDisplay(Window owner, boolean modal, PET_enums.DataSource source) {
        super(owner, modal);
        this.source = source;
        initPETComponents(source);
    }

    public PETVisualDisplay(Window owner, boolean modal, Collection<GMSi_Set> sets, Collection<GMSi_Parameter> parameters) {
        super(owner, modal);
        // The copies keep the entries for refresh even if the caller later changes its own
        // collections.
        this.sets = new ArrayList<>(sets);
        this.parameters = new ArrayList<>(parameters);

        Iterator<GMSi_Set> setIterator = sets.iterator();
        while (setIterator.hasNext()){
            DE_Set set = setIterator.next();
            addSET(set);
        }
        Iterator<GMSi_Parameter> parameterIterator = parameters.iterator();
        while (parameterIterator.hasNext()){
            DE_Parameter parameter = parameterIterator.next();
            addParameter(parameter);
        }

    }


    /**
     * Chooses the fill route from the fields: a source, or no stored sets, means reload from the
     * PET case. After clear() the lists are empty but non-null, so refresh then adds nothing.
     */
    private void initPETComponents() {
        // Without explicit sets the content is loaded from the PET case
        if (source != null || sets == null) {
            initPETComponents(source);
        }else{

            Iterator<GMSi_Set> setIterator = sets.iterator();
            while (setIterator.hasNext()){
                DE_Set set = setIterator.next();
                addSET(set);
            }
            Iterator<GMSi_Parameter> parameterIterator = parameters.iterator();
            while (parameterIterator.hasNext()){
                DE_Parameter parameter = parameterIterator.next();
                addParameter(parameter);
            }

        }
    }
    /**
     * Does nothing when PETmanager has no open case; otherwise collects its sets and parameters
     * into fresh lists and adds the ones that match.
     */
    private void initPETComponents(PET_enums.DataSource source) {
        Simulation sim = PETmanager.getPETCase();

        if (sim != null) {
            List<DE_Set> lSet = new ArrayList<>();
            List<DE_Parameter> lParameter = new ArrayList<>();
            PETmanager.getPETCase(lSet, lParameter);

            for (DE_Set set : lSet) {
               if (source == null){
                   addSET(set);
               }else {
                   // Matches by enum name ignoring case, so DataSource.EXCEL accepts "EXCEL",
                   // "Excel" or "excel".
                   if (source.name().equalsIgnoreCase(set.getDataSource())) {
                       this.addSET(set);
                   }
               }
            }
            for (DE_Parameter parameter : lParameter) {
                if (source == null) {
                    addParameter(parameter);
                } else {
                    if (source.name().equalsIgnoreCase(parameter.getDataSource())) {
                        this.addParameter(parameter);
                    }
                }
            }
        }
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

   @Override
    public void clear() {
        super.clear();
       // Unlike refresh, this also empties the stored lists, so explicit content cannot be
       // restored afterwards.
       if (sets != null) sets.clear();
       if (parameters != null) parameters.clear();
    }

     public void refresh(){
        // Calls the inherited clear rather than this class's, so the stored sets and parameters
        // survive for re-adding.
        super.clear();
        initPETComponents();
    }

    @Override
    public void displayContent(int nRow) {

    }

    @Override
    public void displayContent(Object o) {
        assert o !=null : "Why did you stored a null object in Solver's table??";
        if (o instanceof DE_Set){
            DE_Set set = (DE_Set)o;
            // The cast requires each set shown in this window to be a GMSi_Set.
            DefaultSETVisualFrame setFrame = new GmsiSETVisualFrame(this, (GMSi_Set) set, editable);
            setFrame.setLocationRelativeTo(this);
            setFrame.setVisible(true);
        }else if (o instanceof DE_Parameter){
            DE_Parameter parameter = (DE_Parameter)o;
            DefaultParameterVisualFrame parameterFrame = new DefaultParameterVisualFrame(this,parameter,editable);
            parameterFrame.pack();
            parameterFrame.setLocationRelativeTo(this);
            parameterFrame.setVisible(true);
        }else{
            assert false : "Why unsupported object " + o + " was added to this window??? Class type: " + o.getClass().getName();
        }
    }

    /**
     * Opens the source declaration of the selected SET or PARAMETER.
     */
    @Override
    public void displaySource(Object o){
        if (o instanceof DE_Set){
            DE_Set set = (DE_Set)o;
            try {
                PETmanager.openSETSource(set);

            } catch (IOException e) {
                // The dialog is owned by this window and shows the IOException's localized message
                // under the set's name.
                JOptionPane.showMessageDialog(this, "Error opening source file for SET '" +
                        set.getName() + "'.\n" + e.getLocalizedMessage(), "Error opening SET source file",
                        JOptionPane.ERROR_MESSAGE);
                e.printStackTrace(System.err);
            }

        }else if(o instanceof DE_Parameter){
            DE_Parameter parameter = (DE_Parameter)o;
            try {
                PETmanager.openPARAMETERSource(parameter);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Error opening source file for PARAMETER '" +
                        parameter.getName() + "'.\n" + e.getLocalizedMessage(), "Error opening PARAMETER source file",
                        JOptionPane.ERROR_MESSAGE);
                e.printStackTrace(System.err);
            }

        }else{
            assert false : "Why unsupported object " + o + " was added to this window??? Class type: " + o.getClass().getName();
        }
    }


    /**
     * Builds a non-modal, unfiltered display owned by DeepEdit.frame and returns only its content
     * pane.
     */
    public static Container getSolverContent(boolean editable){
        PETVisualDisplay par_w = new PETVisualDisplay(DeepEdit.frame,false);

        return par_w.getContentPane();
    }


    public static JTable getSolverTable(boolean editable){
        PETVisualDisplay solver_w = new PETVisualDisplay(DeepEdit.frame,false);
        return solver_w.getContentTable();
    }


}
