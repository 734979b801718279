/*
 * Serializable pair of an attachment id and its code, used as the element type of the barcode
 * lists in the receive detail objects.
 */
package com.braberio.yej.merchant.vo.receive;

import java.io.Serializable;

public class AttachBarcodeVO implements Serializable {
    /**
     * Fixed version id for Java serialization; it should change when the serialized shape changes
     * incompatibly.
     */
    private static final long serialVersionUID=1L;
    private String attachmentid;
    private String attachmentcode;

    public String getAttachmentid() {
        return attachmentid;
    }

    public void setAttachmentid(String attachmentid) {
        this.attachmentid = attachmentid;
    }

    public String getAttachmentcode() {
        return attachmentcode;
    }

    public void setAttachmentcode(String attachmentcode) {
        this.attachmentcode = attachmentcode;
    }
}
