/*
 * Sends through an XmlHttpRequest with alternate true, so URLs come from buildV5Url and
 * createGenericParser parses the replies.
 */
package com.iflytek.http.protocol;

public abstract class QpmProtocol extends RequestProtocol {
    protected final String protocolGroup = "qpm";

    protected abstract GenericResultParser createGenericParser();

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, createGenericParser(), true);
    }
}
