/*
 * Pairs a spinner entry's id with its displayed value; toString returns the value, so adapters
 * show it while getId supplies the key.
 */
package in.mpo.mponline;

/**
 * The Class SpinnerObjectF.
 */
class SpinnerObjectF {

	/** The spnID. */
	private String spnID;

	/** The spnvalue. */
	private String spnvalue;

	public SpinnerObjectF(String spnID, String spnvalue) {
		this.spnID = spnID;
		this.spnvalue = spnvalue;
	}

	public String getId() {
		return spnID;
	}

	public String getValue() {
		return spnvalue;
	}

	@Override
	public String toString() {
		return spnvalue;
	}
}
