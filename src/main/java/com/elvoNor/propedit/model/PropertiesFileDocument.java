/*
 * Keeps a parsed, inspected and highlighted model of one properties file in step with its editor
 * document. Each edit widens a dirty range and restarts a 500 ms timer in the inner adapter. When
 * the timer fires, the text is reparsed incrementally over that range, inspected and
 * rehighlighted, and listeners get a parsed event. The committed flag separates a finished parse
 * from pending edits, so the modified event fires once per batch of edits. Highlighters are split
 * into ours and foreign ones so that each pass replaces only ours, and a configuration change
 * rehighlights without reparsing.
 */
package com.elvoNor.propedit.model;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileDocumentManagerListener;
import com.intellij.openapi.fileEditor.VetoDocumentSavingException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.elvoNor.propedit.PropertiesFileEditorComponent;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.parser.PropertiesFileParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

public class PropertiesFileDocument implements PropertyChangeListener {
	private Alarm alarm = new Alarm();


	VirtualFile file;
	Document document;
	PropertiesFile propertiesFile;
	private ArrayList listeners = new ArrayList();
	private PropertiesFileParser parser;
	private boolean modified;

	
	/**
	 * True once the model matches the text; the first edit after a parse sets it false, which
	 * starts a new dirty range.
	 */
	private boolean committed  ;
	private Project myProject;
	/**
	 * Highlighters that were in the markup model before our last pass; this class removes only
	 * entries of ourHighlighters, not these.
	 */
	private ArrayList foreignHighlightersList;
	private ArrayList ourHighlighters;

	/**
	 * The full parse runs before any listener can be registered, so its parsed event reaches
	 * nobody and the adapter only sees edits made after the model exists.
	 */
	public PropertiesFileDocument(VirtualFile file,Project project) {
		this.file = file;
		this.document = FileDocumentManager.getInstance().getDocument(file);
        this.myProject=project;
		modified = false;
		parser = new PropertiesFileParser();
		invalidate();
		WatcherDocumentAdapter adapter = new WatcherDocumentAdapter(this);
        FileDocumentManager.getInstance().addFileDocumentManagerListener(adapter);
		PropertiesFileEditorComponent.getInstance().addPropertyChangeListener(this);

		document.addDocumentListener(adapter);
		
	}

	/**
	 * Reparses the whole text; it is called only from the constructor, while edits go through the
	 * ranged overload.
	 */
	private void invalidate() {
		propertiesFile = parser.parse(document.getText());

		
		propertiesFile.inspect();
		highlightDocument();
		firePropertiesFileEditorStateChanged(new PropertiesFileDocumentEvent(this,3));
		committed=true;
	}

	/**
	 * Snapshots every highlighter present before propertiesFile.highlight runs, and afterwards
	 * counts any highlighter not in the snapshot as ours. On the first call nothing of ours exists
	 * yet, so only the snapshot and an empty list are made. Later calls first remove our previous
	 * highlighters and then retake the snapshot, so highlighters added by others in the meantime
	 * stay foreign.
	 */
	private void highlightDocument() {
		MarkupModel markupModel=document.getMarkupModel(myProject);
		if(foreignHighlightersList==null) {
			foreignHighlightersList=new ArrayList();
			RangeHighlighter [] rangeHighlighters=markupModel.getAllHighlighters();
			for (int i = 0; i < rangeHighlighters.length; i++) {
				RangeHighlighter rangeHighlighter = rangeHighlighters[i];
				foreignHighlightersList.add(rangeHighlighter);
			}
			ourHighlighters=new ArrayList();
		}
		else {
			for (int i = 0; i < ourHighlighters.size(); i++) {
				RangeHighlighter rangeHighlighter = (RangeHighlighter) ourHighlighters.get(i);
				markupModel.removeHighlighter(rangeHighlighter);
			}
			ourHighlighters.clear();
			foreignHighlightersList.clear();
			RangeHighlighter [] rangeHighlighters=markupModel.getAllHighlighters();
			for (int i = 0; i < rangeHighlighters.length; i++) {
				RangeHighlighter rangeHighlighter = rangeHighlighters[i];
				foreignHighlightersList.add(rangeHighlighter);
			}

		}
		propertiesFile.highlight(markupModel);
		// every highlighter that was not there before is one of ours
		RangeHighlighter [] rangeHighlighters=markupModel.getAllHighlighters();
		for (int i = 0; i < rangeHighlighters.length; i++) {
			RangeHighlighter rangeHighlighter = rangeHighlighters[i];
			if(!foreignHighlightersList.contains(rangeHighlighter)) {
				ourHighlighters.add(rangeHighlighter);
			}
		}

	}

	public void firePropertiesFileEditorStateChanged(
		PropertiesFileDocumentEvent event) {
		notifyListeners(event);

	}

