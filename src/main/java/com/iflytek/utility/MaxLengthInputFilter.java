/*
 * Limits an Android text field to maxLength units, counted as words, bytes or chars depending on
 * countMode. It also strips characters matching the inherited pattern. filter works out the text
 * as it would be without the replaced range and rejects all input once that text is at or over the
 * limit. Otherwise it appends the cleaned input and cuts chars from the end until the result fits.
 * A toast about the limit shows only after the Handler turns tipEnabled on, half a second after
 * construction.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.diytransform7.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使输入框输入定长字符串或字数。<br>
 * <br>
 *
 * <br>
 *
 */
public class MaxLengthInputFilter extends AbstractInputFilter
{
    /**
     * 最大长度。
     */
    protected int maxLength = 10;
    
    /**
     * 字数计算方法。
     */
    protected int countMode = 2;
    
    /**
     * Context。
     */
    protected Context context;
    
    /**
     * 是否允许Tip提示。
     */
    private boolean tipEnabled = false;
    
    /**
     * 构造函数
     *
     * @param context
     */
    public MaxLengthInputFilter(Context context)
    {
        // The handler field is initialized before this body runs even though it is declared later.
        // Handler() binds to the current thread's Looper, so the filter must be built on a thread
        // that has one, such as the UI thread.
        this.context = context;
        
        // 启动0.5秒的计时,到时后打开长度Tip开关
        handler.sendEmptyMessageDelayed(0, 500);
    }
    
    /**
     * 字符串长度计算。
     *
     * @param str
     * @return
     */
    private int countLength(String str)
    {
        int len;
        // Mode 1 counts words and mode 2, the default, counts bytes through ByteLengthUtils; any
        // other value counts chars.
        if (countMode == 1)
        {
            len = ByteLengthUtils.getWordCount(str);
        }
        else if (countMode == 2)
        {
            len = ByteLengthUtils.getByteLength(str);
        }
        else
        {
            len = str.length();
        }
        
        return len;
    }
    
    /**
     * 按长度截取字符串。
     *
     * @param str
     *            待截取字符串
     * @param length
     *            长度
     * @return 截取后字符串
     */
    protected String truncate(String str, int length)
    {
        String tmp = str;
        if (StringUtils.isEmpty(tmp))
        {
            return "";
        }
        
        if (countLength(tmp) > length)
        {
            // 出现Tip提示
            if (tipEnabled)
            {
                String tip = String.format(context.getString(R.string.max_input_tip), maxLength);
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }

            boolean b = true;
            while (b)
            {
                // Removes one char at a time from the end and recounts after each cut, stopping at
                // the first length whose count is within the limit.
                tmp = tmp.substring(0, tmp.length() - 1);
                if (countLength(tmp) <= length)
                {
                    b = false;
                }
            }
        }
        
        return tmp;
    }
    
    /**
     * 设置最大字符数。
     *
     * @param maxChars
     */
    public void setMaxLength(int maxChars)
    {
        this.maxLength = maxChars;
    }
    
    /**
     * 设置是否显示限制长度的提示。
     *
     * @param tipEnabled
     */
    public void setTipEnabled(boolean tipEnabled)
    {
        this.tipEnabled = tipEnabled;
    }
    
    /* (非 Javadoc)
     * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String curText = "";
        CharSequence output = "";
        if (dest != null)
        {
            // This is dest with the range dstart..dend removed, i.e. the text that stays after
            // this edit, so replacing a selection frees its length first.
            curText = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        }
        
        if (source == null)
        {
            source = "";
        }
        
        int curLen = countLength(curText);
        
        if (curLen > maxLength)
        {
            // 已超长，直接返回空
            if (tipEnabled)
            {
                String tip = String.format(context.getString(R.string.max_input_tip), maxLength);
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
            
            output = "";
        }
        else if (curLen == maxLength)
        {
            // Input is refused at exactly the limit, and the tip shows only when something
            // non-empty was typed. Returning empty text still lets deletions through, because the
            // replaced range is removed either way.
            if (tipEnabled && countLength(source.toString()) > 0)
            {
                String tip = String.format(context.getString(R.string.max_input_tip), maxLength);
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
            
            output = "";
        }
        else
        {
            // 过滤
            String sourceInput = source.toString();
            // Characters matching the pattern are removed only from the new input, never from the
            // text already present.
            Pattern p = Pattern.compile(this.pattern);
            Matcher m = p.matcher(sourceInput);
            
            output = m.replaceAll("");
            if (trimInput)
            {
                output = output.toString().trim();
            }
            
            String subStr = truncate(curText + output.toString(), maxLength);
            // Removes the first literal occurrence of curText, leaving only the accepted new part.
            // Counting one unit per char, curText 'abc', input 'defgh' and limit 5 give 'abcde',
            // so the output is 'de'.
            output = subStr.replaceFirst(Pattern.quote(curText), "");
        }
        
        return output;
    }
    
    /**
     * 收到延时消息后打开提示开关。
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Message 0 is the one posted by the constructor; until it arrives, over-long
                    // input is cut without a toast.
                    tipEnabled = true;
                    break;
                
                default:
                    break;
            }
        }
    };
}
