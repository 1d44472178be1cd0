/*
 * Holds one account's id, account name, nickname, picture URL, account type and user type, read
 * from either a JSON object or an XML pull stream. The acctype string decides its kind: it matches
 * ACCTYPE_PHONE ("1"), ACCTYPE_TENCENTWEIBO ("2"), ACCTYPE_SINAWEIBO ("3") or ACCTYPE_QQ ("4")
 * through the is* methods. AccountInfo extends this class and keeps a list of these as its bound
 * accounts.
 */
package com.iflytek.http.protocol.querydymlist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindInfo implements Serializable
{
  private static final long serialVersionUID = -3095287162387505014L;

  public static final String ACCTYPE_PHONE = "1";
  public static final String ACCTYPE_TENCENTWEIBO = "2";
  public static final String ACCTYPE_SINAWEIBO = "3";
  public static final String ACCTYPE_QQ = "4";

  public String mId;
  public String mAccount;
  public String mNickName;
  public String mHeadPicUrl;
  public String mAccType;
  public String mUserType;

  public BindInfo()
  {
    super();
  }
  
  /**
   * Only keys present in the object are copied; missing ones stay null, so all four type checks
   * then return false.
   */
  public BindInfo(JSONObject jObj)
  {
    if (jObj.containsKey("id"))
    {
      mId = jObj.getString("id");
    }
    if (jObj.containsKey("account"))
    {
      mAccount = jObj.getString("account");
    }
    if (jObj.containsKey("nickname"))
    {
      mNickName = jObj.getString("nickname");
    }
    if (jObj.containsKey("picurl"))
    {
      mHeadPicUrl = jObj.getString("picurl");
    }
    if (jObj.containsKey("acctype"))
    {
      mAccType = jObj.getString("acctype");
    }

    if (jObj.containsKey("usertype"))
    {
      mUserType = jObj.getString("usertype");
    }
  }
  public static BindInfo parse(XmlPullParser xml, String expectedTag)
      throws IOException, XmlPullParserException
  {
    BindInfo info = new BindInfo();

    int event = xml.getEventType();
    // Starts at the parser's current event and consumes events until the END_TAG named expectedTag
    // (case-insensitive) or the end of the document. Unknown tags are skipped, and a field
    // repeated in the stream keeps the last value read.
    while (event != XmlPullParser.END_DOCUMENT)
    {
      String tag = xml.getName();
      if (tag != null)
      {
        if (event == XmlPullParser.START_TAG)
        {
          if ("id".equalsIgnoreCase(tag))
          {
            info.mId = XmlFieldReader.readText(xml, tag);
          }
          else if ("account".equalsIgnoreCase(tag))
          {
            info.mAccount = XmlFieldReader.readText(xml, tag);
          }
          else if ("nickname".equalsIgnoreCase(tag))
          {
            info.mNickName = XmlFieldReader.readText(xml, tag);
          }
          else if ("picurl".equalsIgnoreCase(tag))
          {
            info.mHeadPicUrl = XmlFieldReader.readText(xml, tag);
          }
          else if ("acctype".equalsIgnoreCase(tag))
          {
            info.mAccType = XmlFieldReader.readText(xml, tag);
          }
          else if ("usertype".equalsIgnoreCase(tag))
          {
            info.mUserType = XmlFieldReader.readText(xml, tag);
          }
        }
        else if (event == XmlPullParser.END_TAG)
        {
          if (expectedTag.equalsIgnoreCase(tag))
          {
            break;
          }
        }
      }

     event = xml.next();
    }

    return info;
  }

  public String formatNickName()
  {
    return mNickName;
  }

  public boolean isDuJiaAccount()
  {
    final String isDujiaAccountFlag = "1";

    final String userType = mUserType;

    // With the constant first, a null user type gives false rather than an exception.
    return (isDujiaAccountFlag.equals(userType));
  }

  
  public boolean isPhoneNumber()
  {
    // Calling equals on the constant makes a null account type return false.
    return ACCTYPE_PHONE.equals(mAccType);
  }

  public boolean isQQ()
  {
    return ACCTYPE_QQ.equals(mAccType);
  }

  public boolean isSina()
  {
    return ACCTYPE_SINAWEIBO.equals(mAccType);
  }

  public boolean isTencent()
  {
    return ACCTYPE_TENCENTWEIBO.equals(mAccType);
  }
}
