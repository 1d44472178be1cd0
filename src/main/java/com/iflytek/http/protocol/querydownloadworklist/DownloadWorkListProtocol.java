/*
 * Builds a paged request for "querydownloadworklist" with protocol code 147. It sends the resource
 * id and ring type, together with the page number, page size and page id inherited from
 * PagedProtocol, and hands the reply to QueryUserActivityParser.
 */
package com.iflytek.http.protocol.querydownloadworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class DownloadWorkListProtocol extends PagedProtocol
{
  private String resourceId;
  private String ringType;

  public DownloadWorkListProtocol(String resourceId, String ringType)
  {
    super();
    this.resourceId = resourceId;
    this.ringType = ringType;
    protocolCode = 147;
    serviceName = "querydownloadworklist";
  }

  @Override
  public String getBody()
  {
    ProtocolParams params = new ProtocolParams();

    params.addStringParam("id", resourceId);
    params.addStringParam("page", getPage());
    params.addStringParam("pagesize", getPageSize());
    params.addStringParam("pgid", getPageId());
    params.addStringParam("ringtype", ringType);

    // build is called here without a root name, unlike DefColorRingProtocol, which passes
    // "qsrhparam".
    return new BusinessLogicalProtocol().build(params);
  }

  @Override
  public BaseHttpRequest createRequest()
  {
    return new XmlHttpRequest(serviceName, new QueryUserActivityParser());
  }

}
