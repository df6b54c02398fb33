/*
 * Holds a version string and three maps from string key to SegmentDictionary, each starting empty.
 * The getters return the live maps, so DictionaryFiller adds its entries in place.
 */
package gov.va.ccrs.ediparser;

import java.util.HashMap;
import java.util.Map;

public class EdiDictionary {

    /**
     * Defaults to "0.1" unless setVersion replaces it.
     */
    private String version = "0.1";
    /**
     * These package-private HashMaps replace the value on a repeated key and have no defined
     * iteration order, so serialized entries may appear in any order.
     */
    Map<String, SegmentDictionary> profDictionary = new HashMap<>();
    Map<String, SegmentDictionary> instDictionary = new HashMap<>();
    Map<String, SegmentDictionary> dentDictionary = new HashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, SegmentDictionary> getProfDictionary() {
        return profDictionary;
    }

    public void setProfDictionary(Map<String, SegmentDictionary> profDictionary) {
        this.profDictionary = profDictionary;
    }

    public Map<String, SegmentDictionary> getInstDictionary() {
        return instDictionary;
    }

    public void setInstDictionary(Map<String, SegmentDictionary> instDictionary) {
        this.instDictionary = instDictionary;
    }

    public Map<String, SegmentDictionary> getDentDictionary() {
        return dentDictionary;
    }

    public void setDentDictionary(Map<String, SegmentDictionary> dentDictionary) {
        this.dentDictionary = dentDictionary;
    }

}
