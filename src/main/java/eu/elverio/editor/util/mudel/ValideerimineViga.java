/*
 * Plain holder for one XML validation error: a message plus the location fields publicId,
 * systemId, lineNumber and columnNumber, each with its own setter and getter. Nothing is checked
 * or derived; numbers left unset stay 0 and strings stay null.
 */
package eu.elverio.editor.util.mudel;

/**
 * XML valideerimisel leitud viga: teade ja asukoht.
 */
public class ValideerimineViga {
	private String message;
	private String publicId;
	private String systemId;
	private int lineNumber;
	private int columnNumber;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public String getPublicId() {
		return publicId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}
}
