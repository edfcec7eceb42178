/*
 * Checks how XmlResponseParser reads the sign-in server's XML answers, and which error code it
 * sets when an answer cannot be parsed.
 */
package com.mivalio.tallyauthenticationlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlResponseParserTest {

    @Test
    public void verificationCodeOnlyWithStatusOne() {
        // The code is returned only when STATUS is 1; a STATUS of 0 or a null answer gives null.
        assertEquals("abc", XmlResponseParser.getVerificationCode("<R><STATUS>1</STATUS><VERIFICATIONCODE>abc</VERIFICATIONCODE></R>"));
        assertNull(XmlResponseParser.getVerificationCode("<R><STATUS>0</STATUS><VERIFICATIONCODE>abc</VERIFICATIONCODE></R>"));
        assertNull(XmlResponseParser.getVerificationCode(null));
    }

    @Test
    public void sessionResponseGivesTheSessionOrTheCodeAndMessage() {
        // A success gives the status and the session id; a failure gives the status, CODE and MSG,
        // in that order.
        assertArrayEquals(new String[]{"1", "s-1"}, XmlResponseParser.parseSessionResponse("<R><STATUS>1</STATUS><SESSIONID>s-1</SESSIONID></R>"));
        assertArrayEquals(new String[]{"0", "2206", "Locked"},
                XmlResponseParser.parseSessionResponse("<R><STATUS>0</STATUS><CODE>2206</CODE><MSG>Locked</MSG></R>"));
        assertNull(XmlResponseParser.parseSessionResponse(null));
    }

    @Test
    public void unparsableAnswersSetTheirErrorCodes() {
        // Each reader sets its own code, 3 with the text Invalid response for the verification
        // code and 7 for the session answer, for broken XML and an HTML page alike.
        assertNull(XmlResponseParser.getVerificationCode("not xml"));
        assertEquals(3, TallyLoginInterface.getErrorCode());
        assertEquals("Invalid response", TallyLoginInterface.getErrorMessage());
        assertNull(XmlResponseParser.parseSessionResponse("<R><STATUS>"));
        assertEquals(7, TallyLoginInterface.getErrorCode());

        assertNull(XmlResponseParser.getVerificationCode("<html><body>Service unavailable</body></html>"));
        assertEquals(3, TallyLoginInterface.getErrorCode());
        assertNull(XmlResponseParser.parseSessionResponse("<html><body>Service unavailable</body></html>"));
        assertEquals(7, TallyLoginInterface.getErrorCode());
    }
}
