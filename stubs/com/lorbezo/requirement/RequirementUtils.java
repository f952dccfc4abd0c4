/*
 * Stand-in for the requirement tool's RequirementUtils. A workspace project is analysed once and kept: each ".req"
 * file becomes a Document, each ".uml" file a Document without children, other files are not analysed. A ".req"
 * line is "section <id>" or "<id> <text>"; deeper indentation nests an element in the one above it.
 */
package com.lorbezo.requirement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

public class RequirementUtils {

    private static final Map<String, Project> projects = new HashMap<String, Project>();

    public static synchronized Project getTraceabilityProject(IProject project) {
        return projects.computeIfAbsent(project.getName(), name -> analyse(project));
    }

    public static Project getTraceabilityProject(String id) {
        return getTraceabilityProject(ResourcesPlugin.getWorkspace().getRoot().getProject(id));
    }

    private static Project analyse(IProject project) {
        Project result = new Project(project.getName());
        Path folder = new File(project.getLocationURI()).toPath();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try (Stream<Path> paths = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                IFile file = root.getFile(project.getFullPath().append(folder.relativize(path).toString()));
                if (path.toString().endsWith(".req")) {
                    result.addChild(parse(file, Files.readAllLines(path)));
                } else if (path.toString().endsWith(".uml")) {
                    result.addChild(new Document(file));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    private static Document parse(IFile file, List<String> lines) {
        Document document = new Document(file);
        Deque<HierarchicalElement> parents = new ArrayDeque<HierarchicalElement>();
        Deque<Integer> indents = new ArrayDeque<Integer>();
        parents.push(document);
        indents.push(-1);
        for (String line : lines) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            int indent = line.indexOf(words[0]);
            while (indent <= indents.peek()) {
                indents.pop();
                parents.pop();
            }
            HierarchicalElement element;
            if (words[0].equals("section")) {
                element = new Section(words[1].trim());
            } else {
                element = new Requirement(words[0]);
                Attribute text = RequirementFactory.eINSTANCE.createAttribute();
                text.setName("text");
                text.setValue(words.length > 1 ? words[1] : "");
                text.setParent(element);
            }
            parents.peek().addChild(element);
            parents.push(element);
            indents.push(indent);
        }
        return document;
    }

    public static HierarchicalElement getHierarchicalElement(Project project, IFile file) {
        for (Document document : project.getDocuments()) {
            if (document.getFile().equals(file)) {
                return document;
            }
        }
        return null;
    }

    /** The ids from the project down to the element. */
    public static String[] getIds(HierarchicalElement element) {
        List<String> ids = new ArrayList<String>();
        for (HierarchicalElement e = element; e != null; e = e.getParent()) {
            ids.add(e.getId());
        }
        Collections.reverse(ids);
        return ids.toArray(new String[0]);
    }

    /** The file of the document named by ids[1] in the project ids[0]. */
    public static IFile getFile(String[] ids) {
        for (Document document : getTraceabilityProject(ids[0]).getDocuments()) {
            if (document.getId().equals(ids[1])) {
                return document.getFile();
            }
        }
        return null;
    }

    /** An action that reveals the requirement with that id, from the requirement documents of the file's project. */
    public static Action createNavigateToOriginAction(IFile file, String id) {
        return new Action() {
            @Override
            public void run() {
                for (Document document : getTraceabilityProject(file.getProject()).getDocuments()) {
                    Requirement requirement = find(document, id);
                    if (requirement != null && document.getId().endsWith(".req")) {
                        reveal(new StructuredSelection(requirement));
                        System.out.println("Revealed requirement " + id + " of " + document.getId());
                        return;
                    }
                }
            }
        };
    }

    private static Requirement find(HierarchicalElement element, String id) {
        for (HierarchicalElement child : element.getChildren()) {
            Requirement found = child instanceof Requirement && child.getId().equals(id) ? (Requirement) child : find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the selection in the requirement tool's view, which becomes the active part. */
    private static void reveal(ISelection selection) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        page.activate(new IViewPart() {
            public IWorkbenchPartSite getSite() {
                return () -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            }

            public <T> T getAdapter(Class<T> adapter) {
                return adapter == ISelection.class ? adapter.cast(selection) : null;
            }
        });
    }
}
