/*
 * Checks readDataByLocalId and isEngineStartOver against the answers DiagServiceComProtocol builds
 * from the file named by ecu.values: a local ID in the default data, one it lacks, and a file that
 * cannot be opened.
 */
package com.priralio.edc7runuptestservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class KwpDiagServiceTest {
    private final KwpDiagService service = KwpDiagService.instance();

    /**
     * The service is a shared singleton that rereads the data file on each request, so clearing
     * the property keeps the missing-file setting from leaking into later tests.
     */
    @After
    public void useDefaultEcuData() {
        System.clearProperty("ecu.values");
    }

    @Test
    public void positiveAnswerFillsTheBufferAndReturnsOk() {
        KwpDiagServiceMacro.ParaInOutBuf para = new KwpDiagServiceMacro.ParaInOutBuf();

        assertEquals(KwpDiagServiceMacro.ERR_DIAG_OK, service.readDataByLocalId(0x5E, para));
        assertEquals(2, para.inOutBufLength);
        assertArrayEquals(new byte[]{0x01, (byte) 0xF4}, Arrays.copyOf(para.inOutBuf, 2));
        // A positive answer for local ID 0xEC in the default data makes this true.
        assertTrue(service.isEngineStartOver());
    }

    @Test
    public void negativeOrMissingAnswerIsAnError() {
        // The test expects no line for 0x01, so the answer is 0x7F, 0x21 and a reason code.
        assertEquals(KwpDiagServiceMacro.ERR_DIAG_NEGATIVE_RESPONSE,
                service.readDataByLocalId(0x01, new KwpDiagServiceMacro.ParaInOutBuf()));

        System.setProperty("ecu.values", "no-such-file.properties");
        // An unreadable file gives a null answer, reported as ERR_DIAG_READ_DATA_ID rather than a
        // negative response.
        assertEquals(KwpDiagServiceMacro.ERR_DIAG_READ_DATA_ID,
                service.readDataByLocalId(0x5E, new KwpDiagServiceMacro.ParaInOutBuf()));
        assertFalse(service.isEngineStartOver());
    }
}
