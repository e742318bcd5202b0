/*
 * PLP variant of PET_report that inherits all of its behaviour and overrides only getConfigFile,
 * returning the 'VSI-PLP_reportMappingFile' option value.
 */
package de.braretro.vsi;

import de.braretro.DeepEdit;

public class PLP_report extends PET_report implements VSI_report
{
    public PLP_report(String reportFilePath)
    {
        super(reportFilePath);
    }

    @Override
    public String getConfigFile()
    {
        // Without -ea the assert is skipped and a missing option is returned as null.
        String sConfigFile = DeepEdit.getOptionValue("VSI-PLP_reportMappingFile");
        assert sConfigFile != null : "Why config file doesn't have 'VSI-PLP_reportMappingFile' entry anymore??";
        return sConfigFile;
    }
}
