/*
 * Checks the services pages and stored procedure endpoints through MockMvc with no database. The
 * metadata repositories are mock beans, and before each test the real
 * StoredProcedureCallRepository gets a mocked EntityManager that yields a query only for SP.
 */
package gov.va.ccrs.services;

import static org.hamcrest.Matchers.containsString;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import gov.va.ccrs.services.repository.SpResultMetadataRepository;
import gov.va.ccrs.services.repository.StoredProcedureCallRepository;
import gov.va.ccrs.services.repository.SysParameterRepository;
import gov.va.ccrs.services.storedprocedure.StoredProcedureResultColumn;
import gov.va.ccrs.services.storedprocedure.SysParameter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.ParameterMode;
import javax.persistence.PersistenceException;
import javax.persistence.StoredProcedureQuery;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class StoredProcedureServicesTest {

	private static final String SP = "ccra.REFERRALS_PAID_ACTUALS_BY_DECISION_DATES";

	@Autowired
	private MockMvc mvc;

	@Autowired
	private StoredProcedureCallRepository storedProcedureCallRepository;

	@MockBean
	private SysParameterRepository sysParameterRepository;

	@MockBean
	private SpResultMetadataRepository spResultMetadataRepository;

	/**
	 * Created with each test instance, so stubs and recorded calls never carry into the next test.
	 */
	private EntityManager entityManager = mock(EntityManager.class);

	private StoredProcedureQuery query = mock(StoredProcedureQuery.class);

	@BeforeEach
	void databaseMocks() {
		// The repository bean is shared; AopTestUtils unwraps any proxy, so the field is set on
		// the target object itself.
		ReflectionTestUtils.setField((Object) AopTestUtils.getTargetObject(storedProcedureCallRepository), "entityManager",
				entityManager);
		when(entityManager.createStoredProcedureQuery(SP)).thenReturn(query);
	}

	/**
	 * Uses the no-arg constructor and sets one private field by reflection; every other field, ids
	 * included, stays null.
	 */
	private static <T> T named(Class<T> type, String field, String name) throws Exception {
		T entity = type.getDeclaredConstructor().newInstance();
		ReflectionTestUtils.setField(entity, field, name);
		return entity;
	}

	@Test
	void servesTheMainPage() throws Exception {
		mvc.perform(get("/CcrsServices")).andExpect(forwardedUrl("index.html"));
		// The bare /CcrsServices path forwards to index.html, whose markup holds a formaction of
		// callSp.
		mvc.perform(get("/index.html")).andExpect(content().string(containsString("formaction=\"callSp\"")));
	}

	@Test
	void listsTheParametersOfAnAuthorizedProcedureOnly() throws Exception {
		when(sysParameterRepository.findBySpName(SP))
				.thenReturn(List.of(named(SysParameter.class, "parameterName", "@FROM_DATE")));
		mvc.perform(get("/spParams").param("spName", SP))
				.andExpect(content().string(containsString("\"parameterName\":\"@FROM_DATE\"")));

		// The refused name is echoed with < and > escaped as &lt; and &gt;.
		mvc.perform(get("/spParams").param("spName", "dbo.<x>"))
				.andExpect(content().string("Not authorized to get parameter list of stored procedure [dbo.&lt;x&gt;]"));
	}

	@Test
	void callsAnAuthorizedProcedureAndNamesEachColumn() throws Exception {
		when(spResultMetadataRepository.getStoredProcedureResultMetadata(SP)).thenReturn(List.of(
				named(StoredProcedureResultColumn.class, "name", "REFERRAL_NUMBER"),
				named(StoredProcedureResultColumn.class, "name", "CLAIM_ID")));
		List<Object[]> rows = new ArrayList<>();
		// Values are paired with the metadata columns by position, and 42 comes out as the JSON
		// string "42".
		rows.add(new Object[] {"VA0001", 42});
		when(query.getResultList()).thenReturn(rows);

		// Request parameters go without the @; the yyyy-MM-dd text reaches the query as a
		// java.sql.Date IN parameter.
		mvc.perform(get("/callSp").param("spName", SP).param("FROM_DATE", "2024-01-31"))
				.andExpect(content().string("[{\"REFERRAL_NUMBER\":\"VA0001\",\"CLAIM_ID\":\"42\"}]"));

		verify(query).registerStoredProcedureParameter("FROM_DATE", java.sql.Date.class, ParameterMode.IN);
		verify(query).setParameter("FROM_DATE", java.sql.Date.valueOf("2024-01-31"));
		// COUNT is not in the request, yet it is registered as an OUT Integer and never given the
		// value 0.
		verify(query).registerStoredProcedureParameter("COUNT", Integer.class, ParameterMode.OUT);
		verify(query, never()).setParameter("COUNT", 0);

		mvc.perform(get("/callSp").param("spName", "dbo.DropEverything"))
				.andExpect(content().string("Not authorized to call [dbo.DropEverything]"));
	}

	@Test
	void namesTheColumnOfAOneColumnResult() throws Exception {
		when(spResultMetadataRepository.getStoredProcedureResultMetadata(SP))
				.thenReturn(List.of(named(StoredProcedureResultColumn.class, "name", "REFERRAL_NUMBER")));
		// A one-column result arrives as plain values rather than Object[]; each value is still
		// wrapped under the single column name.
		when(query.getResultList()).thenReturn(List.of("VA0001", "VA0002"));

		mvc.perform(get("/callSp").param("spName", SP))
				.andExpect(content().string("[{\"REFERRAL_NUMBER\":\"VA0001\"},{\"REFERRAL_NUMBER\":\"VA0002\"}]"));
	}

	@Test
	void answersTheInnermostCauseOfADatabaseError() throws Exception {
		// The SQLException is two causes deep, and the answer is its own toString, class name
		// included.
		when(query.getResultList()).thenThrow(new PersistenceException("wrapper",
				new RuntimeException("middle", new SQLException("Could not find stored procedure"))));
		mvc.perform(get("/callSp").param("spName", SP))
				.andExpect(content().string("java.sql.SQLException: Could not find stored procedure"));
		verify(entityManager).createStoredProcedureQuery(any());

		// doThrow form, because when(query.getResultList()) would call the stub above and throw.
		doThrow(new PersistenceException("wrapper",
				new SQLException("Conversion failed when converting the value '<b>' to data type date"))).when(query).getResultList();
		mvc.perform(get("/callSp").param("spName", SP).param("FROM_DATE", "<b>"))
				.andExpect(content().string("java.sql.SQLException: Conversion failed when converting the value &#39;&lt;b&gt;&#39; to data type date"));
	}
}
