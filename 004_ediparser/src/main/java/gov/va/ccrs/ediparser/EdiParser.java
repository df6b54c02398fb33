package gov.va.ccrs.ediparser;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * EDI X12 Parser on pure Java, producing JSON output
 */
public class EdiParser {
    protected EdiDictionary dict = null;
    protected EdiDom dom = new EdiDom();
    protected String loop = ""; //current location position in claim hierarchy
    protected String loopPrev = ""; //previous location position in claim hierarchy (to determine if we are inside 2000 or 2300 loop)

    public static void main(String[] args) {
        System.out.println("Welcome to EDI Parser!");

        if (args.length > 0) {
            // Matched in any letter case.
            if (args[0].toLowerCase().compareTo("--help") == 0) {
                writeHelp();
                return;
            }

            String inputFileName = args[0];
            String outputFileName = "";
            String dictionaryFileName = "";
            // Defaults: output is "<input>.json" and the dictionary is dictionary.json, resolved
            // against the working directory.
            if (args.length > 1) {
                outputFileName = args[1];
                if (args.length > 2) {
                    dictionaryFileName = args[2];
                } else {
                    dictionaryFileName = "dictionary.json";
                }
            } else {
                outputFileName = inputFileName + ".json";
                dictionaryFileName = "dictionary.json";
            }

            System.out.println("Input file name: " + inputFileName);
            System.out.println("Output file name: " + outputFileName);
            System.out.println("Dictionary file name: " + dictionaryFileName);

            try {
                EdiParser par = new EdiParser();
                par.edi2json(inputFileName, outputFileName, dictionaryFileName);
            } catch (Exception ex) {
                // Errors are only printed, not rethrown.
                System.out.println(ex.toString());
            }

        } else {
            writeHelp();
        }

    }

    public static void writeHelp() {
        System.out.println("usage: ediparser [--help] <source_file> [output_file.json] [dictionary_file.json]");
    }

