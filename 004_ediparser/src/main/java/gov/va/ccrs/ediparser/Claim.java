/*
 * Holds one claim's number, its service lines and its claim-level values keyed by name in a
 * TreeMap, so the values serialize in key order.
 */
package gov.va.ccrs.ediparser;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One claim, started by an ST segment: its claim-level values and its service lines.
 */
public class Claim {

    /**
     * Defaults to an empty string, so an unset number is written as "" rather than null.
     */
    private String number = "";
    List<ClaimLine> claimLines = new ArrayList<>();
    SortedMap<String, String> segments = new TreeMap<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<ClaimLine> getClaimLines() {
        return claimLines;
    }

    public SortedMap<String, String> getSegments() {
        return segments;
    }

}
