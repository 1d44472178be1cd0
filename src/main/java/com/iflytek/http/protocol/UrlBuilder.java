/*
 * Composes request URLs from a base URL that a BaseUrlProvider supplies on every call, so a
 * changed base takes effect for the next URL built. Versioned service URLs take the form
 * version/serviceName, with the "DiyRing31ClientProxyService/" segment removed from the base, and
 * may carry a query string built from ProtocolParams. The .aspx and v5 endpoints carry t= plus
 * optional zipup and zipdown flags. The remaining builders each pass a fixed page name to
 * buildAspxUrl.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UrlBuilder
{

    private BaseUrlProvider baseUrlProvider;

    public interface BaseUrlProvider
    {
        public String getBaseUrl();

    }

    public UrlBuilder(BaseUrlProvider provider)
    {
        baseUrlProvider = provider;
        // A null provider is rejected up front, so the other methods call it without checks.
        if (baseUrlProvider == null)
            throw new IllegalArgumentException("参数错误");
    }

    private String getBaseUrl()
    {
        return baseUrlProvider.getBaseUrl();
    }

    public String buildServiceUrl(String serviceName, String version)
    {
        StringBuilder url = new StringBuilder();
        String baseUrl = getBaseUrl();
        // A null base yields just "version/serviceName". Otherwise the proxy segment is stripped:
        // a base of a/DiyRing31ClientProxyService/ with version v1 and service x gives a/v1/x.
        if (baseUrl != null)
            url.append(baseUrl.replace("DiyRing31ClientProxyService/", ""));
        url.append(version).append("/").append(serviceName);
        return url.toString();
    }

    public String buildUrlWithParams(String version, String serviceName,
            ProtocolParams params)
    {
        StringBuilder url = new StringBuilder();
        url.append(getBaseUrl().replace("DiyRing31ClientProxyService/", ""))
                .append(version).append("/").append(serviceName);
        if (params != null)
        {
            ArrayList<ProtocolParams.ProtocolParam> p = params.getParams();
            boolean first = true;
            // Only values that pass StringUtils.isNotEmpty are written. The first kept parameter
            // opens the query with ? and later ones join with &, so params a=1, b, c=3 with b
            // rejected give ...?a=1&c=3.
            for (int i = 0; i < p.size(); ++i)
            {
                ProtocolParams.ProtocolParam param = p.get(i);
                String value = param.Value;
                if (StringUtils.isNotEmpty(value))
                {                  
                    if (first)
                    {
                        first = false;
                        url.append("?");
                    }
                    else
                    {
                        url.append("&");
                    }
                    url.append(param.Name).append("=").append(value);
                }
            }
        }
        return url.toString();
    }
    
    public String buildAspxUrl(String serviceName, String ts, boolean zipup,
            boolean zipdown)
    {
        StringBuilder url = new StringBuilder();
        // Here the base is used as is, proxy segment included.
        url.append(getBaseUrl());
        url.append(serviceName).append(".aspx?");
        
        // t always comes first, so each flag can start with &. Service login, ts 123, zipup true
        // and zipdown false give base + login.aspx?t=123&zipup=1.
        url.append("t=").append(ts);
        if (zipup)
            url.append("&zipup=1");
        if (zipdown)
            url.append("&zipdown=1");
        return url.toString();
    }

    public String buildConfigUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("config", ts, zipup, zipdown);
    }

    /**
     * Uses the same query layout as buildAspxUrl, but under a v5/ path with no .aspx suffix.
     */
    public String buildV5Url(String action, String ts, boolean zipup,
            boolean zipdown)
    {
        StringBuilder url = new StringBuilder();

        url.append(getBaseUrl());
        url.append("v5/").append(action);
        url.append("?t=").append(ts);
        if (zipup)
            url.append("&zipup=1");
        if (zipdown)
            url.append("&zipdown=1");
        return url.toString();
    }

    /**
     * Each wrapper from here on differs only in the page name it passes to buildAspxUrl.
     */
    public String buildOpenRingUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("OpenRingOrDiyRing", ts, zipup, zipdown);
    }

    public String buildLoginUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("login", ts, zipup, zipdown);
    }

    public String buildUserAdviceUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("useradvice", ts, zipup, zipdown);
    }

    public String buildDiyRingByTtsUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("diyringbytts", ts, zipup, zipdown);
    }

    public String buildGetTimeUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("gettime", ts, zipup, zipdown);
    }

    public String buildQueryCategoryUrl(String ts, boolean zipup,
            boolean zipdown)
    {
        return buildAspxUrl("querycategory", ts, zipup, zipdown);
    }

    public String buildModifyUserInfoUrl(String ts, boolean zipup,
            boolean zipdown)
    {
        return buildAspxUrl("modifyuserinfo", ts, zipup, zipdown);
    }

    public String buildQueryUserInfoUrl(String ts, boolean zipup,
            boolean zipdown)
    {
        return buildAspxUrl("queryuserinfo", ts, zipup, zipdown);
    }

    public String buildQueryResPageUrl(String ts, boolean zipup, boolean zipdown)
    {
        return buildAspxUrl("queryrespage", ts, zipup, zipdown);
    }    
}
