package com.lorbezo.requirement.cea.papyrus;

import com.lorbezo.requirement.Requirement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.NamedElement;

/**
 * <p>
 * Generic request for drag and drop.
 * </p>
 */
public class DNDRequest extends Request {

	protected Object newObject;
	protected Dimension size;
	/**
	 * The requirement is kept in the extended data under this key rather than in a field, so it
	 * travels with the request's extended-data map.
	 */
	protected static final String REQUIREMENT_KEY = "com.lorbezo.requirement.cea.papyrus.requirement";
	
	/**
	 * Null by default. While it stays null, a drop creates no abstraction edge.
	 */
	protected Abstraction abstraction = null;
	
	/**
	 * Both lists are created empty in the constructor and never replaced; callers fill the
	 * returned lists in place.
	 */
	protected List<NamedElement> clients; 
	protected List<NamedElement> suppliers;
	
	/**
	 * Passed as the stereotype name when the abstraction edge is formatted. Null by default.
	 */
	protected String associationStereotype = null;
	
	public static final String TYPE = "com.lorbezo.requirement.cea.papyrus.dndRequest";
	
	protected Point location;

	/**
	 * Creates a request of type {@link #TYPE}.
	 */
	public DNDRequest() {
		super();
		clients = new ArrayList<NamedElement>();
		suppliers = new ArrayList<NamedElement>();
		setType(TYPE);
	}

	public Requirement getRequirement() {
		// Null when no requirement was set. A value of another type under the key fails the cast.
		return (Requirement) getExtendedData().get(REQUIREMENT_KEY);
	}

	public void setRequirement(Requirement requirement) {
		getExtendedData().put(REQUIREMENT_KEY, requirement);
	}

	/**
	 * @return the newObject
	 * @uml.property  name="newObject"
	 */
	public Object getNewObject() {
		return newObject;
	}

	/**
	 * @param newObject
	 * @uml.property  name="newObject"
	 */
	public void setNewObject(Object newObject) {
		this.newObject = newObject;
	}

	/**
	 * @return the size
	 * @uml.property  name="size"
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * @param size
	 * @uml.property  name="size"
	 */
	public void setSize(Dimension size) {
		this.size = size;
	}

	/**
	 * @return the location
	 * @uml.property  name="location"
	 */
	public Point getLocation() {
		return location;
	}

	/**
	 * @param location
	 * @uml.property  name="location"
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	public String getAssociationStereotype() {
		return associationStereotype;
	}

	public void setAssociationStereotype(String associationStereotype) {
		this.associationStereotype = associationStereotype;
	}

	/**
	 * @return the abstraction
	 * @uml.property  name="abstraction"
	 */
	public Abstraction getAbstraction() {
		return abstraction;
	}

	/**
	 * @param abstraction
	 * @uml.property  name="abstraction"
	 */
	public void setAbstraction(Abstraction abstraction) {
		this.abstraction = abstraction;
	}

	/**
	 * @return the clients
	 * @uml.property  name="clients"
	 */
	public List<NamedElement> getClients() {
		return clients;
	}

	/**
	 * @return the suppliers
	 * @uml.property  name="suppliers"
	 */
	public List<NamedElement> getSuppliers() {
		return suppliers;
	}
}
