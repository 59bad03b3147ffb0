/*
 * Sends one request to the URL set by SetRequestUrl and logs whether it completed, while a null or
 * empty URL makes run do nothing.
 */
package com.zp.utility;

import android.util.Log;

import java.net.URL;
import java.net.URLConnection;

public class urlThread implements Runnable{
    private String requestUrl;
    public void SetRequestUrl(String url){
        requestUrl=url;
    }

    @Override
    public void run() {
        Log.e("ZP","开始上传报错："+requestUrl);

        if (requestUrl!=null&&!requestUrl.isEmpty()){
            try{
                URL url=new URL(requestUrl);
                URLConnection connection=url.openConnection();
                connection.connect();
                // Asking for the input stream makes sure the request is actually sent; closing it
                // frees the connection.
                connection.getInputStream().close();
                Log.e("ZP","完成上传报错");
            }catch (Exception e){
                e.printStackTrace();
                Log.e("ZP","上传exception："+e.toString());
            }finally {
                // Clearing the URL means running the same instance again sends nothing until
                // SetRequestUrl is called again.
                requestUrl=null;
            }
        }
    }
}
