/*
 * Copies one asset from an Android AssetManager to a file path on a background thread and reports
 * the outcome to the Unity object "GameMain". SetData must be called before run, since run reads
 * only the four fields it fills. run sends OnCopyResult with the asset path plus "_1" when the
 * target is written or already exists and may not be overwritten. It sends the path plus "_0" for
 * a missing manager, a directory asset or an I/O error, and a successful copy also sends
 * OnCopyTime with the elapsed whole seconds.
 */
package com.zp.utility;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class copythread implements Runnable {
    /**
     * Typed as Object and cast to AssetManager in run, so a value of another type makes that cast
     * throw.
     */
    Object assets;
    String oldPath;
    String newPath;
    /**
     * When false, an existing file at newPath is left untouched and is still reported as success
     * with "_1".
     */
    boolean bIsOverride;

    public void SetData(Object asset, String oldPath, String newPath, boolean bIsOverride) {
        this.assets = asset;
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.bIsOverride = bIsOverride;
    }

    public void run() {
        //V(1)获取当前系统时间
        long startTime = System.currentTimeMillis();

        //if判断assets是否存在
        if (assets==null){
            Log.v("ZP","AssetManager Is Null");
            //通知Unity复制失败
            UnityPlayer.UnitySendMessage("GameMain","OnCopyResult",oldPath+"_0");
            return;
        }

        AssetManager assetManager=(AssetManager) assets;

        InputStream inputStream=null;
        FileOutputStream fileOutputStream=null;

        //V(2) try拷贝数据
        try {
            //inputStream读取assets资源
            inputStream = assetManager.open(oldPath);

            //如果资源是空，就返回错误
            if (inputStream == null) {
                UnityPlayer.UnitySendMessage("GameMain", "OnCopyResult", oldPath + "_0");
                return;
            }

            //文件资源列表为空才是单个文件；列表大于0说明是文件夹，不复制，关闭流后返回失败
            else if (assetManager.list(oldPath).length == 0) {
                //V(3) 根据newPath设置新文件
                File file = new File(newPath);

                //newPath文件不存在时创建
                if (!file.exists()) {
                    //newPath的上级文件夹
                    File parentDir = file.getParentFile();
                    //上级文件夹不存在就创建
                    if (!parentDir.exists())
                        parentDir.mkdirs();
                    //创建文件
                    file.createNewFile();
                } else {
                    //如果bIsOverride为false,就不复写，发回消息给unity
                    if (!bIsOverride) {
                        UnityPlayer.UnitySendMessage("GameMain", "OnCopyResult", oldPath + "_1");
                        return;
                    }
                    //删除newPath的文件，并重新创建
                    file.delete();
                    file.createNewFile();
                }

                //根据newPath的路径，设置新文件FileOutputStream
                fileOutputStream = new FileOutputStream(file);
                //输出流开写
                byte[] buffer = new byte[1024];
                while (true) {
                    //inputStream读取assets资源
                    int readCount = inputStream.read(buffer);
                    // read returns -1 only at end of stream, and each write uses just readCount
                    // bytes, so a final partial buffer adds no stale bytes from the previous
                    // chunk.
                    if (readCount == -1)
                        break;
                    fileOutputStream.write(buffer, 0, readCount);
                }

                //刷新输出流
                fileOutputStream.flush();
                // Integer division truncates, so a copy taking 1999 ms reports 1.
                long time = (System.currentTimeMillis()-startTime)/1000;

                //发回成功消息
                UnityPlayer.UnitySendMessage("GameMain", "OnCopyResult", oldPath + "_1");

                UnityPlayer.UnitySendMessage("GameMain", "OnCopyTime", oldPath + "--" + time);
                // Returning from inside try still runs the finally block that closes both streams,
                // and skips the "_0" message after it.
                return;
            }
        } catch (IOException ioexception) {
            // An I/O error is only printed; control falls through the finally block and then to
            // the failure message.
            ioexception.printStackTrace();
        }

        finally{
            try{
                //输出流不为空就关闭
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                //输入流不为空就关闭
                if (inputStream != null) {
                    inputStream.close();
                }
            }catch (IOException e){
                // A failure to close is logged but does not change the reported result.
                Log.e("ZP",e.toString());
                e.printStackTrace();
            }
        }

        //文件夹或读写出错，通知Unity复制失败
        UnityPlayer.UnitySendMessage("GameMain", "OnCopyResult", oldPath + "_0");
    }

}
