package gov.va.ccrs.ediparser;

/**
 * Field of the segment. Segment can only have 1 field on the same position within Segment.
 *
 */
public class SegmentElementDictionary {
    /**
     * Position in the "*"-split segment, where 0 is the tag itself; in "NM1*85*2", index 1 is
     * "85".
     */
    private int index = -1; //index starts from 0.
    private String designator = ""; //Technical name of the field as in the 837.2
    /**
     * Key under which the value is stored on the claim or line.
     */
    private String jsonName = ""; //Name of the field to be used in the output JSON
    private boolean required = false;
    private String missingError = "";

    public SegmentElementDictionary(int index, String designator, String jsonName, boolean required, String missingError) {
        this.index = index;
        this.designator = designator;
        this.jsonName = jsonName;
        this.required = required;
        this.missingError = missingError;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDesignator() {
        return designator;
    }

    public void setDesignator(String designator) {
        this.designator = designator;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getMissingError() {
        return missingError;
    }

    public void setMissingError(String missingError) {
        this.missingError = missingError;
    }

    /**
     * Jackson needs this no-argument constructor to read the dictionary file.
     */
    public SegmentElementDictionary() {

    }
}
