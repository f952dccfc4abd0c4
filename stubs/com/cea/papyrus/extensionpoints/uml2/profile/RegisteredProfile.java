/*
 * Stand-in for Papyrus 1.x's profile registry: every "<name>.profile.uml" in the folder named by the system property
 * "profiles" (stubs/profiles by default), each at the path pathmap://PAPYRUS_PROFILES/<file>.
 */
package com.cea.papyrus.extensionpoints.uml2.profile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegisteredProfile {

    public static final String PATHMAP = "pathmap://PAPYRUS_PROFILES/";
    public static final File FOLDER = new File(System.getProperty("profiles", "stubs/profiles")).getAbsoluteFile();
    private static final String EXTENSION = ".profile.uml";

    public String path;
    private final String name;
    private final String description;

    private RegisteredProfile(String fileName) {
        name = fileName.substring(0, fileName.length() - EXTENSION.length());
        path = PATHMAP + fileName;
        description = fileName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public static RegisteredProfile[] getRegisteredProfiles() {
        String[] files = FOLDER.list((folder, fileName) -> fileName.endsWith(EXTENSION));
        List<RegisteredProfile> profiles = new ArrayList<RegisteredProfile>();
        if (files != null) {
            Arrays.sort(files);
            for (String fileName : files) {
                profiles.add(new RegisteredProfile(fileName));
            }
        }
        return profiles.toArray(new RegisteredProfile[0]);
    }

    public static RegisteredProfile getRegisteredProfile(String name) {
        for (RegisteredProfile profile : getRegisteredProfiles()) {
            if (profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }
}
