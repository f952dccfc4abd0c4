/*
 * The host's part, for trying the plug-in by hand: it starts the plug-in from META-INF/MANIFEST.MF's activator,
 * creates its classes from plugin.xml by id, and does what the user would, one command per action:
 *   generate <project>/<file>
 *   drop <project>/<model>.di2 <requirement id> [<element name>]
 *   navigate <project> <document> <name>... [--ref <id>]
 *   origin <project>/<model>.di2 <element name>
 * The workspace is the folder in the system property "workspace"; run it from the project's folder.
 */
package example;

import com.cea.papyrus.core.editor.MultiDiagramEditor;
import com.cea.papyrus.core.helper.ModelerHelper;
import com.cea.papyrus.diagraminterchange2.di2.Di2Factory;
import com.cea.papyrus.diagraminterchange2.di2.Diagram;
import com.cea.papyrus.diagraminterchange2.di2.GraphEdge;
import com.cea.papyrus.diagraminterchange2.di2.GraphElement;
import com.cea.papyrus.diagraminterchange2.di2.GraphNode;
import com.cea.papyrus.diagraminterchange2.di2.Uml1SemanticModelBridge;
import com.lorbezo.requirement.CopyLink;
import com.lorbezo.requirement.HierarchicalElement;
import com.lorbezo.requirement.IDelegateDropTargetListener;
import com.lorbezo.requirement.INavigator;
import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.RequirementUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.parts.AbstractEditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.NodeList;

public class Example {

    public static final String PLUGIN = "com.lorbezo.requirement.cea.papyrus.";

    public static void main(String[] args) throws Exception {
        Manifest manifest = new Manifest(new FileInputStream("META-INF/MANIFEST.MF"));
        BundleActivator activator = (BundleActivator) instance(manifest.getMainAttributes().getValue("Bundle-Activator"));
        activator.start(null);
        switch (args[0]) {
        case "generate" -> generate(args[1]);
        case "drop" -> drop(args[1], args[2], args.length > 3 ? args[3] : null);
        case "navigate" -> navigate(args);
        case "origin" -> origin(args[1], args[2]);
        default -> System.out.println("Unknown command " + args[0]);
        }
        activator.stop(null);
    }

