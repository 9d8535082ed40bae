package com.priralio.diagcom.management;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's communication library, the VCI and the EDC7 ECU behind it, none of
 * which can be had here. It answers KWP2000 requests as the ECU would, from a plain data file that
 * maps a local ID to its data bytes, both in hex (stubs/ecu.properties, or the file that the system
 * property ecu.values names): ReadDataByLocalIdentifier (0x21) gets 0x61, the local ID and its
 * bytes; an unknown local ID or service gets 0x7F, the service and a reason code; with no file
 * there is no answer.
 */
public class DiagServiceComProtocol {
    private static final int NRC_SERVICE_NOT_SUPPORTED = 0x11;
    private static final int NRC_REQUEST_OUT_OF_RANGE = 0x31;

    /**
     * Sends a request to the ECU and returns its answer, or null when none comes within timeOut ms.
     */
    public byte[] sendRequest(byte[] request, int timeOut) {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("ecu.values", "stubs/ecu.properties"))) {
            values.load(in);
        } catch (IOException e) {
            return null;
        }
        int service = request[0] & 0xFF;
        if (service != 0x21)
            return new byte[]{0x7F, (byte) service, NRC_SERVICE_NOT_SUPPORTED};
        String data = values.getProperty(String.format("%02X", request[1] & 0xFF));
        if (data == null)
            return new byte[]{0x7F, (byte) service, NRC_REQUEST_OUT_OF_RANGE};
        String[] hex = data.trim().split("\\s+");
        byte[] answer = new byte[2 + hex.length];
        answer[0] = 0x61;
        answer[1] = request[1];
        for (int i = 0; i < hex.length; i++)
            answer[2 + i] = (byte) Integer.parseInt(hex[i], 16);
        return answer;
    }
}
