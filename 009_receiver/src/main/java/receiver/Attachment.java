/*
 * Stores one received attachment, a URL and its data text, under a generated id.
 */
package receiver;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class Attachment {

    @Id
    @GeneratedValue
    private Long id;

    private String url;

    @Lob
    private String data;

    Attachment() { // JPA and Jackson
    }

    /**
     * Copies url and data but not id, so saving a copy creates a new row.
     */
    Attachment(Attachment other) {

        this.url = other.url;
        this.data = other.data;
    }

    public Long getId() {

        return id;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public String getData() {

        return data;
    }

    public void setData(String data) {

        this.data = data;
    }
}
