/* Stand-in for the requirement tool's CopyLink: links a requirement to a copy of it elsewhere. */
package com.lorbezo.requirement;

public class CopyLink {

    private String referencedId;

    public void setFrom(Requirement from) {
        from.getCopyLinks().add(this);
    }

    public String getReferencedId() {
        return referencedId;
    }

    public void setReferencedId(String referencedId) {
        this.referencedId = referencedId;
    }
}
