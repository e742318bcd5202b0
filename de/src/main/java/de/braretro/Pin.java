package de.braretro;

import java.util.Vector;

/**
 * Holds the components connected to one pin. Membership uses equals(), as Vector does.
 */
public class Pin{
	private Vector PinComponents = new Vector();
	
	public Vector GetAllComponents(){
		// Returns the live list; changes made by the caller change the pin.
		return PinComponents;
	}
	
	public comp GetComponent(int ix){
		//check if the user tries to access an inexistant member of the Vector
		if(ix < PinComponents.size()){
			return (comp)PinComponents.elementAt(ix);
		}
		// With assertions disabled this returns null instead of failing.
		assert false : "Why are you trying to access an inexistant field? Use ComponentsSize to know the number of components connected to this pin";
		return null;
	}
	
	public int ComponentsSize(){
		return PinComponents.size();
	}
	
	public void AddComponent(comp ActComponent){
		//check if the component to be added is already connected
		if(PinComponents.contains(ActComponent)){
			assert false : "Why are you adding the same component again? " + ActComponent.getName() + " did you forget to call RemovePinsGrid?";
		}
		else{
			PinComponents.addElement(ActComponent);
		}
	}
	
	public void RemoveComponent(comp ActComponent){
		//count how many components where removed (this should not be more than 1)
		int nRemovedElements = 0;
		// Each call removes one occurrence, so the loop removes every copy and counts them.
		while(PinComponents.removeElement(ActComponent)){
			nRemovedElements++;
		}
		if(nRemovedElements==0){
			assert false : "Why are you trying to delete component " + ActComponent.getName() + " not connected to this pin??";
		}
		else if(nRemovedElements>1)
			assert false : "Why the component " + ActComponent.getName() + " was deleted " 
		                   + nRemovedElements + " times??";
	}
	
	//run the simulation set-up of every component connected to this pin
	public void SimulateSetUp(int x,int y){
		for(int ix=0; ix<PinComponents.size(); ++ix){
			comp ActComponent = (comp)PinComponents.elementAt(ix);
			// Each component gets the same live list, including itself.
			ActComponent.SimulateSetUp(x,y,PinComponents);
		}
	}
}
