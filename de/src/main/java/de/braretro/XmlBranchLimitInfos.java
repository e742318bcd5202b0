/*
 * Defines the JAXB root that wraps a list of XmlBranchLimitInfo records, each written as a
 * BranchLimitInfo element. The list starts as null and is created on the first addBranchLimitInfo
 * call.
 */
package de.braretro;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlBranchLimitInfos {

    /**
     * With field access, this annotation names each list entry's element. A null list produces no
     * elements.
     */
    @XmlElement(name = "BranchLimitInfo")
    private List<XmlBranchLimitInfo> BranchLimitInfos = null;

    public List<XmlBranchLimitInfo> getBranchLimitInfo() {
        return BranchLimitInfos;
    }

    //Declaring setter methods for setting the dataVariables
    public void setBranchLimitInfo(List<XmlBranchLimitInfo> xmlBranchLimitInfo) {
        this.BranchLimitInfos = xmlBranchLimitInfo;
    }

    public void addBranchLimitInfo(XmlBranchLimitInfo xmlBranchLimitInfo) {
        // Until add or set is called, getBranchLimitInfo returns null rather than an empty list.
        if (this.BranchLimitInfos == null) {
            this.BranchLimitInfos = new ArrayList<>();
        }
        this.BranchLimitInfos.add(xmlBranchLimitInfo);
    }

}
