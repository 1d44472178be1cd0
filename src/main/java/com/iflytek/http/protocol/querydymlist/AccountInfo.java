/*
 * Represents a user account and the accounts bound to it, built from JSON or an XML pull stream,
 * or copied from a BindInfo or AuthorItem. Lookups such as getCaller, getQQInfo or isSinaExist
 * first test this account's own type, then scan mBindList in order and return the first match.
 * Ring and DIY statuses start as "-1", which the status checks treat as not yet fetched. They are
 * replaced through the two set*Status2 methods, which can also store them in CacheForEverHelper
 * under the caller number.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountInfo extends BindInfo
{
  private static final long serialVersionUID = -1963593261017915679L;
  /**
   * Operator codes held in mOptType; setOptType maps "1", "2" and "3" to MOBILE, UNICOM and
   * TELECOM, and any other text to UNKNOWN.
   */
  public static final int UNKNOWN = 0;
  public static final int MOBILE = 1;
  public static final int UNICOM = 2;
  public static final int TELECOM = 3;
  
  /**
   * Public and replaceable through setBindList, so callers may hold or swap this same list
   * instance; every lookup walks it in insertion order.
   */
  public List<BindInfo> mBindList = new ArrayList<BindInfo>();
  public int mOptType = UNKNOWN;
  /**
   * "-1" marks a status that was never set, while isRingUser2 and isDiyRingUser2 return true only
   * for exactly "1".
   */
  private String mUserRingStatus = "-1";
  private String mUserDiyStatus = "-1";
  /**
   * Changes only through setChargeType; neither parser in this class reads a charge type.
   */
  private String mChargeType = "-1";
  /** 用户的背景图 */
  public String mBgUrl;
  
  public int mEnjoyCount;
  public String mMoney;//余额
  public String mFrezzMoney;//冻结金额

  public AccountInfo()
  {
    super();
  }

  
  /**
   * Unlike parse, this constructor stores "opttype" as whatever integer IntParser returns, without
   * mapping it through setOptType, and it does not read "money" or "frezzmoney".
   */
  public AccountInfo(JSONObject jObj)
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

    if (jObj.containsKey("bgurl"))
    {
      mBgUrl = jObj.getString("bgurl");
    }
    if (jObj.containsKey("usertype"))
    {
      mUserType = jObj.getString("usertype");
    }

    if (jObj.containsKey("bindlist"))
    {
      JSONArray bind = jObj.getJSONArray("bindlist");
      // Each element is cast to JSONObject, so a bindlist holding anything other than objects
      // raises ClassCastException.
      for (Object obj : bind)
      {
        addBindList(new BindInfo((JSONObject) obj));
      }
    }
    if (jObj.containsKey("enjoy"))
    {
      mEnjoyCount = IntParser.parse(jObj.getString("enjoy"));
    }
    if (jObj.containsKey("opttype"))
    {
      mOptType = IntParser.parse(jObj.getString("opttype"));
    }
    
  }

  /**
   * Copies only the five identity fields; the source's mUserType and bind list are not carried
   * over, and the new list starts empty.
   */
  public AccountInfo(BindInfo accountInfo)
  {
    super();
    mId = accountInfo.mId;
    mAccount = accountInfo.mAccount;
    mAccType = accountInfo.mAccType;
    mHeadPicUrl = accountInfo.mHeadPicUrl;
    mNickName = accountInfo.mNickName;
  }
  /**
   * A null authorItem yields an account whose inherited fields are all null.
   */
  public AccountInfo(AuthorItem authorItem)
  {
    super();
    if(authorItem != null){
      mId = authorItem.mUserId;
      mNickName = authorItem.mUserName;
      mHeadPicUrl = authorItem.mUserPic;
    }
  }
  /**
   * Reads events from the parser's current position until the END_TAG matching expectedTag or the
   * end of the document. Each "bindinfo" element goes to BindInfo.parse, which consumes it up to
   * its own closing tag. Its inner "id" or "account" tags therefore never overwrite this account's
   * fields.
   */
  public static AccountInfo parse(XmlPullParser xml, String expectedTag)
      throws IOException, XmlPullParserException
  {
    AccountInfo info = new AccountInfo();

    int event = xml.getEventType();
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

          else if ("bgurl".equalsIgnoreCase(tag))
          {
            info.mBgUrl = XmlFieldReader.readText(xml, tag);
          }
          else if ("bindinfo".equalsIgnoreCase(tag))
          {
            info.addBindList(BindInfo.parse(xml, tag));
          }
          else if ("enjoy".equalsIgnoreCase(tag))
          {
            // setEnjoyCount falls back to 0 on text it cannot parse, while setOptType reduces the
            // text to one of the four operator constants.
            info.setEnjoyCount(XmlFieldReader.readText(xml,tag));
          }
          else if ("opttype".equalsIgnoreCase(tag))
          {
            info.setOptType(XmlFieldReader.readText(xml,tag));
          }  
          else if ("money".equalsIgnoreCase(tag))
          {
            info.mMoney = XmlFieldReader.readText(xml,tag);
          }
          else if ("frezzmoney".equalsIgnoreCase(tag))
          {
            info.mFrezzMoney = XmlFieldReader.readText(xml,tag);
          }
        else if ("usertype".equalsIgnoreCase(tag))
        {
          info.mUserType = XmlFieldReader.readText(xml, tag);
        }
        }
        else if (event == XmlPullParser.END_TAG)
        {
          // Only the closing tag named expectedTag ends the loop; other end tags are passed over.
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

  public void addBindList(BindInfo bindInfo)
  {
    mBindList.add(bindInfo);
  }

  @Override
  public String formatNickName()
  {
    // Falls back to the first bound account, in list order, whose nickname is non-null, and
    // returns null if none has one.
    String nickName = super.formatNickName();
    if (nickName == null)
    {
      final List<BindInfo> bindInfos = mBindList;
      final int count = bindInfos.size();
      for (int i = 0; i < count; i++)
      {
        BindInfo bindInfo = bindInfos.get(i);
        nickName = bindInfo.formatNickName();
        if (nickName != null)
        {
          break;
        }
      }
    }
    
    return nickName;
  }

  public String getBgUrl()
  {
    return mBgUrl;
  }

  /**
   * Looks only at bound accounts, unlike getCallerInfo, which first checks this account itself.
   */
  public BindInfo getBindCallerInfo()
  {
    BindInfo callerInfo = null;

    final Iterator<BindInfo> iter = mBindList.iterator();
    while (iter.hasNext())
    {
      BindInfo bindInfo = iter.next();
      if (bindInfo.isPhoneNumber())
      {
        callerInfo = bindInfo;
        break;
      }
    }

    return callerInfo;
  }

  public List<BindInfo> getBindList()
  {
    return mBindList;
  }

  public BindInfo getBindQQInfo()
  {
    BindInfo qqInfo = null;

    final Iterator<BindInfo> iter = mBindList.iterator();
    while (iter.hasNext())
    {
      BindInfo bindInfo = iter.next();
      if (bindInfo.isQQ())
      {
        qqInfo = bindInfo;
        break;
      }
    }

    return qqInfo;
  }

  public BindInfo getBindSinaInfo()
  {
    BindInfo sinaInfo = null;

    final Iterator<BindInfo> iter = mBindList.iterator();
    while (iter.hasNext())
    {
      BindInfo bindInfo = iter.next();
      if (bindInfo.isSina())
      {
        sinaInfo = bindInfo;
        break;
      }
    }

    return sinaInfo;
  }

  public BindInfo getBindTencentInfo()
  {
    BindInfo tencentInfo = null;

    final Iterator<BindInfo> iter = mBindList.iterator();
    while (iter.hasNext())
    {
      BindInfo bindInfo = iter.next();
      if (bindInfo.isTencent())
      {
        tencentInfo = bindInfo;
        break;
      }
    }

    return tencentInfo;
  }

  /**
   * This account wins when it is a phone account; otherwise the account string of the first bound
   * phone account is returned, or null if there is none. Example: an account of type "4" with
   * bindings of types "2" and then "1" returns the second binding's mAccount.
   */
  public String getCaller()
  {
    String ret = null;

    if (isPhoneNumber())
    {
      ret = mAccount;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isPhoneNumber())
        {
          ret = bindInfo.mAccount;
          break;
        }
      }
    }

    return ret;
  }

  /**
   * May return this object itself, so changes made through the result also change this account.
   */
  public BindInfo getCallerInfo()
  {
    BindInfo callerInfo = null;
    if (isPhoneNumber())
    {
      callerInfo = this;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isPhoneNumber())
        {
          callerInfo = bindInfo;
          break;
        }
      }
    }
    
    return callerInfo;
  }
  
  public String getChargeType()
  {
    return mChargeType;
  }

  public String getDiyRingUser2()
  {
    return mUserDiyStatus;
  }

  /**
   * Same order as getCaller: this account first, then the first bound match found by
   * getBindQQInfo.
   */
  public String getQQAccount()
  {
    String account = null;

    if (isQQ())
    {
      account = mAccount;
    }
    else
    {
      BindInfo qqInfo = getBindQQInfo();
      if (qqInfo != null)
      {
        account = qqInfo.mAccount;
      }
    }

    return account;
  }

  public BindInfo getQQInfo()
  {
    BindInfo qqInfo = null;
    if (isQQ())
    {
      qqInfo = this;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isQQ())
        {
          qqInfo = bindInfo;
          break;
        }
      }
    }
    
    return qqInfo;
  }

  public String getRingUser2()
  {
    return mUserRingStatus;
  }

  public String getSinaAccount()
  {
    String account = null;

    if (isSina())
    {
      account = mAccount;
    }
    else
    {
      BindInfo sinaInfo = getBindSinaInfo();
      if (sinaInfo != null)
      {
        account = sinaInfo.mAccount;
      }
    }

    return account;
  }
  
  public BindInfo getSinaInfo()
  {
    BindInfo sinaInfo = null;
    if (isSina())
    {
      sinaInfo = this;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isSina())
        {
          sinaInfo = bindInfo;
          break;
        }
      }
    }
    
    return sinaInfo;
  }
  
  public String getTencentAccount()
  {
    String account = null;

    if (isTencent())
    {
      account = mAccount;
    }
    else
    {
      BindInfo tencentInfo = getBindTencentInfo();
      if (tencentInfo != null)
      {
        account = tencentInfo.mAccount;
      }
    }

    return account;
  }
  
  public BindInfo getTencentInfo()
  {
    BindInfo tencentInfo = null;
    if (isTencent())
    {
      tencentInfo = this;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isTencent())
        {
          tencentInfo = bindInfo;
          break;
        }
      }
    }
    
    return tencentInfo;
  }

  /**
   * True only for exactly "1", compared after the trim done in setUserDIYRingStatus2; "-1" and
   * every other value read as false.
   */
  public boolean isDiyRingUser2()
  {
    final String status = mUserDiyStatus;
    return "1".equals(status);
  }

  // 是否没获取彩铃状态
  public boolean isNotGetDiyringStatus()
  {
    final String status = mUserDiyStatus;
    return "-1".equals(status);
  }

  public boolean isPhoneNumExist()
  {
    boolean exist = false;

    if (isPhoneNumber())
    {
      exist = true;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isPhoneNumber())
        {
          exist = true;
          break;
        }
      }
    }

    return exist;
  }

  public boolean isQQExist()
  {
    boolean exist = false;

    if (isQQ())
    {
      exist = true;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isQQ())
        {
          exist = true;
          break;
        }
      }
    }

    return exist;
  }

  public boolean isRingUser2()
  {
    final String status = mUserRingStatus;
    return "1".equals(status);
  }
  
  /**
   * 当前用户是否绑定了新浪微博账号
   */
  public boolean isSinaExist()
  {
    boolean exist = false;

    if (isSina())
    {
      exist = true;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isSina())
        {
          exist = true;
          break;
        }
      }
    }

    return exist;
  }
  
  /**
   * 当前用户是否绑定了腾讯微博账号
   */
  public boolean isTencentExist()
  {
    boolean exist = false;

    if (isTencent())
    {
      exist = true;
    }
    else
    {
      final Iterator<BindInfo> iter = mBindList.iterator();
      while (iter.hasNext())
      {
        BindInfo bindInfo = iter.next();
        if (bindInfo.isTencent())
        {
          exist = true;
          break;
        }
      }
    }

    return exist;
  }

  // 获取用户彩铃状态正常或者失败都算是正常
  public boolean isUserRingStatusValid()
  {
    // Any value other than "-1" counts as valid, including "0" and values that are not numbers.
    boolean valid = true;

    if ("-1".equals(mUserRingStatus))
    {
      valid = false;
    }

    return valid;
  }

  public void setBgUrl(String bgUrl)
  {
    mBgUrl = bgUrl;
  }

  /**
   * Replaces the list reference without copying entries; a null list makes every later lookup over
   * mBindList throw NullPointerException.
   */
  public void setBindList(List<BindInfo> bindList)
  {
    this.mBindList = bindList;
  }

  public void setChargeType(String chargeType)
  {
    this.mChargeType = chargeType;
  }

  /**
   * Integer.parseInt rejects null, blank and out-of-range text, and each such case resets the
   * count to 0 instead of throwing. Example: "12" gives 12, and "12a" gives 0.
   */
  public void setEnjoyCount(String enjoy)
  {
    try
    {
      mEnjoyCount = Integer.parseInt(enjoy);
    }
    catch (Exception e)
    {
      mEnjoyCount = 0;
    }
  }
  public void setOptType(String oType)
  {
    // oType must not be null, since equalsIgnoreCase is called on it. Example: "2" gives UNICOM,
    // and "5" gives UNKNOWN.
    if (oType.equalsIgnoreCase("1"))
    {
      mOptType = MOBILE;
    }
    else if (oType.equalsIgnoreCase("2"))
    {
      mOptType = UNICOM;
    }
    else if (oType.equalsIgnoreCase("3"))
    {
      mOptType = TELECOM;
    }
    else
    {
      mOptType = UNKNOWN;
    }
  }
  /**
   * 设置个性化彩铃状态
   * 
   * @param isPatch 是否写入缓存
   */
  public boolean setUserDIYRingStatus2(String value, boolean isPatch, Context context)
  {
    Logger.error("dev_log", "保存用户个性化彩铃状态");
    
    boolean flag = false;

    // A value that StringUtils.isEmpty rejects leaves the status, cache and broadcast untouched
    // and returns false.
    if (!StringUtils.isEmpty(value))
    {
      // Stored trimmed, so " 1 " is saved as "1" and isDiyRingUser2 then returns true.
      mUserDiyStatus = value.trim();
      if (isPatch)
      {
        // The cache key comes from getCaller, which is null when neither this account nor any
        // binding is a phone account.
        CacheForEverHelper.saveDyStatus(getCaller(), mUserDiyStatus);
      }
      if (context != null) {
        Logger.error("dev_log", "保存用户个性化彩铃状态，并发送广播");
        // A null context skips the "diy_status_changed" broadcast, but the status is still set and
        // true is returned.
        context.sendBroadcast(new Intent("diy_status_changed"));
      }
      flag = true;
    }

    return flag;
  }

  /**
   * 设置彩铃状态
   * 
   * @param isPatch 是否写入缓存
   */
  public boolean setUserRingStatus2(String value, boolean isPatch)
  {
    Logger.error("dev_log", "保存用户彩铃状态");
    
    boolean flag = false;

    // Follows the same rules as the DIY setter, but has no broadcast step.
    if (!StringUtils.isEmpty(value))
    {
      mUserRingStatus = value.trim();
      if (isPatch)
      {
        // The cache key is getCaller(), resolved at the moment of the call.
        CacheForEverHelper.saveRingStatus(getCaller(), mUserRingStatus);
      }
      flag = true;
    }

    return flag;
  }
}
