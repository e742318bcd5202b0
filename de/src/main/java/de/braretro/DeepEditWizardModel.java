package de.braretro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;

/**
 * Model of a DeepEdit wizard: the tasks in the order they were registered.
 */
class DeepEditWizardModel {

    /**
     * Insertion order is the wizard's page order, and next and previous follow it.
     */
    private final LinkedHashMap<String, WizardTask> tasks = new LinkedHashMap<String, WizardTask>();

    public void registerPanel(WizardTask task) {
        // Registering a name again replaces its task but keeps the position of the first
        // registration.
        tasks.put(task.getTaskName(), task);
    }

    public int getTotalPanels() {
        return tasks.size();
    }

    public WizardTask getTask(String name) {
        return tasks.get(name);
    }

    /** task after the named one, null at the end */
    public WizardTask nextTask(String name) {
        List<String> names = new ArrayList<String>(tasks.keySet());
        int i = names.indexOf(name);
        // A name that was never registered gives null, the same as the last task.
        return (i < 0 || i + 1 >= names.size()) ? null : tasks.get(names.get(i + 1));
    }

    /** task before the named one, null at the start */
    public WizardTask prevTask(String name) {
        List<String> names = new ArrayList<String>(tasks.keySet());
        int i = names.indexOf(name);
        // A name that was never registered gives index -1 and so null.
        return (i <= 0) ? null : tasks.get(names.get(i - 1));
    }

    public JPanel nextPanel(String name) {
        WizardTask t = nextTask(name);
        return t == null ? null : t.getTaskPnl();
    }

    public JPanel prevPanel(String name) {
        WizardTask t = prevTask(name);
        return t == null ? null : t.getTaskPnl();
    }
}
