/* Stand-in for the requirement tool's model factory. */
package com.lorbezo.requirement;

public class RequirementFactory {

    public static final RequirementFactory eINSTANCE = new RequirementFactory();

    public Attribute createAttribute() {
        return new Attribute();
    }

    public CopyLink createCopyLink() {
        return new CopyLink();
    }
}
