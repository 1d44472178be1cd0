/*
 * Builds a ProtocolRequest for a protocol and acts as its success and error listener, turning both
 * outcomes into one ResponseCallback call with the result, the protocol code and an error flag.
 * The constructor first calls prepareRequest on the protocol, then picks the HTTP method. An
 * EncryptedProtocol uses GET only when its requestMode is 0. Any other protocol uses GET when its
 * body is empty and POST otherwise. The request is only built here; the caller must submit it.
 */
package com.iflytek.http.protocol;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utility.StringUtils;

public class RequestDispatcher implements Response.ErrorListener,
        Response.Listener<BaseResult>
{
    public static interface ResponseCallback
    {
        public void onVolleyResponse(BaseResult result, int requestCode,
                boolean error);
    }

    private ResponseCallback callback;

    private ProtocolRequest request;

    private RequestProtocol protocol;

    public RequestDispatcher(RequestProtocol p, ResponseCallback callback)
    {
        this.callback = callback;
        this.protocol = p;
        // With a null protocol no request is built, and dispatch returns null.
        if (protocol != null)
        {
            protocol.prepareRequest();
            if (p instanceof EncryptedProtocol)
            {
                EncryptedProtocol ep = (EncryptedProtocol) p;
                if (ep.requestMode == 0)
                {
                    request = new ProtocolRequest(Request.Method.GET, protocol, this,
                            this);
                }
                else
                {
                    request = new ProtocolRequest(protocol, this, this);
                }
            }
            else if (StringUtils.isEmpty(protocol.getBody()))
            {
                request = new ProtocolRequest(Request.Method.GET, protocol, this, this);
            }
            else
            {
                request = new ProtocolRequest(protocol, this, this);
            }
        }
    }

    public static ProtocolRequest dispatch(RequestProtocol p, ResponseCallback callback)
    {
        // The dispatcher itself stays reachable only through the request, which holds it as both
        // listeners.
        return new RequestDispatcher(p, callback).request;
    }
        
    @Override
    public void onErrorResponse(VolleyError error)
    {
        if (callback != null)
        {
            // An error reports a null result with the error flag set.
            callback.onVolleyResponse(null,
                    protocol != null ? protocol.protocolCode : -1, true);
        }
    }

    @Override
    public void onResponse(BaseResult result)
    {
        if (callback != null)
        {
            callback.onVolleyResponse(result,
                    protocol != null ? protocol.protocolCode : -1, false);
        }
    }

}
