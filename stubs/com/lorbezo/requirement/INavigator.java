/* Stand-in for the requirement tool's INavigator: opens an element of a document, addressed by ids. */
package com.lorbezo.requirement;

public interface INavigator {

    void navigate(String[] ids, String referencedId, String featureName);
}
