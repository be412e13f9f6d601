/*
 * Holds the six fields of a duplicate-document request so they can be put into an Intent as a
 * Parcelable. The first constructor builds it from values; CREATOR and the Parcel constructor
 * rebuild it from a parcel. writeToParcel and readFromParcel must handle the fields in the same
 * order.
 */
package in.mpo.mpbse;

import android.os.Parcel;
import android.os.Parcelable;

public class Struct_DuplicateReqst implements Parcelable {
	// Member variable(s)
	private String _RollNo, _CentCode, _PassYear, _ExamType, _DocType,
			_ClassName;

	/**
	 * Android uses this static creator to rebuild instances, one through the Parcel constructor
	 * and arrays through newArray.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public Struct_DuplicateReqst createFromParcel(Parcel in) {
			return new Struct_DuplicateReqst(in);
		}

		public Struct_DuplicateReqst[] newArray(int size) {
			return new Struct_DuplicateReqst[size];
		}
	};

	/*
	 * Constructor(s)
	 */
	public Struct_DuplicateReqst(String RollNo, String CentCode, String PassYear,
			String ExamType, String DocType, String ClassName) {
		this._RollNo = RollNo;
		this._CentCode = CentCode;
		this._PassYear = PassYear;
		this._ExamType = ExamType;
		this._DocType = DocType;
		this._ClassName = ClassName;
	}

	public Struct_DuplicateReqst(Parcel in) {
		readFromParcel(in);
	}

	/*
	 * Getter(s)
	 */

	public String get_RollNo() {
		return _RollNo;
	}

	public String get_CentCode() {
		return _CentCode;
	}

	public String get_PassYear() {
		return _PassYear;
	}

	public String get_ExamType() {
		return _ExamType;
	}

	public String get_DocType() {
		return _DocType;
	}

	public String get_ClassName() {
		return _ClassName;
	}

	@Override
	public String toString() {
		return "StDetails";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in readFromParcel; swapping two lines
		// would put, for example, the centre code into the roll number.
		dest.writeString(_RollNo);
		dest.writeString(_CentCode);
		dest.writeString(_PassYear);
		dest.writeString(_ExamType);
		dest.writeString(_DocType);
		dest.writeString(_ClassName);
	}

	private void readFromParcel(Parcel in) {

		_RollNo = in.readString();
		_CentCode = in.readString();
		_PassYear = in.readString();
		_ExamType = in.readString();
		_DocType = in.readString();
		_ClassName = in.readString();
	}

}
