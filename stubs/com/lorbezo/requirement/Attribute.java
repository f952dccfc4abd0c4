/* Stand-in for the requirement tool's Attribute: a name and a value, added to its parent by setParent. */
package com.lorbezo.requirement;

public class Attribute {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setParent(AttributeOwner parent) {
        parent.getAttributes().add(this);
    }
}
