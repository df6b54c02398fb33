/*
 * Turns request text into a one-entry map of Java type to value, testing the patterns in a fixed
 * order.
 */
package gov.va.ccrs.services.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Collections;
import java.util.Map;

public class DataTypeUtil {

	/**
	 * Reads the Java type and value from request text: whole numbers become Integer, or Long when
	 * too large, decimals BigDecimal, yyyy-MM-dd dates java.sql.Date, anything else String.
	 */
	public static Map<Class<?>, Object> getDataTypeValue(String text) {
		// Nine digits always fit an int, so "1000000000" already becomes a Long.
		if (text.matches("-?\\d{1,9}")) {
			return Collections.singletonMap(Integer.class, Integer.valueOf(text));
		}
		// A long holds at most 19 digits, so 18 are always safe; 19 or more digits fall through to
		// String.
		if (text.matches("-?\\d{10,18}")) {
			return Collections.singletonMap(Long.class, Long.valueOf(text));
		}
		if (text.matches("-?\\d*\\.\\d+")) {
			return Collections.singletonMap(BigDecimal.class, new BigDecimal(text));
		}
		// Only the shape is checked; a month such as 13 makes Date.valueOf throw
		// IllegalArgumentException.
		if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return Collections.singletonMap(Date.class, Date.valueOf(text));
		}
		return Collections.singletonMap(String.class, text);
	}

}