    /**
     * Convert EDI file to JSON dom
     * @param inputFile
     * @param outputFile
     * @param dictionaryFile
     */
    public void edi2json(String inputFile, String outputFile, String dictionaryFile) {
        //1. Load Dictionary
        dict = LoadEdiDictionary(dictionaryFile);
        // LoadEdiDictionary returns null when reading or parsing fails.
        if (dict == null) {
            System.out.println("Dictionary could not be loaded");
            return;
        }

        // Fresh dom so a reused parser does not carry claims over from an earlier file.
        dom = new EdiDom();

        int iRowNumDebug = 1;
        int iClaimsParsed = 0;
        Claim clm = null;
        ClaimLine cline = null;
        // Values of the loops before 2300 (envelope, provider, subscriber, patient) by loop, which
        // every claim of the transaction shares, and whether the current claim has had its CLM.
        Map<String, Map<String, String>> hierarchy = new TreeMap<>();
        boolean claimStarted = false;
        // Debug CSV next to the output: row number, loop, tag, tag*code and whether a
        // dictionary entry matched.
        try (BufferedWriter wdebug = new BufferedWriter(new FileWriter(outputFile + ".debug"));
             Scanner scan = new Scanner(new File(inputFile))) {
            scan.useDelimiter(Pattern.compile("~"));
            while (scan.hasNext()) {
                String segmentString = scan.next(); //one EDI segment
                // Segments end at "~" and elements are split on "*"; both are fixed here. trim
                // drops line breaks between segments. Trailing empty elements vanish, so "REF*EI*"
                // yields 2 elements.
                String[] elements = segmentString.trim().split("\\*");
                // An empty segment still gives one empty element; length 0 happens only for a
                // string made solely of "*".
                if (elements.length < 1) continue;

                String tag = elements[0].toUpperCase();

                //NOTE: EDI file claim may contain non-claim data, not from the dictionary. If a header is encountered - it might be injected to claims, skipping the segments with no dictionary.

                //1. Calculate current loop
                boolean loopsSuccess = calculateLoops(elements);
                if (!loopsSuccess) {
                    System.out.println("Loops could not be calculated, quitting.");
                    return;
                }

                String segCode = "";
                if (elements.length > 1) { segCode = elements[1].toUpperCase(); }
                // Key has the same form as SegmentDictionary.hashTag(), e.g. "NM1_85_2010AA". Only
                // the professional dictionary is consulted.
                SegmentDictionary segDict = dict.getProfDictionary().get(tag +"_" + segCode +"_" + loop);

                //try to find without code
                if (segDict == null) {
                    segDict = dict.getProfDictionary().get(tag +"__" + loop);
                }

                wdebug.write(iRowNumDebug + ",CLAIM,LINE," + loop + "," + tag + "," + tag+"*"+segCode + "," + (segDict == null ? "not found" : "FOUND"));
                wdebug.newLine();
                iRowNumDebug++;

                //2. Add claim
                if (tag.equals("ST")) { //start of transaction
                    cline = null;
                    clm = new Claim();
                    if (elements.length > 2)   clm.setNumber(elements[2]);
                    dom.getClaims().add(clm);
                    iClaimsParsed++;
                    hierarchy.clear();
                    claimStarted = false;
                }

                // A CLM after the transaction's first one starts a claim of its own, with the
                // values of the loops before 2300 read so far.
                if (tag.equals("CLM") && clm != null) {
                    if (claimStarted) {
                        cline = null;
                        String number = clm.getNumber();
                        clm = new Claim();
                        clm.setNumber(number);
                        for (Map<String, String> values : hierarchy.values()) clm.getSegments().putAll(values);
                        dom.getClaims().add(clm);
                        iClaimsParsed++;
                    }
                    claimStarted = true;
                }

                // A new billing provider, subscriber or patient level drops the values of its
                // level and of the levels below it.
                if (tag.equals("HL") && loop.startsWith("2000")) {
                    hierarchy.keySet().removeIf(l -> l.startsWith("20") && l.charAt(4) >= loop.charAt(4));
                }

                //3. Add claim line
                if (tag.equals("LX")) { //start of service line
                    // An LX before any ST is skipped entirely.
                    if (clm == null) continue;
                    cline = new ClaimLine();
                    if (elements.length > 1) cline.setServiceLineNumber(elements[1]);
                    clm.getClaimLines().add(cline);
                }

                //4. Reset claim line
                if (tag.equals("SE")) { //end of transaction
                    cline = null;
                }

                // Segments without an entry, including headers, stop here and add no values.
                if (segDict == null) continue;

                //5. Insert values
                for (SegmentElementDictionary el : segDict.elements) {
                    //check present
                    if (elements.length > el.getIndex()) {
                        String elValue = elements[el.getIndex()];
                        // A line-level segment seen before the claim's first LX is stored on the
                        // claim.
                        if (cline != null && segDict.isLineLevel()) {
                            cline.getSegments().put(el.getJsonName(), elValue);
                        } else {
                            // Values seen before the first ST have no claim and are dropped.
                            if (clm == null) continue;
                            // Values of the loops before 2300 read after a claim's CLM belong to
                            // the next claim.
                            if (loop.compareTo("2300") < 0) {
                                hierarchy.computeIfAbsent(loop, l -> new LinkedHashMap<>()).put(el.getJsonName(), elValue);
                                if (claimStarted) continue;
                            }
                            clm.getSegments().put(el.getJsonName(), elValue);
                        }
                    }
                }
            }

            System.out.println("Claims parsed: " + iClaimsParsed);

            //write output dom as json
            ObjectMapper mapper = new ObjectMapper();
            // JSON is written only after the whole input is read; any early return leaves no
            // output file.
            mapper.writerWithDefaultPrettyPrinter().writeValue(new File(outputFile), dom);
        } catch (FileNotFoundException fnfex) {
            System.out.println("Input file not found: " + fnfex.toString());
        } catch (IOException ioex) {
            System.out.println("File exception: " + ioex.toString());
        }

    }

    public EdiDictionary LoadEdiDictionary(String dictFile) {

        //NOTE: Comment this line out when you already have the dictionary
        DictionaryFiller dfiller = new DictionaryFiller();
        // The file is read only after FillDictionary(dictFile) returns, so whatever is at dictFile
        // then is what gets parsed.
        dfiller.FillDictionary(dictFile);

        //read dictionary file
        EdiDictionary _dict = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            _dict = objectMapper.readValue(new File(dictFile), EdiDictionary.class);
            // Jackson returns null when the file holds the JSON literal null.
            if (_dict == null) {
                System.out.println("The dictionary is empty: " + dictFile);
            } else {
                System.out.println("Dictionary loaded, version: " + _dict.getVersion());
                System.out.println("837P dictionary elements: " + _dict.getProfDictionary().size());
                System.out.println("837I dictionary elements: " + _dict.getInstDictionary().size());
                System.out.println("837D dictionary elements: " + _dict.getDentDictionary().size());
            }
        } catch (IOException ex) {
            System.out.println(ex.toString());
        }

