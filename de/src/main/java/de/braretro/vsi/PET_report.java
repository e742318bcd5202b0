/*
 * Reads report CSV files described by an XML mapping and serves their columns as VSI datasets. The
 * constructor loads the mapping with JAXB from the configured path into a static field shared by
 * all instances, and builds a per-instance map from output name to mapping id. parseFile matches a
 * file to a mapping entry by file name, first against each entry's source file and then against
 * its output name. It then passes the entry's identifier and value column lists to a VSI_handler
 * that parses the CSV. The query methods read from that handler, so a file must be parsed first;
 * most mapping accessors work from the loaded mapping alone and return null when none was loaded.
 */
package de.braretro.vsi;

import de.braretro.DeepEdit;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class PET_report implements VSI_report
{
    /**
     * Output name of the mapping entry matched by the latest parseFile call.
     */
    private String currentOutput;

    /**
     * Created lazily by parseFile and reset to null by readFile. getDataset returns null while it
     * is absent, and the other query methods assert that it exists.
     */
    private VSI_handler handler;

    public static final String PET_VSI_DEFAULT_CONFIG_FILE = "./config/pet-vsi_mapping.xml";

    private final String reportFilePath;
    
    /**
     * Static and shared by every instance. Each constructor re-parses the config and replaces it,
     * and it is null when the config file is missing or fails to parse.
     */
    private static XML_reportMapping pet_map;
    /**
     * Maps output name to mapping id in the order of the mapping's id list, which getOutputList
     * returns as is. When two ids share a name, the later id wins.
     */
    private Map<String,String> name2id = new LinkedHashMap<String, String>();

    /**
     * @param filepath directory holding the report files
     */
    public PET_report(String filepath)
    {
        this.reportFilePath = filepath;
        initMappingFile();
    }

    @Override
    public VSI_dataset readFile(String file) throws IOException
    {
        // Each call parses the given file into a fresh handler and returns its dataset.
        handler=null;
        parseFile(file);
        return handler.getDataset();
    }
    
    @Override
    public void parseFile(String file) throws IOException
    {
        assert file!=null : "Never use null here!";
        assert pet_map!=null : "WHy map is not initialized? Did you modify the constructor?";
        
        File f = new File(file);
        
        //Find the ID associated with this path
        String id = null;
        for(String s: pet_map.getIds())
        {
            // Only the last path component of the given file is compared, case-insensitively. For
            // example, /data/run1/Costs.CSV matches a source path of costs.csv.
            if(f.getName().equalsIgnoreCase(pet_map.getSourceFilePath(s)))
            {
                id=s;
                break;
            }
        }
        
        //Try to find via name
        if(id==null)
        {
            for(String s: pet_map.getIds())
            {
                if(f.getName().equalsIgnoreCase(pet_map.getName(s)))
                {
                    id=s;
                    // In the fallback the caller passed an output name, so the real file is looked
                    // up under the report directory. The result is null when that file does not
                    // exist there.
                    file = getFullPathFile(pet_map.getName(s));
                    break;
                }
            }
        }
        
        assert id!=null : "Why are you calling an unsopported file or output? "+file;
        
        currentOutput=pet_map.getName(id);
        
        String[] x_field = pet_map.getXFields(id);
        assert x_field != null : "Error in mapping file. X-field is required by VSI!";
        String[] y1 = pet_map.getYLeftField(id);
        assert y1!=null : "Error in mapping file. y1_field is required by VSI!";
        String[] y1_series = pet_map.getYLeftSeries(id);
        // When series are given, each y field needs exactly one series name, so both arrays have
        // the same length.
        if(y1_series!=null) assert y1.length == y1_series.length : "Error in mapping file. It's only allowed 1 series per output";
        String[] y2 = pet_map.getYRightField(id);
        String[] y2_series = pet_map.getYRightSeries(id);
        if (y2!=null && y2_series!=null) assert y2.length == y2_series.length : "Error in mapping file. It's only allowed 1 series per output";
        
        List<String> lIdentifiers = new LinkedList<>();
        String[] identifiers = pet_map.getDatasetIdentifiers(id);
        assert identifiers!=null : "Error in mapping file. Dataset_identifiers field is mandatory!";
        // Every x field has to be among the identifiers, so there must be at least as many
        // identifiers as x fields.
        assert identifiers.length>=x_field.length : "Error in mapping file. Dataset_identifiers must always be greater than or equal to the fields in x-axis";
        lIdentifiers.addAll(Arrays.asList(identifiers));
        
        List<String> lValues = new LinkedList<>();
        String[] datasetValues = pet_map.getDatasetValues(id);
        assert datasetValues!=null : "Error in mapping file. Dataset_values field is mandatory!";
        lValues.addAll(Arrays.asList(datasetValues));
        
        
        if(handler==null)
        {
            handler=new VSI_handler();
        }
        // The identifier and value column names from the mapping tell the handler how to split
        // each CSV row into keys and values.
        handler.parseCSVFile(file,lIdentifiers.toArray(new String[lIdentifiers.size()]), lValues.toArray(new String[lValues.size()]),true,true);
    }

    @Override
    public void parseFile(String[] file) throws IOException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public VSI_dataset readFile(String[] file)
    {
        assert file!=null : "Never use null here!";
        assert pet_map!=null : "WHy map is not initialized? Did you modify the constructor?";
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public VSI_dataset getDataset(String[] identifiers, String name)
    {
        // With no parsed file there is nothing to aggregate, so null is returned. Otherwise the
        // left-axis operation and the group-by columns of the named output drive the handler's
        // query.
        if(handler==null) return null;
        
        String id=name2id.get(name);
        
        int operation_id=pet_map.getYLeftOperation(id);
        
        String[] groupBy = getGroupByArray(id);
        
        try
        {
            return handler.getDataset(operation_id,groupBy,identifiers);
        }
        catch (IOException e)
        {
            // An I/O failure is printed to standard output and reported to the caller as null.
            e.printStackTrace(System.out);
            return null;
        }
    }
    
    /**
     * Returns the identifiers that appear among the filters, x fields or either series. Example:
     * identifiers [a,b,c,d], filters [a], x [b], left series [c] leave lToRemove as [d], so the
     * result is [a,b,c]. Null is returned when the mapping lists no identifiers.
     */
    private String[] getGroupByArray(String id)
    {
        ArrayList<String> lIdentifiers = new ArrayList<>(Arrays.asList(pet_map.getDatasetIdentifiers(id)));
        
        ArrayList<String> lToRemove = new ArrayList<>(Arrays.asList(pet_map.getDatasetIdentifiers(id)));
        
        String[] Filters = pet_map.getFilters(id);
        safeRemove(lToRemove,Filters);
        //This will not remove extra ones. Just the ones inside both
        
        String[] XFields = pet_map.getXFields(id);
        safeRemove(lToRemove,XFields);
        
        String[] Series1 = pet_map.getYLeftSeries(id);
        safeRemove(lToRemove,Series1);
        
        String[] Series2 = pet_map.getYRightSeries(id);
        safeRemove(lToRemove,Series2);
        
        if(lIdentifiers.isEmpty()) return null;
        lIdentifiers.removeAll(lToRemove);
        return lIdentifiers.toArray(new String[lIdentifiers.size()]);
    }
    
    /**
     * Null arrays are ignored. ArrayList.remove drops only the first occurrence of each name, so a
     * duplicated identifier keeps one copy in lMain.
     */
    private static void safeRemove(ArrayList<String> lMain, String[] toRemove)
    {
        if(toRemove!=null)
        {
            ArrayList<String> lToRemove = new ArrayList<>(Arrays.asList(toRemove));
            for(String s:lToRemove)
            {
                lMain.remove(s);
            }
        }
    }

    public String getConfigFile()
    {
        // The option value takes precedence. The default is a relative path, resolved against the
        // working directory.
        String sConfigFile = DeepEdit.getOptionValue("DE-PET_reportMappingFile");
        if(sConfigFile==null)
        {
            return PET_VSI_DEFAULT_CONFIG_FILE;
        }
        
        return sConfigFile;
    }
    
    public static void setConfigFile(String file)
    {
        // Null is ignored. The new path is read by the next initMappingFile, run by a new instance
        // or by getConfigInfo while no mapping is loaded.
        if(file!=null) DeepEdit.setOptionValue("DE-PET_reportMappingFile",file);
    }

    @Override
    public VSI_mapping parseConfigFile(String mappingFile)
    {
        assert mappingFile!=null : "What happened to VSI mapping file for PET (pet-vsi_mapping.xml) file? Corrupted DE config file?";
        if(mappingFile!=null)
        {
        File f_mappingFile = new File(mappingFile);
            // A missing file or a JAXB failure is printed and returns null, which initMappingFile
            // stores as the shared mapping.
            if(!f_mappingFile.exists())
            {
                System.out.println("Error reading VSI-PET report mapping file. File not found: "+f_mappingFile.getAbsolutePath());
                return null;
            }
            
            //I will parse the XML file
            try
            {
                JAXBContext jaxbContext = JAXBContext.newInstance(XML_reportMapping.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                XML_reportMapping intpet_map = (XML_reportMapping) jaxbUnmarshaller.unmarshal(f_mappingFile);
                return intpet_map;
            }
            catch(JAXBException ex)
            {
                System.out.println("Error parsing VSI-PET report mapping file: "+ex.getMessage());
                ex.printStackTrace(System.err);
                return null;
            }
        }
        return null;
    }

    private void initMappingFile()
    {
        pet_map = (XML_reportMapping) parseConfigFile(getConfigFile());
        
        //populate reverse maps
        if(pet_map!=null)
        {
            // Reverse map used by every name-based accessor below; an unknown name yields a null
            // id.
            for(String s:pet_map.getIdList())
            {
                name2id.put(pet_map.getName(s), s);
            }
        }
    }
    
    @Override
    public String[] getFileList()
    {
        List<String> lFilePath = new ArrayList<>();
        // Outputs whose source file is absent under the report directory are skipped, so the list
        // can be shorter than the number of ids.
        String[] ids = pet_map.getIds();
        for(String id:ids)
        {
            String sFile = getFullPathFile(pet_map.getName(id));
            if(sFile!=null) lFilePath.add(sFile);
        }
        
        return lFilePath.toArray(new String[lFilePath.size()]);
    }
    
    public String[] getNameList()
    {
        List<String> lName = new ArrayList<String>();
        String[] ids = pet_map.getIds();
        for(String id:ids)
        {
            // Unlike getFileList, every output name is kept, whether or not its file exists.
            lName.add(pet_map.getName(id));
        }
        
        return lName.toArray(new String[lName.size()]);
    }
    
    public String getFullPathFile(String name)
    {
        if(pet_map!=null)
        {
            // The path is the report directory, a separator, and the source path of the name's id.
            // The absolute path is returned only when that file exists.
            File f = new File(reportFilePath+File.separator+pet_map.getSourceFilePath(name2id.get(name)));
            if(f.exists()) return f.getAbsolutePath();
        }
        return null;
    }
    
    public int[] getYLeftType(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getYLeftType(name2id.get(name));
        }
        return null;
    }
    
    public int[] getYRightType(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getYRightType(name2id.get(name));    
        }
        return null;
    }

    @Override
    public String[] getFilterList(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getFilters(name2id.get(name));
        }
        return null;
    }


    @Override
    public String[] getDatasetIdentifiers(String Output)
    {
        if(pet_map!=null)
        {
            return pet_map.getDatasetIdentifiers(name2id.get(Output));
        }
        return null;
    }
    
    public Object[] getFilterValues(int index)
    {
        assert handler!=null : "A handler should have been initialized before calling this method!!";
        return handler.getColumnSet(index);
    }

    @Override
    public void parseDatabase(Connection con, VSI_dataset data) throws SQLException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String[] getOutputList()
    {
        if(pet_map!=null)
        {
            // Names come back in mapping order, taken from name2id rather than the mapping itself.
            return name2id.keySet().toArray(new String[0]);
        }
        return null;
    }
    
    @Override
    public String[] getFilterValues(String filter, String name)
    {
        assert handler!=null : "A handler should have been initialized before calling this method!!";
        Object[] oColSet = handler.getColumnSet(filter);
        // Arrays.copyOf into a String array throws ArrayStoreException if any column value is a
        // non-String object.
        return Arrays.copyOf(oColSet, oColSet.length, String[].class);
    }
    
    @Override
    public Object[][] getValues(String[] filter,String output)
    {
        assert handler!=null : "A handler should have been initialized before calling this method!!";
        // The values come from the file the handler parsed most recently.
        return handler.get(filter);
    }

    public String[] getX_Fields(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getXFields(name2id.get(name));
        }
        return null;
    }
    
    public String[] getYLeftSeries(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getYLeftSeries(name2id.get(name));
        }
        return null;
    }
    
    public String[] getYRightSeries(String name)
    {
        if(pet_map!=null)
        {
            return pet_map.getYRightSeries(name2id.get(name));
        }
        return null;
    }

@Override
public VSI_mapping getConfigInfo()
{
    // While the mapping is null, each call retries loading it from the current config path.
    if(pet_map==null) initMappingFile();
    return pet_map;
}
}
