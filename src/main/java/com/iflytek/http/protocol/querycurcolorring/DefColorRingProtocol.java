/*
 * Builds the request for the "querydefaultring" service with protocol code 221. getBody wraps the
 * phone number as "phonenum" under the "qsrhparam" name, and createRequest pairs the service name
 * with a parser for the reply.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;

public class DefColorRingProtocol extends RequestProtocol
{
  private String phoneNumber;

  public DefColorRingProtocol(String phoneNumber)
  {
    super();
    this.phoneNumber = phoneNumber;

    serviceName = "querydefaultring";
    protocolCode = 221;
  }

  @Override
  public String getBody()
  {
    ProtocolParams params = new ProtocolParams();
    BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        
    params.addStringParam("phonenum", phoneNumber);

    return blp.build(params, "qsrhparam");
  }

  @Override
  public ResultParser createParser()
  {
    return new DefColorRingParser();
  }

  @Override
  public BaseHttpRequest createRequest()
  {
    // Each call gets a fresh parser through createParser, so separate requests never share parser
    // state.
    return new XmlHttpRequest(serviceName, createParser(), true);
  }

}
