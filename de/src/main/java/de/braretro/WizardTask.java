package de.braretro;

import javax.swing.JPanel;

/**
 *
 * This Class represents a task within the wizard.
 * Tasks are represented by their name, title, description
 * and a content pane.
 * 
 */
class WizardTask {
    // task info
    private final String taskName;
    private final String taskTitle;
    private final String taskDescription;
    
    // content pane
    private final JPanel taskPnl;
    
    public WizardTask (final String taskName, final JPanel taskPnl, final String taskTitle, 
            final String taskDescription) {
        this.taskName = taskName;
        this.taskPnl = taskPnl;
        this.taskTitle = taskTitle;
        this.taskDescription = taskDescription;
    }

    
    public String getTaskName() {
        return taskName;
    }    
    
    /**
     * Falls back to the task name when no title was given.
     */
    public String getTaskTitle () {
        if (taskTitle != null) {
            return taskTitle;
        } else {
            return taskName;
        }
    }
    
    /**
     * Never returns null. A missing description becomes an empty string.
     */
    public String getTaskDescription () {
        if (taskDescription != null) {
            return taskDescription;
        } else {
            return "";
        }
    }
    
    public JPanel getTaskPnl() {
        return taskPnl;
    }
    
}
