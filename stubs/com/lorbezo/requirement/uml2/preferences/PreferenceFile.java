/*
 * Part of the requirement tool stand-in: its preference tables are read from the workspace's
 * .metadata/com.lorbezo.requirement.uml2.prefs (plain properties). A table's rules are the values of the keys
 * "<table>.1", "<table>.2", ..., each a list of fields separated by "|".
 */
package com.lorbezo.requirement.uml2.preferences;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;

final class PreferenceFile {

    static List<String[]> rules(String table) {
        File root = new File(ResourcesPlugin.getWorkspace().getRoot().getLocationURI());
        File file = new File(root, ".metadata/com.lorbezo.requirement.uml2.prefs");
        Properties properties = new Properties();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<String[]> rules = new ArrayList<String[]>();
        for (int i = 1; properties.containsKey(table + "." + i); i++) {
            rules.add(properties.getProperty(table + "." + i).split("\\|"));
        }
        return rules;
    }
}
