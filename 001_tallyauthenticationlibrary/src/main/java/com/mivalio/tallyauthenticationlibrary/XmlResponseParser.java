package com.mivalio.tallyauthenticationlibrary;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This is a helper class which takes in server response (XML) and parses it using DOM parser
 */
final class XmlResponseParser {

	/*
	 * This method expects a XML response and returns the String parsed from this XML
	 * The returned string is a verification code
	 * Returns the parsed string on success and null on failure
	 * @param xml
	 * @return String
	 */
	static String getVerificationCode(String xml) {
		
		// Null input returns null without setting an error, since the request step already
		// recorded one.
		if (xml == null)
			return null;
		
		String status = null;
		String verificationCode = null;

		// An unparsable document, or one without a STATUS element, sets error 3 here and error 7
		// in parseSessionResponse.
		Document doc = parseDocument(xml);

		if (doc == null || doc.getElementsByTagName("STATUS").item(0) == null) {
			TallyLoginInterface.setErrorCode(3);
			TallyLoginInterface.setErrorDescription("Invalid response");
			TallyLoginInterface.setResult(null);
			return null;
		}


		// The first STATUS element anywhere in the document is used. "1" means success.
		Node statusElement = doc.getElementsByTagName("STATUS").item(0);
		status = statusElement.getTextContent();

		// Any other status returns null without setting an error code.
		if (status.equalsIgnoreCase("1")) {

			Node verificationElement = doc.getElementsByTagName("VERIFICATIONCODE").item(0);
			verificationCode = verificationElement.getTextContent();
		}

		return verificationCode;
	}

	/*
	 * This method expects a XML response and returns the status with the session ID on success,
	 * or the status with the error code and message otherwise
	 * Returns null if the response could not be parsed
	 * @param xml
	 * @return String[]
	 */
	public static String[] parseSessionResponse(String xml) {
		
		if (xml == null)
			return null;
		
		String status = null;
		String code = null;
		String message = null;
		String sessionId = null;
		String result[] = null;

		Document doc = parseDocument(xml);

		if (doc == null || doc.getElementsByTagName("STATUS").item(0) == null) {

			TallyLoginInterface.setErrorCode(7);
			TallyLoginInterface.setErrorDescription("Invalid response");
			TallyLoginInterface.setResult(null);
			return null;
		}


		Node statusElement = doc.getElementsByTagName("STATUS").item(0);
		status = statusElement.getTextContent();

		// Indicates successful session creation. Expecting a session ID
		if (status.equalsIgnoreCase("1")) {

			Node sessionIdElement = doc.getElementsByTagName("SESSIONID").item(0);
			sessionId = sessionIdElement.getTextContent();
			
			// A success result has 2 elements (status, session ID) and a failure result has 3
			// (status, code, message). Callers must check the status or the length before
			// indexing.
			result = new String[] {status, sessionId};
		}
		else {
			Node codeElement = doc.getElementsByTagName("CODE").item(0);
			Node messageElement = doc.getElementsByTagName("MSG").item(0);

			code = codeElement.getTextContent();
			message = messageElement.getTextContent();
			
			result = new String[] {status, code, message};
		}

		return result;
	}

	/*
	 * This takes the response XML from the server and returns the parsed XML using
	 * DOM parser. Returns null on failure
	 * @param xml
	 * @return Document
	 */
	private static Document parseDocument(String xml) {
		
		Document resultDoc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reject document type declarations where the parser supports it, otherwise do not expand entities
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// Parsing from a character stream means the string's characters are used as-is, not
			// decoded from bytes by the declared encoding.
			is.setCharacterStream(new StringReader(xml));
			resultDoc = db.parse(is);

		}
		catch (ParserConfigurationException e) {

			// All three parse failures are only logged and end with a null return.
			Log.d("AUTHLIB", "Error in parsing xml document : " + e.getMessage());
		} 
		catch (SAXException e) {

			Log.d("AUTHLIB", "Error in parsing xml document : " + e.getMessage());
		} 
		catch (IOException e) {

			Log.d("AUTHLIB", "Error in parsing xml document : " + e.getMessage());
		}

		return resultDoc;
	} 
}
