/*
 * Checks that WriteText appends one line per call to a yyyy-MM-dd dated log in
 * target/test-work/logs, each line starting with a date, a time and ": ".
 */
package gov.va.ccrs.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class TextFileHelperTest {

	@Test
	void appendsTimestampedLinesToTheDatedFileOfTheSettings() throws Exception {
		Path file = Paths.get("target/test-work/logs", "ccrs_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		// Deleting first makes the count of two lines exact.
		Files.deleteIfExists(file);

		TextFileHelper.WriteText("first");
		TextFileHelper.WriteText("second");

		List<String> lines = Files.readAllLines(file);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).matches("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}: first"), lines.get(0));
		assertTrue(lines.get(1).endsWith(": second"));
	}
}
