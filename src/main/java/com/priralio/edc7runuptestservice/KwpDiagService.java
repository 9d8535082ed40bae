package com.priralio.edc7runuptestservice;

import com.priralio.diagcom.management.DiagServiceComProtocol;

/**
 * KWP2000 diagnostic services of the EDC7 ECU, sent through the VCI's communication protocol.
 */
class KwpDiagService {
    private static final int SID_READ_DATA_BY_LOCAL_ID = 0x21;
    private static final int POSITIVE_RESPONSE_OFFSET = 0x40;
    private static final int NEGATIVE_RESPONSE = 0x7F;
    /**
     * The first run-up result, which the ECU holds only after the engine start is over.
     */
    private static final int LID_FIRST_RUN_UP_RESULT = 0xEC;

    private static KwpDiagService sInstance = null;

    private final DiagServiceComProtocol mComProtocol = new DiagServiceComProtocol();

    /**
     * Lazily made and shared; synchronized so two callers cannot each create an instance with its
     * own protocol.
     */
    static synchronized KwpDiagService instance() {
        if (sInstance == null)
            sInstance = new KwpDiagService();
        return sInstance;
    }

    /**
     * ReadDataByLocalIdentifier: on a positive answer the data bytes go to the start of
     * para.inOutBuf and their count to para.inOutBufLength.
     */
    synchronized int readDataByLocalId(int localId, KwpDiagServiceMacro.ParaInOutBuf para) {
        byte[] answer = mComProtocol.sendRequest(new byte[]{SID_READ_DATA_BY_LOCAL_ID, (byte) localId},
                KwpDiagServiceMacro.TIME_OUT);
        if (answer == null || answer.length < 2)
            return KwpDiagServiceMacro.ERR_DIAG_READ_DATA_ID;
        // A 0x7F answer to this service has its own error code; any other malformed answer falls
        // through to the check below.
        if ((answer[0] & 0xFF) == NEGATIVE_RESPONSE
                && answer[1] == SID_READ_DATA_BY_LOCAL_ID)
            return KwpDiagServiceMacro.ERR_DIAG_NEGATIVE_RESPONSE;
        // The positive answer must be 0x61 (0x21 + 0x40) and echo the requested local ID, e.g. 61
        // EC ... for EC.
        if (answer[0] != SID_READ_DATA_BY_LOCAL_ID + POSITIVE_RESPONSE_OFFSET || (answer[1] & 0xFF) != localId)
            return KwpDiagServiceMacro.ERR_DIAG_READ_DATA_ID;
        // The first two answer bytes are the service and local ID, so only the rest counts as
        // data.
        para.inOutBufLength = answer.length - 2;
        System.arraycopy(answer, 2, para.inOutBuf, 0, para.inOutBufLength);
        return KwpDiagServiceMacro.ERR_DIAG_OK;
    }

    /**
     * Any failure, including no answer at all, reads as "not over".
     */
    boolean isEngineStartOver() {
        return readDataByLocalId(LID_FIRST_RUN_UP_RESULT, new KwpDiagServiceMacro.ParaInOutBuf())
                == KwpDiagServiceMacro.ERR_DIAG_OK;
    }
}
