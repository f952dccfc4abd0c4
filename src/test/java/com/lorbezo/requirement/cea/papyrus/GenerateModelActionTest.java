/*
 * Tests GenerateModelAction, which turns a requirement document in the workspace into a UML model
 * file beside it. It also tests the first model import rule and the first attribute mapping rule
 * from the preference tables. run selects a file, sets the active part, queues a dialog button
 * press and runs the action. It then returns the .uml file the action would write, whether or not
 * that file exists. Generated models are read back through a new EMF ResourceSet from their
 * platform resource URIs.
 */
package com.lorbezo.requirement.cea.papyrus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbezo.requirement.Requirement;
import com.lorbezo.requirement.uml2.UML2Utils;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingRule;
import com.lorbezo.requirement.uml2.preferences.AttributeMappingTable;
import com.lorbezo.requirement.uml2.preferences.ModelImportTable;

import example.Example;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.junit.Test;

public class GenerateModelActionTest {

    private File run(String path, String button) throws Exception {
        IFile file = Example.file(path);
        GenerateModelAction action = new GenerateModelAction();
        // An empty anonymous Action serves as the action proxy, since only the selected file is
        // looked at here.
        action.selectionChanged(new Action() {
        }, new StructuredSelection(file));
        action.setActivePart(null, Example.view());
        // The press is queued before run, because run waits in the dialog until a button is
        // pressed.
        Fixture.pressInNextDialog(button);
        action.run(null);
        // The expected output shares the source's folder and base name with a .uml extension. For
        // example, spec.req gives spec.uml, and notes.txt gives notes.uml.
        return new File(new File(file.getLocationURI()).getParent(), file.getFullPath().removeFileExtension().lastSegment() + ".uml");
    }

    private Model load(String path) {
        // Loads the resource on demand and returns its first root, which must be a Model or the
        // cast fails.
        return (Model) new ResourceSetImpl().getResource(URI.createPlatformResourceURI(path, true), true).getContents().get(0);
    }

    @Test
    public void generatesAModelOfTheDocumentWithTheChosenProfile() throws Exception {
        String project = Fixture.project("generate");
        // Pressing OK writes spec.uml next to spec.req.
        assertTrue(run(project + "/spec.req", "OK").exists());

        Model model = load(project + "/spec.uml");
        // The model is named after the source file and has three profiles applied, Traceability
        // among them.
        assertEquals("spec.req", model.getName());
        assertEquals(3, model.getAppliedProfiles().size());
        assertNotNull(model.getAppliedProfile("Requirements::Traceability"));
        // Each section becomes a nested package. Each requirement becomes a class with the
        // Requirement stereotype, its copied id and text, and the imported requirement annotation.
        Package s1 = model.getNestedPackage("S1");
        assertNotNull(model.getNestedPackage("S2").getOwnedType("REQ-2"));
        Class req11 = (Class) s1.getOwnedType("REQ-1.1");
        Stereotype requirement = req11.getAppliedStereotype("Requirements::Requirement");
        assertEquals("REQ-1.1", req11.getValue(requirement, "id"));
        assertEquals("The engine shall start within two seconds.", req11.getValue(requirement, "text"));
        assertNotNull(req11.getEAnnotation(UML2Utils.IMPORTED_REQUIREMENT_ANNOTATION));
        // After generation, the document's REQ-1 holds a copy link whose referenced id is the file
        // URI of spec.uml.
        Requirement req1 = Example.requirement(project, "REQ-1");
        assertEquals(new File(Example.file(project + "/spec.uml").getLocationURI()).toURI().toString(),
                req1.getCopyLinks().get(0).getReferencedId());
    }

    @Test
    public void writesNothingForAFileNotAnalysedOrACancelledDialog() throws Exception {
        String project = Fixture.project("notGenerated");
        // A .txt file gives no model, and neither does a .req whose dialog is cancelled. Only the
        // absence of the output file is checked.
        assertFalse(run(project + "/notes.txt", "OK").exists());
        assertFalse(run(project + "/spec.req", "Cancel").exists());
    }

    @Test
    public void rulesGiveNullWhenTheIdDoesNotMatchOrTheAttributeIsNotMapped() throws Exception {
        // Only the copied files are needed here; the model is loaded by its platform path.
        Fixture.project("rules");
        Model model = load("/rules/design.uml");
        Class requirementClass = model.createOwnedClass("X-1", false);
        Requirement other = new Requirement("X-1");
        // For requirement X-1 and a fresh class without stereotypes, the first import rule gives
        // no target stereotype.
        assertNull(ModelImportTable.getInstance().getModelImportRules().get(0).getTargetStereotype(model, other, requirementClass));

        Profile profile = model.getAppliedProfile("Requirements");
        requirementClass.applyStereotype(profile.getOwnedStereotype("Requirement"));
        AttributeMappingRule rule = AttributeMappingTable.getInstance().getAttributeMappingRules().get(0);
        // Mapping copies the requirement's id, which is read back under the key "_id". An unmapped
        // name such as priority gives null, and so does a class without the Requirement
        // stereotype.
        rule.mapAttributes(other, requirementClass);
        assertEquals("X-1", rule.getAttributeValue(requirementClass, "_id"));
        assertNull(rule.getAttributeValue(requirementClass, "priority"));
        assertNull(rule.getAttributeValue(model.createOwnedClass("Plain", false), "_id"));
    }
}
