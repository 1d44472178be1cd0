/*
 * Paged request for service q_revbs with code 249; it builds its body from the page id and page
 * number and parses replies with RevbResultParser.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.IntParser;

public class RevbProtocol extends PagedProtocol {
	public RevbProtocol()
	{
		serviceName = "q_revbs";
		protocolCode = 249;
	}
	
	@Override
	public String getBody() {
		BusinessLogicalProtocol bli = new BusinessLogicalProtocol();
		// The page value goes through IntParser before the paged body is built under the qpm tag.
		return bli.buildPagedBody(null, "qpm", getPageId(), IntParser.parse(getPage()), null);
	}
	
	@Override
    public BaseHttpRequest createRequest()
    {
    	return null;
    }
	
	@Override
	public ResultParser createParser()
	{
		return new RevbResultParser();
	}
}
