/*
 * Describes one dictionary entry: a segment tag, a qualifier code, a loop, whether its values
 * belong to a service line, and the element definitions to copy out. hashTag builds the
 * tag_code_loop key that EdiParser looks up, retrying with an empty code when the coded key
 * misses.
 */
package gov.va.ccrs.ediparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment dictionary data used to build the dictionary.
 */
public class SegmentDictionary {

    private String tag;    //the code of the segment (e.g. CLM)
    private String code;
    private String loop;
    /**
     * When true and an LX line is open, EdiParser writes these values into the ClaimLine;
     * otherwise they go to the claim.
     */
    private boolean isLineLevel = false; //other segments are claim level by default
    /**
     * Package-private because EdiParser reads it directly.
     */
    List<SegmentElementDictionary> elements = new ArrayList<SegmentElementDictionary>();

    public SegmentDictionary() {

    }

    public SegmentDictionary(String tag, String code, String loop) {
        this.tag = tag;
        this.code = code;
        this.loop = loop;
    }
    public SegmentDictionary(String tag, String code, String loop, boolean isLineLevel) {
        this.tag = tag;
        this.code = code;
        this.loop = loop;
        this.isLineLevel = isLineLevel;
    }

    public List<SegmentElementDictionary> getElements() {
        return elements;
    }

    public void setElements(List<SegmentElementDictionary> elements) {
        this.elements = elements;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoop() {
        return loop;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public boolean isLineLevel() {
        return isLineLevel;
    }

    public void setLineLevel(boolean lineLevel) {
        isLineLevel = lineLevel;
    }

    /**
     * hash is unique in this dictionary
     * @return
     */
    public String hashTag() {
        // For example, NM1, 85 and 2010AA give "NM1_85_2010AA"; an empty code gives "DTP__2400".
        return tag + "_" + code + "_" + loop;
    }

}
