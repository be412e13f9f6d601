/*
 * Pairs a code sent to the service with a label; toString returns the label, which ArrayAdapter
 * displays.
 */
package in.mpo.mpbse;

public class SpinnerObject {

	private String spnID;
	private String spnValue;
	 
	public SpinnerObject(String spnID, String spnValue) {
		this.spnID = spnID;
		this.spnValue = spnValue;
	}

	public String getId() {
		return spnID;
	}

	public String getValue() {
		return spnValue;
	}

	public String toString() {
		return spnValue;
	}
}
