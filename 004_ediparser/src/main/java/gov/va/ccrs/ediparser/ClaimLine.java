/*
 * Holds one service line: a line number that starts as an empty string, and a string-to-string map
 * filled by callers.
 */
package gov.va.ccrs.ediparser;

import java.util.SortedMap;
import java.util.TreeMap;

public class ClaimLine {

    private String serviceLineNumber = "";
    /**
     * A TreeMap keeps keys in natural string order, so "CAS" iterates before "REF"; setSegments
     * can swap in another map.
     */
    SortedMap<String, String> segments = new TreeMap<>();

    public String getServiceLineNumber() {
        return serviceLineNumber;
    }

    public void setServiceLineNumber(String serviceLineNumber) {
        this.serviceLineNumber = serviceLineNumber;
    }

    public SortedMap<String, String> getSegments() {
        return segments;
    }

    public void setSegments(SortedMap<String, String> segments) {
        this.segments = segments;
    }

}
