/*
 * Lets the user change their nickname. The field starts with the current formatted name, and
 * typing is capped by a MaxLengthWatcher. The right button rejects names that are too long,
 * unchanged or blank, each with a toast; otherwise it sends a ModifyUserInfoRequest and shows a
 * loading dialog. On a successful reply with protocol code 117, the current ring statuses are
 * copied onto the returned account info, the account info is stored in the config, and the
 * activity finishes with RESULT_OK. Any other reply or a network error only closes the dialog,
 * with a toast in some cases.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestFactory;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.ByteLengthUtils;
import com.iflytek.utility.MaxLengthWatcher;

public class ModifyNickNameActivity extends CustomBaseActivity implements HttpResponseListener
{
    private EditText nickNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.modify_nickname);
        nickNameInput = ((EditText) findViewById(R.id.edit_user_nickname));
        AccountInfo accountInfo = AppContext.getInstance().getConfigInfo().getAccountInfo();
        nickNameInput.setText(accountInfo.formatNickName());
        // 12 matches the bound that checkNickNameLength applies to the byte length.
        nickNameInput.addTextChangedListener(new MaxLengthWatcher(this, nickNameInput, 12));
        int end = nickNameInput.getText().toString().length();
        try
        {
            // Puts the cursor after the prefilled name; if this fails, the exception is printed
            // and the screen still opens.
            nickNameInput.setSelection(end);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        setTitleText("昵称修改");
        setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onRightButtonClick()
    {
        Editable editable = nickNameInput.getText();
        String input = "";
        if (editable != null)
        {
            input = editable.toString();
            if (input == null)
            {
                input = "";
            }
        }
        // checkNickNameLength returns true when the name is too long and has already shown its
        // toast, so the negation lets only names within the limit continue.
        if (!checkNickNameLength(input))
        {
            // The name is compared with getNickName from the config, while the field was filled
            // from formatNickName.
            if (!input.equals(AppContext.getInstance().getConfigInfo().getNickName()))
            {
                submitNickName(input);
            } else
            {
                Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counts bytes through ByteLengthUtils rather than characters, so the number of characters
     * allowed depends on that count; a null name passes.
     */
    private boolean checkNickNameLength(String nickName)
    {
        if (nickName != null && ByteLengthUtils.getByteLength(nickName) > 12)
        {
            Toast.makeText(this, getString(R.string.outof_rename_num), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void submitNickName(String name)
    {
        // Only the check trims: "  " is rejected, but " ab " is sent with its spaces.
        if (name != null && !"".equals(name.trim()))
        {
            ModifyUserInfoRequest request = new ModifyUserInfoRequest();
            request.setUserId(AppContext.getInstance().getConfigInfo().getUserId());
            request.setNickname(name);

            // Keeps the request in the inherited pendingRequest field; this activity serves both
            // as the context and as the response listener.
            pendingRequest = HttpRequestFactory.createRequest(request, this, request.getBody(),
                    this);
            showLoadingDialog(0, true);
        } else
        {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult baseResult, int protocolCode)
    {
        if (baseResult == null)
        {
            // A null result goes to the base class handling, and no toast or dialog change happens
            // here.
            super.onHttpRequestCompleted(null, protocolCode);
        } else if (117 == protocolCode)
        {
            // The callback may run off the main thread, so the toast and view changes are posted
            // to the UI thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(ModifyNickNameActivity.this, baseResult.getReturnDesc(), Toast.LENGTH_SHORT).show();

                    if (baseResult.requestSuccess())
                    {
                        nickNameInput.setEnabled(false);
                        dismissLoadingDialog();
                        ModifyUserInfoResult result = (ModifyUserInfoResult) baseResult;
                        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
                        // Both statuses are read before the account info is replaced and are
                        // copied onto the new one, so they keep their current values.
                        String userDiyRingStatus2 = configInfo.getUserDiyRingStatus2();
                        String userRingStatus2 = configInfo.getUserRingStatus2();
                        AccountInfo accountInfo = result.getAccountInfo();
                        if (accountInfo != null)
                        {
                            accountInfo.setUserDIYRingStatus2(userDiyRingStatus2, true, ModifyNickNameActivity.this);
                            accountInfo.setUserRingStatus2(userRingStatus2, true);
                        }
                        // This is stored even when the reply carries no account info, and the
                        // config then holds null.
                        configInfo.setAccountInfo(accountInfo);

                        setResult(RESULT_OK);
                        finish();
                    } else
                    {
                        dismissLoadingDialog();
                    }
                }
            });
        } else
        {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onHttpRequestError(int errorType, int protocolCode, String error)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissLoadingDialog();
                Toast.makeText(ModifyNickNameActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }
}
