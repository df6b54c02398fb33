/*
 * Takes a posted list of wrapped attachments at /ccrs/pmpm and keeps only the first entry's
 * attachment. It empties the repository, saves that attachment, and answers with status 200, an
 * empty body and a Location header pointing at the saved record. A GET on /ccrs/pmpm/{id} then
 * returns that record. The response is flushed and closed before retrievePMPMData runs, so that
 * follow-up work never delays the client.
 */
package receiver;

import java.io.PrintWriter;
import java.net.URI;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/ccrs/pmpm")
class ReceiverRestController {

    private final AttachmentRepository attachRepository;

    @Autowired
    ReceiverRestController(AttachmentRepository attachRepository) {

        this.attachRepository = attachRepository;
    }

    @RequestMapping(method = RequestMethod.POST)
    void add(@RequestBody DocRefWrapper input, HttpServletResponse resp) {

    	System.out.println("size of List: " + input.getContent().size());
    	// Emptiness is tested first so get(0) is never called on an empty list.
    	if (!input.getContent().isEmpty() && input.getContent().get(0).getAttachment() != null) {
    	    System.out.println("URL: " + input.getContent().get(0).getAttachment().getData());
    	}

        //Get a PrintWriter object to send data back
        PrintWriter wr = null;
        try {
            wr = resp.getWriter();
        }
        catch (Exception ex) {
            System.out.println("caught exception getting PrintWriter: " + ex);
        }

        //Only the first element's attachment is used; reject input without one
        if (input.getContent().isEmpty() || (input.getContent().get(0).getAttachment() == null)) {
            resp.setStatus(400);
            wr.print("");
            wr.flush();
            wr.close();
            return;
        }

        // Removes every stored attachment, so after an accepted POST the repository holds just the
        // one saved below.
        attachRepository.deleteAll();

        Attachment a = input.getContent().get(0).getAttachment();

        System.out.println("URL: " + a.getUrl());

        // The entity returned by save supplies the id used in the Location URI.
        Attachment result = attachRepository.save(new Attachment(a));

        // Appends the id to the current request URL: a POST to /ccrs/pmpm that saves id 5 gives a
        // URI ending in /ccrs/pmpm/5, the path readAttachment serves.
        URI location = ServletUriComponentsBuilder.fromCurrentRequest().path("/{id}").buildAndExpand(result.getId()).toUri();

        resp.setHeader("Location", location.toString());

        resp.setStatus(200);

        //Send empty String to response before closing connection
        wr.print("");
        wr.flush();
        wr.close();

        // Runs after the writer is closed, so the client already has its response.
        retrievePMPMData();
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{docId}")
    Attachment readAttachment(@PathVariable Long docId) {

        // An unknown id yields null rather than an error.
        return this.attachRepository.findById(docId).orElse(null);
    }

    void retrievePMPMData() {

        System.out.println("Entered retrievePMPMData");
    }
}
