/*
 * Builds a fixed set of segment definitions in code and writes them to the named file as
 * pretty-printed JSON. FillDictionary creates a fresh EdiDictionary. For each definition it makes
 * a SegmentDictionary, adds its SegmentElementDictionary entries, and puts it into the prof map
 * under the key returned by hashTag(). The inst and dent maps are never touched and stay empty.
 * The method returns true after a successful write, or prints the exception and returns false; no
 * state carries over between calls.
 */
package gov.va.ccrs.ediparser;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public class DictionaryFiller {

    /**
     * dictFilename goes straight to java.io.File, so a relative path resolves against the working
     * directory, and each call rebuilds the whole dictionary before writing.
     */
    public boolean FillDictionary(String dictFilename) {

        // Reused for every definition; reassigning it only repoints this local, so entries already
        // put in the map keep their own objects.
        SegmentDictionary _seg;
        EdiDictionary _dict = new EdiDictionary();

        // The first three constructor arguments are a segment id, a second code and a loop code.
        // The second code is empty for ISA, LX, NTE, N3, N4, CAS, OI and SVD. ISA is the only
        // entry with an empty loop code.
        _seg = new SegmentDictionary("ISA", "", "");
        // Element arguments are a position, a label whose last two digits repeat that position (9
        // and "ISA09"), an output field name, a flag and a message.
        _seg.elements.add(new SegmentElementDictionary(9, "ISA09", "claim_receipt_date", false, ""));
        // The key comes from hashTag(); in a HashMap a later put with an equal key silently
        // replaces the earlier definition.
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "D9", "2300");
        // This is the only element built with true and a non-empty message; every other element
        // passes false and an empty string.
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "claim_id", true, "Missing Claim ID"));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // LX and every other 2400 and 2430 entry pass a fourth argument of true; all other entries
        // use the three-argument constructor.
        _seg = new SegmentDictionary("LX", "", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(1, "LX01", "service_line_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // This entry and the later 9B, 9D, G1 and 9F entries share segment id and loop, so if
        // hashTag() ignored the second code these five would overwrite one another and only 9F
        // would remain.
        _seg = new SegmentDictionary("REF", "6R", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "line_item_control_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // NM1 85 here and NM1 DN below are stored without adding any elements.
        _seg = new SegmentDictionary("NM1", "85", "2010AA");
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("NM1", "DN", "2310A");
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("NTE", "", "2300");
        _seg.elements.add(new SegmentElementDictionary(1, "NTE01", "claim_note_type", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "NTE02", "claim_note", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // NM1 PR appears again in loop 2330B with tpa_entity_name and tpa_entity_tax_id. The two
        // definitions differ only in the loop argument, so that argument is what keeps their keys
        // apart.
        _seg = new SegmentDictionary("NM1", "PR", "2010BB");
        _seg.elements.add(new SegmentElementDictionary(3, "NM103", "payer_name", false, ""));
        _seg.elements.add(new SegmentElementDictionary(9, "NM109", "payer_id", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // N3 and N4 follow the same pattern as NM1 PR: 2010BB maps to payer_* names and 2330B to
        // other_payer_* names.
        _seg = new SegmentDictionary("N3", "", "2010BB");
        _seg.elements.add(new SegmentElementDictionary(1, "N301", "payer_address", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("N4", "", "2010BB");
        _seg.elements.add(new SegmentElementDictionary(1, "N401", "payer_city", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "N402", "payer_state", false, ""));
        _seg.elements.add(new SegmentElementDictionary(3, "N403", "payer_zip", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // All 19 positions are listed. Position 1 is the group code, and positions 2 to 19 form
        // six triples of reason code, amount and quantity. For example, triple 3 is positions 8, 9
        // and 10, each ending in _3.
        _seg = new SegmentDictionary("CAS", "", "2320");
        _seg.elements.add(new SegmentElementDictionary(1, "CAS01", "claim_adj_group_code", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "CAS02", "claim_adj_reason_code_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(3, "CAS03", "monetary_amount_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(4, "CAS04", "quantity_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(5, "CAS05", "claim_adj_reason_code_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(6, "CAS06", "monetary_amount_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(7, "CAS07", "quantity_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(8, "CAS08", "claim_adj_reason_code_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(9, "CAS09", "monetary_amount_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(10, "CAS10", "quantity_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(11, "CAS11", "claim_adj_reason_code_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(12, "CAS12", "monetary_amount_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(13, "CAS13", "quantity_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(14, "CAS14", "claim_adj_reason_code_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(15, "CAS15", "monetary_amount_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(16, "CAS16", "quantity_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(17, "CAS17", "claim_adj_reason_code_6", false, ""));
        _seg.elements.add(new SegmentElementDictionary(18, "CAS18", "monetary_amount_6", false, ""));
        _seg.elements.add(new SegmentElementDictionary(19, "CAS19", "quantity_6", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // The three AMT entries share segment id and loop and read only position 2. Only the
        // second code differs: D, A8 or EAF selects tpa_paid_amount, tpa_non_covered_amount or
        // patient_liability.
        _seg = new SegmentDictionary("AMT", "D", "2320");
        _seg.elements.add(new SegmentElementDictionary(2, "AMT02", "tpa_paid_amount", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);
        _seg = new SegmentDictionary("AMT", "A8", "2320");
        _seg.elements.add(new SegmentElementDictionary(2, "AMT02", "tpa_non_covered_amount", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);
        _seg = new SegmentDictionary("AMT", "EAF", "2320");
        _seg.elements.add(new SegmentElementDictionary(2, "AMT02", "patient_liability", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // Only positions 3, 4 and 6 are mapped; positions 1, 2 and 5 get no element.
        _seg = new SegmentDictionary("OI", "", "2320");
        _seg.elements.add(new SegmentElementDictionary(3, "OI03", "ohi_cond_resp_code", false, ""));
        _seg.elements.add(new SegmentElementDictionary(4, "OI04", "ohi_patient_sig_source_code", false, ""));
        _seg.elements.add(new SegmentElementDictionary(6, "OI06", "ohi_release_of_info_code", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("NM1", "PR", "2330B");
        _seg.elements.add(new SegmentElementDictionary(3, "NM103", "tpa_entity_name", false, ""));
        _seg.elements.add(new SegmentElementDictionary(9, "NM109", "tpa_entity_tax_id", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("N3", "", "2330B");
        _seg.elements.add(new SegmentElementDictionary(1, "N301", "other_payer_address", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("N4", "", "2330B");
        _seg.elements.add(new SegmentElementDictionary(1, "N401", "other_payer_city", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "N402", "other_payer_state", false, ""));
        _seg.elements.add(new SegmentElementDictionary(3, "N403", "other_payer_zip", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // DTP 573 is defined again for loop 2430 with adjud_paid_date; the two differ in the loop
        // and fourth arguments.
        _seg = new SegmentDictionary("DTP", "573", "2330B");
        _seg.elements.add(new SegmentElementDictionary(3, "DTP03", "tpa_paid_date", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // REF G1 and REF 9F also appear under loop 2400, there as prior_auth and ref_number.
        _seg = new SegmentDictionary("REF", "G1", "2330B");
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "other_payer_prior_auth_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "9F", "2330B");
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "other_payer_referral_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "T4", "2330B");
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "tpa_claim_adj_ind", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "F8", "2330B");
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "tpa_claim_id", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "9B", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "reduced_line_item_ref_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "9D", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "adj_repriced_line_item_ref_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "G1", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "prior_auth", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("REF", "9F", "2400", true);
        _seg.elements.add(new SegmentElementDictionary(2, "REF02", "ref_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // Positions 1, 2, 3, 5 and 6 are mapped, skipping 4.
        _seg = new SegmentDictionary("SVD", "", "2430", true);
        _seg.elements.add(new SegmentElementDictionary(1, "SVD01", "line_adjud_other_payer_id", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "SVD02", "line_adjud_monetary_amount", false, ""));
        _seg.elements.add(new SegmentElementDictionary(3, "SVD03", "line_adjud_comp_med_proced_id", false, ""));
        _seg.elements.add(new SegmentElementDictionary(5, "SVD05", "line_adjud_quantity", false, ""));
        _seg.elements.add(new SegmentElementDictionary(6, "SVD06", "line_adjud_assigned_number", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // This entry has the same 19 positions and output names as the 2320 CAS entry; only the
        // loop and fourth arguments differ.
        _seg = new SegmentDictionary("CAS", "", "2430", true);
        _seg.elements.add(new SegmentElementDictionary(1, "CAS01", "claim_adj_group_code", false, ""));
        _seg.elements.add(new SegmentElementDictionary(2, "CAS02", "claim_adj_reason_code_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(3, "CAS03", "monetary_amount_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(4, "CAS04", "quantity_1", false, ""));
        _seg.elements.add(new SegmentElementDictionary(5, "CAS05", "claim_adj_reason_code_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(6, "CAS06", "monetary_amount_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(7, "CAS07", "quantity_2", false, ""));
        _seg.elements.add(new SegmentElementDictionary(8, "CAS08", "claim_adj_reason_code_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(9, "CAS09", "monetary_amount_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(10, "CAS10", "quantity_3", false, ""));
        _seg.elements.add(new SegmentElementDictionary(11, "CAS11", "claim_adj_reason_code_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(12, "CAS12", "monetary_amount_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(13, "CAS13", "quantity_4", false, ""));
        _seg.elements.add(new SegmentElementDictionary(14, "CAS14", "claim_adj_reason_code_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(15, "CAS15", "monetary_amount_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(16, "CAS16", "quantity_5", false, ""));
        _seg.elements.add(new SegmentElementDictionary(17, "CAS17", "claim_adj_reason_code_6", false, ""));
        _seg.elements.add(new SegmentElementDictionary(18, "CAS18", "monetary_amount_6", false, ""));
        _seg.elements.add(new SegmentElementDictionary(19, "CAS19", "quantity_6", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        _seg = new SegmentDictionary("DTP", "573", "2430", true);
        _seg.elements.add(new SegmentElementDictionary(3, "DTP03", "adjud_paid_date", false, ""));
        _dict.getProfDictionary().put(_seg.hashTag(), _seg);

        // A default ObjectMapper serializes EdiDictionary through its public getters, so version
        // and all three maps are written, including the empty inst and dent maps.
        ObjectMapper objectMapper = new ObjectMapper();

        // Jackson's mapping and generation errors extend IOException, so they are caught here too.
        // On failure the caller sees only false plus the message on standard output.
        try {
            // Save the dictionary to the file as pretty-printed JSON.
            objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValue(new File(dictFilename), _dict);
        } catch (IOException ex) {
            System.out.println(ex.toString());
            return false;
        }
        return true;
    }

}
