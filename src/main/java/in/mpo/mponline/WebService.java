/*
 * Static SOAP helpers that post to a fixed .asmx endpoint and return the reply as text; the class
 * also serves as the checked exception they throw. Each helper builds a request, calls the method
 * named by SOAP_ACTION plus the method name, and replaces an "anyType{}" reply with a readable
 * message. Any failure, including a null reply, is printed and turned into a new WebService, so
 * callers get either a string or that exception.
 */
package in.mpo.mponline;

import android.annotation.SuppressLint;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The Class WebService.
 */
@SuppressLint("DefaultLocale")
public class WebService extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5062864628278208518L;

	/** The NAMESPACE. */
	private static String NAMESPACE = "http://tempuri.org/";

	/** The URL. */
	private static String URL = "https://portal.example/Portal/AppWebServices/AppAndroid.asmx";

	/** The SOAP_ACTION. */
	private static String SOAP_ACTION = "http://tempuri.org/";

	/**************************************************************************************
	 * 
	 * insertApplication
	 * 
	 ***************************************************************************************/

	public static String insertApplication(String userType,
			String ServiceName, String ApplicationName, String userID,
			String ApplicantName, String MobileNo, String Complaint,
			String ApplicationNo) throws WebService {
		// Properties are added in the order of the method parameters, under the names the service
		// expects.
		SoapObject request = new SoapObject(NAMESPACE, "InsertApplication");
		request.addProperty("userType", userType);
		request.addProperty("ServiceName", ServiceName);
		request.addProperty("ApplicationName", ApplicationName);
		request.addProperty("userID", userID);
		request.addProperty("ApplicantName", ApplicantName);
		request.addProperty("MobileNo", MobileNo);
		request.addProperty("Complaint", Complaint);
		request.addProperty("ApplicationNo", ApplicationNo);

		System.out.println();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		System.out.println("androidHttpTransport::::"
				+ androidHttpTransport.toString());
		try {
			System.out.println("try i ");

			androidHttpTransport.call(SOAP_ACTION + "InsertApplication",
					envelope);

			Object response = envelope.getResponse();

			String resTxt = response.toString();
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";

			}

			return resTxt;
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			System.out.println("exception" + e.getMessage());
		}
		// Reached only through the catch above; the new exception carries no message or cause, so
		// the printed stack trace is the only record of the failure.
		throw new WebService();
	}

	/**************************************************************************************
	 * 
	 * VerifyPayment
	 * 
	 ***************************************************************************************/

	public static String VerifyPayment(String TransactionID)
			throws WebService {

		String resTxt = null;
		// This is the same service method TransactionActivity uses, but it is sent to this class's
		// URL.
		SoapObject request = new SoapObject(NAMESPACE, "CheckTrasnsactionDtls");
		request.addProperty("TransactionID", TransactionID);
		System.out.println();
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		System.out.println("androidHttpTransport::::"
				+ androidHttpTransport.toString());
		try {
			System.out.println("try i ");

			androidHttpTransport.call(SOAP_ACTION + "CheckTrasnsactionDtls",
					envelope);

			Object response = envelope.getResponse();

			resTxt = "null";
			resTxt = response.toString();
			if (resTxt.contains("anyType{}")) {
				resTxt = "No response from server!!";

			}
			return resTxt;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (SocketTimeoutException t) {
			t.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new WebService();
	}
}
