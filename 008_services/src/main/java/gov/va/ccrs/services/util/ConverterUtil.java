package gov.va.ccrs.services.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConverterUtil {

	private static ObjectMapper mapper = new ObjectMapper();

	public static String listToJson(List<?> list) throws JsonProcessingException {
		return mapper.writeValueAsString(list);
	}

	/**
	 * Each row holds values prefixed with their column name, such as REFERRAL_NUMBER:42, and
	 * becomes one object keyed by the text before the first ":".
	 */
	public static String mappedListToJson(List<Object> list) throws JsonProcessingException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Object row : list) {
			Map<String, String> columns = new LinkedHashMap<>();
			for (Object value : (Object[]) row) {
				String text = String.valueOf(value);
				int colon = text.indexOf(':');
				columns.put(text.substring(0, colon), text.substring(colon + 1));
			}
			rows.add(columns);
		}
		return mapper.writeValueAsString(rows);
	}

}
