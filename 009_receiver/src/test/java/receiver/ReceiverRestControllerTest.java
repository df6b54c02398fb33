/*
 * Posts JSON to /ccrs/pmpm through MockMvc and reads the stored attachment back through the
 * Location header of the reply. Both tests share one application context. Content without an
 * attachment, or an empty content list, must be rejected.
 */
package receiver;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ReceiverRestControllerTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void storesTheFirstAttachmentAndServesItAtTheReturnedUrl() throws Exception {
        String location = mvc.perform(post("/ccrs/pmpm").contentType(MediaType.APPLICATION_JSON)
                .content("{\"content\":[{\"attachment\":{\"url\":\"http://example.org/a\",\"data\":\"QUJD\"}}]}"))
                .andExpect(status().isOk())
                .andExpect(header().string("Location", startsWith("http://localhost/ccrs/pmpm/")))
                .andReturn().getResponse().getHeader("Location");

        // MockMvc takes a path, so the scheme and host are cut off before the stored url and data
        // are read back.
        mvc.perform(get(location.substring("http://localhost".length())))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.url").value("http://example.org/a"))
                .andExpect(jsonPath("$.data").value("QUJD"));
    }

    @Test
    void rejectsContentWithoutAnAttachment() throws Exception {
        // An element with no attachment gets 400.
        mvc.perform(post("/ccrs/pmpm").contentType(MediaType.APPLICATION_JSON).content("{\"content\":[{}]}"))
                .andExpect(status().isBadRequest());
        // An empty content list also gets 400, since there is no first element to store.
        mvc.perform(post("/ccrs/pmpm").contentType(MediaType.APPLICATION_JSON).content("{\"content\":[]}"))
                .andExpect(status().isBadRequest());
    }
}
