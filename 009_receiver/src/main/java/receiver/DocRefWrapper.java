/*
 * Body of the receiver's POST request: a list of AttachWrap entries held under content.
 */
package receiver;

import java.util.List;

public class DocRefWrapper {

    private List<AttachWrap> content;

    public List<AttachWrap> getContent() {

        return content;
    }

    public void setContent(List<AttachWrap> content) {

        this.content = content;
    }
}
