/*
 * QR-scan login response: an identityId plus a nested terminal type with desc.
 */
package com.zalvino.student.api.jp3.entity;

public class ResponseQRScanLogin {
    public TerminalType terminalType;
    public String identityId;

    public static class TerminalType {
        public String desc;
    }
}
