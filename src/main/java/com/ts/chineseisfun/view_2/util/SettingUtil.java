/*
 * Settings-screen actions: clearing stored files, opening the feedback screen, and checking for an
 * app update. clearCache does nothing unless external storage is mounted. When it is mounted, it
 * empties three folders: the app's external cache dir, qdys/images under the external storage
 * root, and the app's external files dir. updata starts an update check through the Umeng update
 * SDK and reports the result through a listener that removes itself on the first response.
 */
package com.ts.chineseisfun.view_2.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SettingUtil {

    /** 清除缓存 **/
    public static void clearCache(Context context) {
        // 清除缓存
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fileDir = context.getExternalCacheDir(); // 这是/storage/
            // emulated/0/Android/data/包名/cache/
            if (fileDir != null && fileDir.exists() && fileDir.isDirectory()) {
                // Deletion is one level deep: File.delete removes files and empty folders only, so
                // a subfolder that still holds files stays in place.
                for (File item : fileDir.listFiles()) {
                    item.delete();
                }
            }
            File fileqdys = new File(Environment.getExternalStorageDirectory()
                    + "/qdys/images/");
            if (fileqdys != null && fileqdys.exists()
                    && fileqdys.isDirectory()) {
                for (File item : fileqdys.listFiles()) {
                    item.delete();
                }
            }

            // getExternalFilesDir(null) is the root of the app's external files area, so
            // everything the app stored there is removed, not just cache.
            File filecache = context.getExternalFilesDir(null);
            if (filecache != null && filecache.exists()
                    && filecache.isDirectory()) {
                for (File item : filecache.listFiles()) {
                    item.delete();
                }

            }
        }
    }

    /** 意见反馈 **/
    public static void opinionBack(Context context) {
        FeedbackAgent agent = new FeedbackAgent(context);
        agent.startFeedbackActivity();
    }

    /** 检测更新 **/
    public static void updata(final Context mContext) {
        UmengUpdateAgent.forceUpdate(mContext);
        // The listener is registered after forceUpdate; it receives the check's outcome as a
        // status code plus the update details.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                UmengUpdateAgent.setUpdateListener(null); // 应答后释放，不再持有mContext
                // Status codes other than 0 to 3 match no case and produce no message.
                switch (updateStatus) {
                    case 0: // has update

                        // Only the has-update case passes updateInfo on; the dialog is shown on
                        // the Context given to updata.
                        UmengUpdateAgent.showUpdateDialog(mContext,
                                updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }
}