	private void notifyListeners(PropertiesFileDocumentEvent event) {
		Iterator it = listeners.iterator();
		while (it.hasNext()){
			PropertiesFileDocumentListener documentListener = (PropertiesFileDocumentListener)it.next();
			// Event ids map to callbacks as 1 modified, 2 saved and 3 parsed; any other id reaches
			// no callback.
			if (event.getID() == 1)
				documentListener.documentModified(event);
			else if (event.getID() == 2)
				documentListener.documentSaved(event);
			else if (event.getID() == 3)
				documentListener.documentParsed(event);
		}
	}

	public Document getDocument() {
		return document;
	}

	

	public PropertiesFile getPropertiesFile() {
		return propertiesFile;
	}

	public boolean isCommitted() {
		return committed;
	}


	public void setCommitted(boolean b) {
		committed = b;
	}



	public void setModified(boolean b) {
		modified = b;
	}



	public void addPropertiesFileDocumentListener(PropertiesFileDocumentListener listener){
		if (listener != null)
			listeners.add(listener);
	}
	/**
	 * Reparses only the span that starts minOffset characters from the start and ends maxOffset
	 * characters before the end, reusing the previous model for the rest. It then runs the same
	 * inspect, highlight and notify steps as the full parse.
	 */
	private void invalidate(int minOffset,int maxOffset) {
		propertiesFile = parser.incrementalParse(document.getText(),propertiesFile,minOffset,maxOffset);


		
		propertiesFile.inspect();
		highlightDocument();
		firePropertiesFileEditorStateChanged(new PropertiesFileDocumentEvent(this,3));
		committed=true;
	}


	/**
	 * Only a configuration change is handled, and it redraws highlights from the current model
	 * without reparsing, so pending edits are not picked up here.
	 */
	public synchronized void propertyChange(PropertyChangeEvent evt)
 {
   if(evt.getPropertyName().equals(PropertiesFileEditorComponent.CONFIG_CHANGED))
   {
	   highlightDocument();
   }

 }


	public void removePropertiesFileDocumentListener(
		PropertiesFileDocumentListener listener) {
		if (listener != null)
			listeners.remove(listener);		
	}

	public String getFileName() {
		return file.getName();
	}

	public VirtualFile getFile() {
		return file;
	}

	/**
	 * Listens both to edits of this document and to saves through FileDocumentManager; the load
	 * and reload callbacks do nothing.
	 */
	class WatcherDocumentAdapter extends DocumentAdapter implements FileDocumentManagerListener{

		private int minOffset;
		private int maxOffset;
		private Alarm alarm=new Alarm();
		private PropertiesFileDocument propertiesFileDocument;
		

        public WatcherDocumentAdapter(PropertiesFileDocument propertiesFileDocument) {
        this.propertiesFileDocument=propertiesFileDocument;
        }

        /**
         * For a text that is 100 characters long after inserting 5 characters at offset 10,
         * minOffset is 10 and maxOffset is 100 - 10 - 5 = 85, the untouched tail. A later edit can
         * only lower either bound, so the range covers every edit since the last parse. Counting
         * the tail from the end keeps it valid when a later edit in front of it changes the text
         * length.
         */
        public void documentChanged(DocumentEvent e) {
			modified=true;
			// minOffset counts from the start of the text, maxOffset from its end
			if(propertiesFileDocument.isCommitted()){
				minOffset=e.getOffset();
				maxOffset=e.getDocument().getTextLength()-e.getOffset()-e.getNewLength();
				propertiesFileDocument.setCommitted(false);
				firePropertiesFileEditorStateChanged (new PropertiesFileDocumentEvent(this,1)); 
			}
			else{

				if(minOffset>e.getOffset())	minOffset=e.getOffset();
				if(maxOffset>e.getDocument().getTextLength()-e.getOffset()-e.getNewLength()) maxOffset=e.getDocument().getTextLength()-e.getOffset()-e.getNewLength();
				
			}
			// Cancelling first means the reparse runs only after 500 ms with no further edit, and
			// it reads the bounds as they stand when it runs.
			alarm.cancelAllRequests();

			alarm.addRequest(new Runnable(){
				public void run() {
					PropertiesFileDocument.this.invalidate(minOffset,maxOffset);
				}
			},500);

        }

        public boolean isModified(){
            return modified;
        }

        public void setModified(boolean b){
            modified=b;
        }

		/**
		 * Saves of other documents are ignored; for ours the modified flag is cleared and a saved
		 * event is fired before the save.
		 */
		public void beforeDocumentSaving(Document document) throws VetoDocumentSavingException {
			if(document.equals(propertiesFileDocument.getDocument())){
                propertiesFileDocument.setModified(false);
				firePropertiesFileEditorStateChanged (new PropertiesFileDocumentEvent(this,2));
			} 
		}
        public void beforeFileContentReload(VirtualFile virtualFile,Document document) throws Exception{
        }

        public void fileWithNoDocumentChanged(VirtualFile file) {
        }


        public void fileContentLoaded(VirtualFile virtualFile,Document document) {
        }

        public void fileContentReloaded(VirtualFile virtualFile,Document document) {
        }
    }


}