    /** A new instance of the class that plugin.xml registers under that id. */
    public static Object create(String id) throws Exception {
        NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            org.w3c.dom.Element element = (org.w3c.dom.Element) elements.item(i);
            if (element.getAttribute("id").equals(PLUGIN + id)) {
                return instance(element.getAttribute("class"));
            }
        }
        throw new IllegalArgumentException("No extension " + id);
    }

    private static Object instance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static IFile file(String path) {
        return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** The part the user right-clicks in: a view in the workbench window. */
    public static IViewPart view() {
        return new IViewPart() {
            public IWorkbenchPartSite getSite() {
                return () -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            }

            public <T> T getAdapter(Class<T> adapter) {
                return null;
            }
        };
    }

    static void generate(String path) throws Exception {
        IFile file = file(path);
        IObjectActionDelegate delegate = (IObjectActionDelegate) create("generateModel");
        Action action = new Action() {
        };
        delegate.selectionChanged(action, new StructuredSelection(file));
        delegate.setActivePart(action, view());
        delegate.run(action);
        IFile model = file(file.getFullPath().removeFileExtension().addFileExtension("uml").toString());
        if (!new File(model.getLocationURI()).exists()) {
            System.out.println("No model written");
            return;
        }
        Model root = (Model) load(model).getContents().get(0);
        System.out.print("Model " + root.getName() + ", profiles:");
        for (Profile profile : root.getAppliedProfiles()) {
            System.out.print(" " + profile.getName());
        }
        System.out.println();
        print(root, "  ");
        for (HierarchicalElement document : RequirementUtils.getTraceabilityProject(file.getProject()).getChildren()) {
            printLinks(document);
        }
    }

    private static void print(Package owner, String indent) {
        for (PackageableElement element : owner.getPackagedElements()) {
            System.out.println(indent + element.eClass().getName() + " " + element.getName() + stereotypes(element));
            if (element instanceof Package nested) {
                print(nested, indent + "  ");
            }
        }
    }

    private static String stereotypes(Element element) {
        StringBuilder text = new StringBuilder();
        for (Stereotype stereotype : element.getAppliedStereotypes()) {
            text.append(" <<").append(stereotype.getQualifiedName()).append(">>");
            for (org.eclipse.uml2.uml.Property property : stereotype.getOwnedAttributes()) {
                if (!property.getName().startsWith("base_")) {
                    text.append(' ').append(property.getName()).append("=").append(element.getValue(stereotype, property.getName()));
                }
            }
        }
        return text.toString();
    }

    private static void printLinks(HierarchicalElement element) {
        if (element instanceof Requirement requirement) {
            for (CopyLink link : requirement.getCopyLinks()) {
                System.out.println("Copy link of " + requirement.getId() + ": " + link.getReferencedId());
            }
        }
        element.getChildren().forEach(Example::printLinks);
    }

    private static Resource load(IFile file) {
        return new ResourceSetImpl().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
    }

    /** Opens the Papyrus editor on the .di2 file, first making it, when missing, with one empty class diagram. */
    public static IEditorPart openEditor(String path) throws Exception {
        IFile file = file(path);
        if (!new File(file.getLocationURI()).exists()) {
            ResourceSet resourceSet = new ResourceSetImpl();
            Model model = (Model) resourceSet.getResource(URI.createPlatformResourceURI(
                    file.getFullPath().removeFileExtension().addFileExtension("uml").toString(), true), true).getContents().get(0);
            Diagram diagram = Di2Factory.eINSTANCE.createDiagram();
            diagram.setName("Class diagram");
            diagram.setType(ModelerHelper.CLASS_DIAGRAM);
            Uml1SemanticModelBridge owner = Di2Factory.eINSTANCE.createUml1SemanticModelBridge();
            owner.setElement(model);
            diagram.setOwner(owner);
            Resource di2 = resourceSet.createResource(URI.createPlatformResourceURI(path, true));
            di2.getContents().add(diagram);
            di2.save(null);
        }
        return IDE.openEditor(page(), file, MultiDiagramEditor.ID);
    }

    static void drop(String path, String requirementId, String elementName) throws Exception {
        IEditorPart editor = openEditor(path);
        Requirement requirement = requirement(file(path).getProject().getName(), requirementId);
        IDelegateDropTargetListener listener = (IDelegateDropTargetListener) create("dropTargetListener");
        listener.attach(editor, new StructuredSelection(requirement));
        AbstractEditPartViewer viewer = editor.getAdapter(AbstractEditPartViewer.class);
        Diagram diagram = (Diagram) viewer.getContents().getModel();
        Point at = new Point(20, 20);
        for (GraphElement element : diagram.getContained()) {
            if (element instanceof GraphNode node && (elementName == null || elementName.equals(name(node)))) {
                at = elementName == null ? new Point(Math.max(at.x, node.getPosition().x + node.getSize().width + 20), at.y)
                        : new Point(node.getPosition().x + 5, node.getPosition().y + 5);
            }
        }
        System.out.println("Drop accepted: " + dropAt(viewer, at));
        for (GraphElement element : diagram.getContained()) {
            String properties = element.getProperty().stream().map(p -> p.getKey() + "=" + p.getValue()).toList().toString();
            if (element instanceof GraphEdge edge) {
                System.out.println("Edge " + name(edge) + " " + name(edge.getSource()) + " -> " + name(edge.getTarget())
                        + stereotypes(bridge(edge).getElement()) + " " + properties);
            } else if (element instanceof GraphNode node) {
                System.out.println("Node " + name(node) + " at " + node.getPosition() + " " + node.getSize() + " "
                        + bridge(node).getPresentation() + " " + properties);
            }
        }
        editor.doSave(null);
    }

    private static Uml1SemanticModelBridge bridge(GraphElement element) {
        return (Uml1SemanticModelBridge) element.getSemanticModel();
    }

    private static String name(GraphElement element) {
        return ((NamedElement) bridge(element).getElement()).getName();
    }

    public static Requirement requirement(String project, String id) {
        for (HierarchicalElement document : RequirementUtils.getTraceabilityProject(project).getChildren()) {
            Requirement found = find(document, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Requirement find(HierarchicalElement element, String id) {
        if (element instanceof Requirement requirement && id.equals(requirement.getId())) {
            return requirement;
        }
        for (HierarchicalElement child : element.getChildren()) {
            Requirement found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drops on the viewer's canvas at that point as SWT does; true when the drop was accepted. */
    public static boolean dropAt(AbstractEditPartViewer viewer, Point at) throws Exception {
        Control canvas = viewer.getControl();
        DropTarget target = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
        org.eclipse.swt.graphics.Point onDisplay = canvas.toDisplay(at.x, at.y);
        TransferData[] types = LocalSelectionTransfer.getTransfer().getSupportedTypes();
        Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = null;
        for (int type : new int[] { DND.DragEnter, DND.DragOver, DND.DropAccept, DND.Drop }) {
            event = (Event) constructor.newInstance();
            set(event, "dataTypes", types);
            set(event, "dataType", types[0]);
            set(event, "operations", DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
            event.detail = DND.DROP_COPY;
            event.x = onDisplay.x;
            event.y = onDisplay.y;
            target.notifyListeners(type, event);
        }
        return event.detail != DND.DROP_NONE;
    }

    private static void set(Event event, String field, Object value) throws Exception {
        java.lang.reflect.Field f = event.getClass().getField(field);
        f.setAccessible(true);
        f.set(event, value);
    }

    static void navigate(String[] args) throws Exception {
        int ref = Arrays.asList(args).indexOf("--ref");
        String[] ids = Arrays.copyOfRange(args, 1, ref < 0 ? args.length : ref);
        ((INavigator) create("navigator")).navigate(ids, ref < 0 ? null : args[ref + 1], null);
        Display display = PlatformUI.getWorkbench().getDisplay();
        while (display.readAndDispatch()) {
        }
        IEditorPart editor = page().getActiveEditor();
        if (editor == null) {
            System.out.println("No editor opened");
            return;
        }
        AbstractEditPartViewer viewer = editor.getAdapter(AbstractEditPartViewer.class);
        System.out.println("Active diagram: " + ((Diagram) viewer.getContents().getModel()).getName());
        for (Object part : viewer.getSelectedEditParts()) {
            System.out.println("Selected: " + ((NamedElement) bridge((GraphElement) ((EditPart) part).getModel()).getElement()).getQualifiedName());
        }
    }

    /** The edit part of the node showing the named element. */
    public static EditPart part(AbstractEditPartViewer viewer, String elementName) {
        for (Object part : viewer.getContents().getChildren()) {
            if (elementName.equals(name((GraphElement) ((EditPart) part).getModel()))) {
                return (EditPart) part;
            }
        }
        return null;
    }

    static void origin(String path, String elementName) throws Exception {
        IEditorPart editor = openEditor(path);
        AbstractEditPartViewer viewer = editor.getAdapter(AbstractEditPartViewer.class);
        if (part(viewer, elementName) == null) {
            System.out.println("No node for " + elementName);
            return;
        }
        viewer.select(part(viewer, elementName));
        IEditorActionDelegate delegate = (IEditorActionDelegate) create("navigateAction");
        Action action = new Action() {
        };
        delegate.setActiveEditor(action, editor);
        delegate.selectionChanged(action, viewer.getSelection());
        System.out.println("Navigate to origin enabled: " + action.isEnabled());
        delegate.run(action);
        ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
        Object revealed = ((IStructuredSelection) selection).getFirstElement();
        System.out.println(revealed instanceof Requirement requirement ? "Revealed: requirement " + requirement.getId() : "Nothing revealed");
    }
}
