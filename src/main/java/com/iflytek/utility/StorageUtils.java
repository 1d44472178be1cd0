/*
 * Checks external storage before use: getAvailableStorageSize reports the free bytes in the
 * external storage directory, and the two check methods read the mount state and can show a Toast
 * saying why storage cannot be used.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.iflytek.diytransform7.R;

import java.io.File;

public class StorageUtils {
	public static final long getAvailableStorageSize() {
		final File sdcardDir = Environment.getExternalStorageDirectory();
		final StatFs stat = new StatFs(sdcardDir.getPath());
		// Free bytes are block size times available blocks. Both are held as long, so the product
		// is computed in long; for example, 4096-byte blocks times 1000 blocks gives 4096000.
		final long blockSize = stat.getBlockSize();
		final long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}
	
	/**
	 * 检查外部存储是否可用
	 * @param context 用于显示Toast提示
	 * @return 外部存储是否已挂载且有剩余空间
	 */
	public static final boolean checkStorageAvailable(Context context) {
		boolean result = true;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A full card counts as unavailable even though it is mounted.
			if (getAvailableStorageSize() <= 0) {		//容量满
				result = false;
				Toast.makeText(context, R.string.sd_no_storage_tips, Toast.LENGTH_LONG).show();	//提示用户
			}
			
		} else {				//没有挂载成功
			result = false;
			
			Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG).show();	//提示用户装载SD卡
		}
		
		return result;
	}
	
	/**
	 * 检查外部存储是否已挂载
	 * @param context 用于显示Toast提示
	 * @param toast 未挂载时是否显示Toast提示
	 * @return 外部存储是否已挂载
	 */
	public static final boolean checkStorageMounted(Context context, boolean toast) {
		boolean result = true;
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {		//没有挂载成功
			result = false;
			
			if (toast) {	//提示用户装载SD卡
				Toast.makeText(context, R.string.sd_check_tips, Toast.LENGTH_LONG).show();
			}
		}
		
		return result;
	}
}
