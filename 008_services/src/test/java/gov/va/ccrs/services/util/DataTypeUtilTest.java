/*
 * Checks one sample of each type that getDataTypeValue yields.
 */
package gov.va.ccrs.services.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DataTypeUtilTest {

	@Test
	void readsTheTypeFromTheText() {
		assertEquals(Map.of(Integer.class, -42), DataTypeUtil.getDataTypeValue("-42"));
		// Eleven digits, so Long rather than Integer.
		assertEquals(Map.of(Long.class, 12345678901L), DataTypeUtil.getDataTypeValue("12345678901"));
		// BigDecimal.equals compares scale, so this passes only because "10.50" keeps its trailing
		// zero.
		assertEquals(Map.of(BigDecimal.class, new BigDecimal("10.50")), DataTypeUtil.getDataTypeValue("10.50"));
		assertEquals(Map.of(Date.class, Date.valueOf("2024-01-31")), DataTypeUtil.getDataTypeValue("2024-01-31"));
		assertEquals(Map.of(String.class, "VA0001"), DataTypeUtil.getDataTypeValue("VA0001"));
	}
}