        return _dict;
    }

    //region parsing invoice

    public enum InvoiceType {
        Professional, Institutional, Dental, Pharmacy, Unknown
    }

    /**
     * Calculate current loop, using previous loop
     * @param elements
     * @return
     */
    public boolean calculateLoops(String[] elements){
        return calculateProfLoops(elements);
    }
    /**
     * The loop is chosen by an ordered if/else chain and the first matching branch wins, so moving
     * a branch can change which loop a shared qualifier such as NM1*82 lands in. A tag that
     * matches no branch keeps the loop of the segment before it.
     */
    public boolean calculateProfLoops(String[] elements){
        try {
            if (elements[0].equals("ISA") || elements[0].equals("GS") || elements[0].equals("BHT") || elements[0].equals("ST") || elements[0].equals("SE")) { //nothing corresponds to loop in these segment types
                loop = "";
            } else if (elements[0].equals("NM1") && elements[1].equals("41")) { //1000 - Submitter Name - Loop 1000A
                loop = "1000A";
            } else if (elements[0].equals("NM1") && elements[1].equals("40")) { //1000 - Receiver Name - Loop 1000B
                loop = "1000B";
            } else if (elements[0].equals("HL") && elements[3].equals("20")) { //2000 - Billing/Pay-To Provider Hierarchical Level - Loop 2000A
                loop = "2000A";
            } else if (elements[0].equals("NM1") && elements[1].equals("85") && !loopPrev.equals("2320")) { //2010 - Billing Provider Name - Loop 2010AA
                loop = "2010AA";
            } else if (elements[0].equals("NM1") && elements[1].equals("87")) { //2010 - Pay-To Provider Name - Loop 2010AB
                loop = "2010AB";
            } else if (elements[0].equals("NM1") && elements[1].equals("98")) { //2010 - Pay-To Plan Name - Loop 2010AC
                loop = "2010AC";
            }
            else if (elements[0].equals("HL") && elements[3].equals("22")) { //2000 - Subscriber Hierarchical Level - Loop 2000B
                loop = "2000B";
            } else if (elements[0].equals("SBR") && loopPrev.equals("0")) { //2000 - Subscriber Information - Loop 2000B
                //this element is present along with HL element at this location (we take the latest SBR as the actual segment being parsed)
                loop = "2000B";
            } else if (elements[0].equals("NM1") && elements[1].equals("IL") && (loopPrev.equals("0") || loopPrev.equals("2000B"))) { //2010 - Subscriber Name - Loop 2010BA
                loop = "2010BA";
            } else if (elements[0].equals("NM1") && elements[1].equals("PR") && (loopPrev.equals("0") || loopPrev.equals("2000B"))) { //2010 - Payer Name - Loop 2010BB
                loop = "2010BB";
            }

            else if (elements[0].equals("HL") && elements[3].equals("23")) { //2000 - Patient Hierarchical Level - Loop 2000C
                loop = "2000C";
            } else if (elements[0].equals("PAT")) { //2000 - Patient Information - Loop 2000C
                loop = "2000C";
            } else if (elements[0].equals("NM1") && elements[1].equals("QC")) { //2010 - Patient Name - Loop 2010CA
                loop = "2010CA";
            }

            //----------------------------------------
            // 2300 loop segments
            //----------------------------------------

            else if (elements[0].equals("CLM")) { //2300 - Claim Information - Loop 2300
                loop = "2300";
            } else if (elements[0].equals("NM1") && (elements[1].equals("DN") || elements[1].equals("P3")) && loopPrev.equals("2300")) { //2310 - Referring Provider Name - Loop 2310A
                loop = "2310A";
            } else if (elements[0].equals("NM1") && elements[1].equals("82") && loopPrev.equals("2300")) { //2310 - Rendering Provider Name - Loop 2310B
                loop = "2310B";
            } else if (elements[0].equals("NM1") && elements[1].equals("77") && loopPrev.equals("2300")) { //2310 - Service Facility Location Name - Loop 2310C
                loop = "2310C";
            } else if (elements[0].equals("NM1") && elements[1].equals("DQ") && loopPrev.equals("2300")) { //2310 - Supervising Provider Name - Loop 2310D
                loop = "2310D";
            } else if (elements[0].equals("NM1") && elements[1].equals("PW") && loopPrev.equals("2300")) { //2310 - Ambulance Pick-up Location - Loop 2310E
                loop = "2310E";
            } else if (elements[0].equals("NM1") && elements[1].equals("45") && loopPrev.equals("2300")) { //2310 - Ambulance Drop-off Location - Loop 2310F
                loop = "2310F";
            }

            //----------------------------------------
            // 2320 loop segments
            //----------------------------------------

            else if (elements[0].equals("SBR") && (loopPrev.equals("2300") || loopPrev.equals("2320"))) { //2320 - Other Subscriber Information - Loop 2320
                loop = "2320";
            } else if (elements[0].equals("NM1") && elements[1].equals("IL") && loopPrev.equals("2320")) { //2330 - Other Subscriber Name - Loop 2330A
                loop = "2330A";
            } else if (elements[0].equals("NM1") && elements[1].equals("PR") && loopPrev.equals("2320")) { //2330 - Other Payer Name - Loop 2330B
                loop = "2330B";
            } else if (elements[0].equals("NM1") && (elements[1].equals("DN") || elements[1].equals("P3")) && loopPrev.equals("2320")) { //2330 - Referring Provider Name - Loop 2330C
                loop = "2330C";
            } else if (elements[0].equals("NM1") && elements[1].equals("82") && loopPrev.equals("2320")) { //2330 - Rendering Provider Name - Loop 2330D
                loop = "2330D";
            } else if (elements[0].equals("NM1") && elements[1].equals("DQ") && loopPrev.equals("2320")) { //2330 - Supervising Provider Name - Loop 2330E
                loop = "2330E";
            } else if (elements[0].equals("NM1") && elements[1].equals("85") && loopPrev.equals("2320")) { //2330 - Billing Provider Name - Loop 2330F
                loop = "2330F";
            } else if (elements[0].equals("NM1") && elements[1].equals("77") && loopPrev.equals("2320")) { //2330 - Service Facility Location Name - Loop 2330G
                loop = "2330G";
            } else if (elements[0].equals("NM1") && elements[1].equals("DD") && loopPrev.equals("2320")) { //2330 - Service Facility Location Name - Loop 2330H
                loop = "2330H";
            }

            //----------------------------------------
            // 2400 loop segments
            //----------------------------------------

            else if (elements[0].equals("LX") || (elements[0].equals("PWK") && loopPrev.equals("2400"))) { //2400 - Service Line Number - Loop 2400
                loop = "2400";
            }
            //----------------------------------------
            // 2410 loop segments
            //----------------------------------------

            else if (elements[0].equals("LIN") || elements[0].equals("CTP")) { //2410 - Drug Identification - Loop 2410
                loop = "2410";
            }
            //----------------------------------------
            // 2420 loop segments
            //----------------------------------------

            else if (elements[0].equals("NM1") && elements[1].equals("82") && loopPrev.equals("2400")) { //2420 - Rendering Provider Name - Loop /2420A
                loop = "2420A";
            } else if (elements[0].equals("NM1") && elements[1].equals("DD") && loopPrev.equals("2400")) { //2420 - Service Facility Location Name - Loop /2420B
                loop = "2420B";
            } else if (elements[0].equals("NM1") && elements[1].equals("DQ") && loopPrev.equals("2400")) { //2420 - Supervising Provider Name - Loop /2420C
                loop = "2420C";
            } else if (elements[0].equals("NM1") && elements[1].equals("77") && loopPrev.equals("2400")) { //2420 - Service Facility Location Name - Loop /2420D
                loop = "2420D";
            } else if (elements[0].equals("NM1") && elements[1].equals("DK") && loopPrev.equals("2400")) { //2420 - Ordering Provider Name - Loop /2420E
                loop = "2420E";
            }
            //----------------------------------------
            // 2430 loop segments
            //----------------------------------------

            else if (elements[0].equals("SVD")) { //2430 - Line Adjudication Inf - Loop 2430
                loop = "2430";
            }
            //----------------------------------------
            // 2440 loop segments
            //----------------------------------------

            else if (elements[0].equals("FRM") || elements[0].equals("LQ")) { //2440 - Loop 2440
                loop = "2440";
            }

            //------------------------ set loop prev

            if (elements[0].equals("ISA") || elements[0].equals("GS") || elements[0].equals("BHT") || elements[0].equals("ST") || elements[0].equals("SE")) {
                loopPrev = "0";
            } else if (elements[0].equals("CLM")) {
                loopPrev = "2300";
            } else if (elements[0].equals("SBR") && loopPrev.equals("2300")) {
                loopPrev = "2320";
            } else if (elements[0].equals("LX")) {
                // After LX, NM1 qualifiers 82, DD, DQ, 77 and DK resolve to 2420 loops instead of
                // 2310/2330 until the next CLM or envelope segment.
                loopPrev = "2400";
            } else if (elements[0].equals("HL") && elements[3].equals("22")) { //2000 - Subscriber Hierarchical Level - Loop 2000B
                loopPrev = "2000B";
            }

            return true;

        }
        catch(Exception ex) {
            System.out.println(ex.toString());
            return false;
        }
    }
    //endregion
}
