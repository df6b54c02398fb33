/*
 * Holds metadata for one EDI segment; Parse splits the raw text on asterisks and fills only
 * letterCode, upper-cased, leaving the other fields at their defaults.
 */
package gov.va.ccrs.ediparser;

/**
 * Abstract EDI Segment meta-data
 *
 */
public class Segment {
    public String letterCode = "";
    public String numericCode = "";
    public String loop = "";
    public boolean isHeader = false;
    public EdiParser.InvoiceType invoiceType = EdiParser.InvoiceType.Unknown;


    public static Segment Parse(String rawSegmentString, String prevLoop, EdiParser.InvoiceType currentInvoiceType) {
        Segment seg = new Segment();
        String[] elements = rawSegmentString.split("\\*");

        // Java's split drops trailing empty strings, so a segment made only of asterisks, such as
        // "**", yields no elements and returns null.
        if (elements.length < 1) return null;

        seg.letterCode = elements[0].toUpperCase();

        return seg;
    }
}
