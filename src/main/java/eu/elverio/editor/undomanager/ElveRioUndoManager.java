/*
 * Keeps a size-capped, oldest-first list of undo entries. addToUndolist appends and drops the
 * oldest entries once the cap is reached. actionUndo looks only at the newest entry and acts on it
 * when it is an UndoRedoElement.
 */
package eu.elverio.editor.undomanager;

import eu.elverio.editor.undomanager.model.UndoRedoElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ElveRioUndoManager {
	
	public static final String UNDOMANAGER_ACTION_EEMALDA = "UNDOMANAGER_ACTION_EEMALDA";
	public static final String UNDOMANAGER_ACTION_LISA = "UNDOMANAGER_ACTION_LISA";
	
	private static final int MAX_SYGAVUS = 50;
	private final int sygavus;
	private List undoList = new ArrayList();
	private List redoList = new ArrayList();
	
	
	public ElveRioUndoManager(){
		this(MAX_SYGAVUS);
	}
	
	public ElveRioUndoManager(int sygavus){
		this.sygavus = sygavus;
	}

	public void addToUndolist(Object obj){
		// Example: with the default cap of 50 and 50 entries, vahe is 1, so one oldest entry goes
		// and the list is back at 50 after the add.
		if(undoList.size() >= sygavus){
			int vahe = undoList.size()-sygavus+1;
			for(int i=0;i<vahe;i++){
				undoList.remove(0);
			}
		}
		
		undoList.add(obj);
	}
	
	public void actionUndo(){
		
		if(undoList.size() == 0) return;
		
		// The entry is read, not removed, so it stays listed unless its branch removes it.
		Object obj = undoList.get(undoList.size()-1);
		
		if(obj instanceof UndoRedoElement){
			UndoRedoElement ure = (UndoRedoElement)obj;
			if(UNDOMANAGER_ACTION_EEMALDA.equals(ure.getActionTyyp())){
				Element elem = ure.getElem();
				// Undoing an EEMALDA entry detaches its element from its parent; the element must
				// still have a parent here.
				elem.getParentNode().removeChild(elem);
				undoList.remove(obj);
			} else if(UNDOMANAGER_ACTION_LISA.equals(ure.getActionTyyp())){
				
			}
		}
	}
}
