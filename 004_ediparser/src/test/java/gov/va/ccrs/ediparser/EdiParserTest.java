/*
 * Runs EdiParser on a bundled 837 sample and on small inline transactions, reading back the JSON
 * it writes. The checks cover which loop a repeated segment tag lands in, that each claim gets
 * only its own values, and that a failed dictionary or loop calculation stops with a message and
 * no output.
 */
package gov.va.ccrs.ediparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EdiParserTest {

    @TempDir
    Path dir;

    /**
     * Writes the text to in.edi, parses it to out.json with dictionary.json in the temp folder,
     * and returns the parsed tree; out.json.debug is written alongside.
     */
    private JsonNode parse(String edi) throws Exception {
        Path input = dir.resolve("in.edi");
        Files.writeString(input, edi);
        Path output = dir.resolve("out.json");
        new EdiParser().edi2json(input.toString(), output.toString(), dir.resolve("dictionary.json").toString());
        return new ObjectMapper().readTree(output.toFile());
    }

    @Test
    void convertsTheSampleClaimsToJson() throws Exception {
        String sample = new File("src/test/resources/sample-837p.edi").getAbsolutePath();
        Path output = dir.resolve("sample.json");
        EdiParser.main(new String[] {sample, output.toString(), dir.resolve("dictionary.json").toString()});

        JsonNode claims = new ObjectMapper().readTree(output.toFile()).get("claims");
        assertEquals(2, claims.size());
        JsonNode first = claims.get(0);
        assertEquals("0001", first.get("number").asText());
        assertEquals("17312345600006351", first.get("segments").get("claim_id").asText());
        assertEquals("COMMUNITY CARE PAYER", first.get("segments").get("payer_name").asText());
        assertEquals(2, first.get("claimLines").size());
        // Lines keep input order, so index 1 is the second LX's control number.
        assertEquals("LINE0002", first.get("claimLines").get(1).get("segments").get("line_item_control_number").asText());
        // NM1*PR after the other subscriber's SBR is the 2330B payer, not the 2010BB one.
        JsonNode second = claims.get(1).get("segments");
        assertEquals("SECOND PAYER", second.get("payer_name").asText());
        assertEquals("OTHER INSURANCE CO", second.get("tpa_entity_name").asText());
        // A .debug file is written next to every output.
        assertTrue(Files.exists(dir.resolve("sample.json.debug")));
    }

    @Test
    void placesSegmentsThatShareATagInTheLoopTheyFollow() throws Exception {
        // PWK before the first LX is the claim's, so the NTE after it stays in 2300; NM1*85 after an
        // other subscriber's SBR is that payer's billing provider (2330F), not the claim's (2010AA).
        JsonNode claim = parse("ST*837*0001~CLM*C1*10~PWK*OZ*BM~NTE*ADD*NOTE~SBR*S*01~NM1*85*2*OTHER~LX*1~SE*7*0001~")
                .get("claims").get(0);
        assertEquals("NOTE", claim.get("segments").get("claim_note").asText());
        // The debug row pairs loop 2330F with NM1*85 and "not found", showing the segment went to
        // the other payer's loop instead of 2010AA.
        assertTrue(Files.readString(dir.resolve("out.json.debug")).contains(",2330F,NM1,NM1*85,not found"));
    }

    @Test
    void givesEachClaimOfATransactionItsOwnValues() throws Exception {
        // One transaction with three CLMs under two subscriber HLs: claims under the same HL share
        // its payer and address, while REF*D9 and NTE belong only to the claim they follow.
        JsonNode claims = parse("ST*837*0001~HL*1**20*1~NM1*85*2*BILLING~"
                + "HL*2*1*22*0~SBR*P*18~NM1*PR*2*FIRST PAYER*****PI*111~N3*PO BOX 1~"
                + "CLM*C1*10~REF*D9*ID1~NTE*ADD*FIRST~LX*1~CLM*C2*20~REF*D9*ID2~LX*1~"
                + "HL*3*1*22*0~SBR*P*18~NM1*PR*2*SECOND PAYER*****PI*222~CLM*C3*30~REF*D9*ID3~LX*1~SE*20*0001~")
                .get("claims");
        assertEquals(3, claims.size());
        JsonNode first = claims.get(0).get("segments");
        JsonNode second = claims.get(1).get("segments");
        JsonNode third = claims.get(2).get("segments");
        assertEquals("ID1 FIRST PAYER PO BOX 1 FIRST", first.get("claim_id").asText() + " " + first.get("payer_name").asText()
                + " " + first.get("payer_address").asText() + " " + first.get("claim_note").asText());
        assertEquals("ID2 FIRST PAYER PO BOX 1", second.get("claim_id").asText() + " " + second.get("payer_name").asText()
                + " " + second.get("payer_address").asText());
        // The first claim's NTE must not carry into the second.
        assertFalse(second.has("claim_note"));
        assertEquals("ID3 SECOND PAYER", third.get("claim_id").asText() + " " + third.get("payer_name").asText());
        // The second HL has no N3, and the first HL's address must not carry over.
        assertFalse(third.has("payer_address"));
        // Every claim in the transaction takes the ST control number.
        assertEquals("0001", claims.get(2).get("number").asText());
    }

    @Test
    void stopsWithoutOutputWhenTheDictionaryOrTheLoopsFail() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured because the parser reports these failures by printing, not by
        // throwing.
        System.setOut(new PrintStream(printed));
        try {
            Path input = dir.resolve("in.edi");
            Files.writeString(input, "ST*837*0001~HL*1~SE*2*0001~");
            String output = dir.resolve("out.json").toString();
            // A dictionary path whose folder doesn't exist makes loading fail.
            new EdiParser().edi2json(input.toString(), output, dir.resolve("missing/dictionary.json").toString());
            assertTrue(printed.toString().contains("Dictionary could not be loaded"));

            // An HL segment too short to name its level stops the run.
            new EdiParser().edi2json(input.toString(), output, dir.resolve("dictionary.json").toString());
            assertTrue(printed.toString().contains("Loops could not be calculated, quitting."));
            // No out.json shows the run stopped before writing anything.
            assertFalse(Files.exists(Path.of(output)));
        } finally {
            System.setOut(out);
        }
    }
}
