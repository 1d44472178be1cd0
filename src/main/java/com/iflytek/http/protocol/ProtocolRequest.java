/*
 * Wraps a RequestProtocol as a Volley request. The constructors take the URL, tag and headers from
 * the protocol; getBody and getHeaders hand them to Volley. parseNetworkResponse copies the reply
 * bytes into a buffer, gunzips them when the protocol reports it is encrypted, logs them and
 * parses them with the protocol's own parser. A successful result carrying a positive money amount
 * is credited to the application. deliverResponse then forwards the result to the listener, and
 * submit queues the request through VolleyHelper.
 */
package com.iflytek.http.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.http.VolleyHelper;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class ProtocolRequest extends Request
{
    private Response.Listener<BaseResult> listener;

    private RequestProtocol protocol;

    /**
     * Set only when fillRequestParams generates an id: a 36-character UUID reduced to 32 hex
     * characters once its four dashes are removed.
     */
    private String requestId;

    /**
     * Null when a non-POST protocol supplies no headers; getHeaders then substitutes an empty map.
     */
    private Map<String, String> headers;

    public ProtocolRequest(int method, RequestProtocol p,
            Response.Listener<BaseResult> listener,
            Response.ErrorListener errorListener)
    {
        super(method, p.getUrl(), errorListener);
        this.listener = listener;
        this.protocol = p;
        // The tag is the protocol code, so every request of one protocol shares a tag for Volley's
        // tag-based lookup or cancelling.
        setTag(Integer.valueOf(protocol.protocolCode));
        // A POST goes through fillRequestParams so a request id is generated when the protocol
        // has no headers. Other methods only forward the protocol's headers, if any.
        if (method == Method.POST)
            fillRequestParams();
        else
        {
            Map<String, String> headers = protocol.getHeaders();
            if (headers != null)
                this.headers = headers;
        }
    }

    /**
     * Always a POST request.
     */
    public ProtocolRequest(RequestProtocol p,
            Response.Listener<BaseResult> listener,
            Response.ErrorListener errorListener)
    {
        super(Method.POST, p.getUrl(), errorListener);
        this.listener = listener;
        this.protocol = p;
        if (this.protocol.noRetry)
        {
            // With noRetry the retry count is 0, so a timed-out request fails at once instead of
            // being resent; the timeout and backoff stay at Volley's defaults.
            setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1f));
        }
        setTag(Integer.valueOf(protocol.protocolCode));
        fillRequestParams();
    }

    /**
     * The protocol's own header map is used as is when present; otherwise a single-entry map is
     * built under key "f" holding a freshly generated request id.
     */
    private void fillRequestParams()
    {
        Map<String, String> headers = protocol.getHeaders();
        if (headers != null)
            this.headers = headers;
        else
        {
            requestId = UUID.randomUUID().toString();
            requestId = requestId.replace("-", "");
            Map<String, String> header = new HashMap<String, String>();

            header.put("f", requestId);
            this.headers = header;
        }
    }

    /**
     * Returns null when there is no protocol, when the protocol gives no parser, or when parsing
     * throws an XML or IO error; these errors are printed, not rethrown.
     */
    private BaseResult parseResult(ByteArrayOutputStream data)
    {
        BaseResult result = null;
        if (protocol != null)
        {
            ResultParser parser = protocol.createParser();
            if (parser != null)
            {
                try
                {
                    result = parser.parse(data);
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected Response<BaseResult> parseNetworkResponse(
            NetworkResponse response)
    {
        ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
        BaseResult item = null;
        try
        {
            // The reply is copied into a ByteArrayOutputStream because both GzipUtils.decompress
            // and the parser take that type.
            decompressed.write(response.data);

            if (protocol != null && protocol.isEncrypted())
            {
                try
                {
                    // If decompression throws, the assignment never happens and the buffer keeps
                    // the raw bytes, which are then parsed as they are.
                    decompressed = GzipUtils.decompress(decompressed);
                }
                catch (IOException e)
                {
                }
            }
            Logger.error("somusic", "返回包:" + decompressed.toString());
            // 解析结果
            item = parseResult(decompressed);

            // Protocol code 229 is left out of money crediting; any other code, or a missing
            // protocol, credits mAddMoney when the request succeeded and the amount is above zero.
            if (this.protocol == null
                    || this.protocol.protocolCode != 229)
            {
                if (item.requestSuccess() && item.mAddMoney > 0)
                {
                    MyApplication.getInstance().addMoney(item.mAddMoney);
                }
            }

            decompressed.flush();
        }
        catch (Exception e)
        {
            // Any failure while copying, parsing or crediting is only printed, and item keeps
            // whatever value it had reached, possibly null.
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the success path and the failure path.
            StreamUtil.close(decompressed);
        }

        // Volley always receives a success here, so a parse failure reaches the listener as a null
        // BaseResult rather than through the error listener; cache metadata comes from the
        // response headers.
        return Response.success(item,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverResult(BaseResult response)
    {
        if (listener != null)
        {
            listener.onResponse(response);
        }
    }

    @Override
    protected void deliverResponse(Object response)
    {
        // The cast holds because parseNetworkResponse only produces a BaseResult or null.
        deliverResult((BaseResult) response);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        // Never returns null, even when no headers were set.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    public byte[] getBody()
    {
        byte[] data = null;
        if (protocol != null)
            data = protocol.getBodyBytes();
        return data;
    }

    /**
     * Returns this so a caller can build, queue and keep the request in one expression.
     */
    public ProtocolRequest submit()
    {
        VolleyHelper.addRequest(this);
        return this;
    }

}
