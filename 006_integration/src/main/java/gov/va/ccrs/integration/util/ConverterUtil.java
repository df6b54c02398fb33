/*
 * Converts objects to and from JSON with one shared ObjectMapper that has the Java time module
 * registered, and turns epoch-millisecond timestamps into local date-times.
 */
package gov.va.ccrs.integration.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.TimeZone;

public class ConverterUtil {

	private static ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());

	public static String toJson(Object message) throws JsonProcessingException {
		return mapper.writeValueAsString(message);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Class<?> objectClass) throws IOException {
		return (T ) mapper.readValue(json, objectClass);

	}
	
	/**
	 * Uses the JVM default time zone, so one timestamp gives different results on hosts in
	 * different zones; for example, 0 becomes 1970-01-01T00:00 under UTC. A null timestamp throws
	 * NullPointerException when unboxed.
	 */
	public static LocalDateTime timestampToLocalDateTime(Long timestamp) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), TimeZone.getDefault().toZoneId());
	}

}
