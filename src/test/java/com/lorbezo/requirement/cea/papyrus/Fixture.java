/*
 * Prepares a fresh workspace project from the sample on disk for each test, and clicks dialog
 * buttons on the user's behalf. project deletes any folder of that name, copies the sample's
 * .metadata to the workspace root and its demo folder as the project, and returns the name so
 * callers can build paths from it. pressInNextDialog only queues its search on the display thread.
 * It must therefore be called before the code that opens the dialog.
 */
package com.lorbezo.requirement.cea.papyrus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** A copy of the sample workspace (stubs/example/workspace) in the folder of the system property "workspace". */
class Fixture {

    /** A new workspace project named name, with the sample project's files and nothing left from an earlier run. */
    static String project(String name) throws IOException {
        Path sample = Path.of("stubs/example/workspace");
        // The sample path is relative to the test run's working directory, while the target is the
        // workspace root on disk.
        Path root = new File(ResourcesPlugin.getWorkspace().getRoot().getLocationURI()).toPath();
        if (Files.exists(root.resolve(name))) {
            try (Stream<Path> old = Files.walk(root.resolve(name))) {
                // Reverse order visits entries before the folders that hold them, so each folder
                // is already empty when its turn to be deleted comes.
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // .metadata is copied over the existing one with REPLACE_EXISTING on every call, so shared
        // files are refreshed even when the project name is new.
        copy(sample.resolve(".metadata"), root.resolve(".metadata"));
        copy(sample.resolve("demo"), root.resolve(name));
        return name;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists a folder before its contents, so createDirectories always runs
                // before any file is copied into that folder. The relative path keeps the copy's
                // layout equal to the sample's.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Presses the button of that label in the dialog that the code under test opens next. */
    static void pressInNextDialog(String label) {
        Display display = PlatformUI.getWorkbench().getDisplay();
        // asyncExec runs the search later on the UI thread, once the dialog is open and its event
        // loop dispatches. Only the first shell holding a matching button is pressed.
        display.asyncExec(() -> {
            for (Shell shell : display.getShells()) {
                if (press(shell, label)) {
                    return;
                }
            }
        });
    }

    private static boolean press(Composite composite, String label) {
        for (Control child : composite.getChildren()) {
            // Sending Selection runs the button's listeners as a click would. The search goes
            // depth first through nested composites and stops at the first match.
            if (child instanceof Button button && label.equals(button.getText())) {
                button.notifyListeners(SWT.Selection, new Event());
                return true;
            } else if (child instanceof Composite nested && press(nested, label)) {
                return true;
            }
        }
        return false;
    }
}
