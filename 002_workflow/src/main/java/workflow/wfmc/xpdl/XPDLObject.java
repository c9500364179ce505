package workflow.wfmc.xpdl;

import java.io.Serializable;

/**
 * Base of the model objects that have an id, a name and a description.
 */
public class XPDLObject implements Serializable {
    protected String uuid;
    protected String name;
    protected String description;

    public XPDLObject() {
    }

    public XPDLObject(String uuid_, String name_) {
        this(uuid_, name_, null);
    }

    public XPDLObject(String uuid_, String name_, String description_) {
        this.uuid = uuid_;
        this.name = name_;
        this.description = description_;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid_) {
        this.uuid = uuid_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name_) {
        this.name = name_;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description_) {
        this.description = description_;
    }

    /**
     * Objects of the same class with the same id are equal, so a freshly looked-up object is found in a list.
     */
    public boolean equals(Object o_) {
        if (uuid == null || o_ == null || o_.getClass() != getClass())
            return this == o_;
        return uuid.equals(((XPDLObject) o_).uuid);
    }

    public int hashCode() {
        return uuid == null ? super.hashCode() : uuid.hashCode();
    }
}
