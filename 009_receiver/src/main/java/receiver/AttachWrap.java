/*
 * Binds one JSON content element, {"attachment":{...}}, to its Attachment.
 */
package receiver;

public class AttachWrap {

    private Attachment attachment;

    public Attachment getAttachment() {

        return attachment;
    }

    public void setAttachment(Attachment attachment) {

        this.attachment = attachment;
    }
}
