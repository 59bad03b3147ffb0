/*
 * Installs itself as the process-wide default handler for uncaught exceptions, appends marker
 * lines and messages to JavaError.txt, and sends the stack trace to an error endpoint as a query
 * string through a urlThread. Init must run first, because it stores the Activity used for the
 * file location and the handler that was in place before. Each exception is passed on to that
 * earlier handler after the upload is started. SetAccount changes the uname value sent with later
 * reports.
 */
package com.zp.utility;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class exceptioncatch implements Thread.UncaughtExceptionHandler {

    private final String ErrorUploadUrl="http://error.game.example/getError.php?";
    private Activity activity;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String account="Login";
    /**
     * Milliseconds the crashing thread sleeps after starting the upload.
     */
    private int requestTimeOut=5000;

    private void RequestHttp(String url){
        SaveToSDCard("uncaughtException---------4444444444");

        urlThread web=new urlThread();
        web.SetRequestUrl(url);
        Thread thread=new Thread(web);
        thread.start();
    }

    /**
     * Appends one UTF-8 line per call, and with no Activity it falls back to the root of shared
     * external storage. Any error is printed and swallowed, so writing this log does not throw
     * into the crash path.
     */
    private void SaveToSDCard(String msg_error){
        try{
            File file;
            if (activity!=null){
                Log.e("ZP", "getFilesDir: " +activity.getApplicationContext().getExternalFilesDir(null));
            }
            if (activity!=null){
                file =new File(activity.getApplicationContext().getExternalFilesDir(null)+"/JavaError.txt");
            }else{
                file=new File(Environment.getExternalStorageDirectory(), "JavaError.txt");
            }

            if(!file.exists()){
                file.createNewFile();
            }
            try (FileOutputStream out =new FileOutputStream(file,true)) {
                out.write((msg_error + "\n").getBytes("UTF-8"));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void UploadErrorToPHP(String msg_error){
        SaveToSDCard("uncaughtException---------22222222222");

        Date newDate=new Date();
        SimpleDateFormat dateFormat=new SimpleDateFormat("(yyyy-MM-dd:HH:mm:ss)");

        String errorMessage="[Java异常"+dateFormat.format(newDate)+"]"+msg_error;

        StringBuffer str=new StringBuffer();
        // Uri.encode percent-escapes the message so line breaks and symbols in the stack trace
        // travel as a single query value.
        String strErrorContext="error="+Uri.encode(errorMessage);

        str.append(ErrorUploadUrl+strErrorContext);
        str.append("&uname="+Uri.encode(account));
        str.append("&filename="+"JavaError");
        str.append("&system="+"Java");

        SaveToSDCard("uncaughtException---------3333333333333");

        RequestHttp(str.toString());


    }

    public void Init(Object context){
        // Throws ClassCastException if context is not an Activity, before any handler is replaced.
        activity=(Activity) context;
        //先保存原来的处理器，再替换成自己
        defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.e("ZP","启动异常捕获");
        SaveToSDCard("启动异常捕获");
    }

    public void SetAccount(String account){
        this.account=account;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ZP","捕捉到了异常");
        SaveToSDCard("捕捉到了异常");
        StringWriter stack=new StringWriter();
        PrintWriter writer=new PrintWriter(stack);

        SaveToSDCard("uncaughtException---------11111111111");
        ex.printStackTrace(writer);
        writer.close();
        UploadErrorToPHP(stack.toString());
        // The request runs on its own thread, so this pause gives it up to five seconds before the
        // previous handler receives the exception.
        SystemClock.sleep(requestTimeOut);
        if (defaultHandler!=null){
            defaultHandler.uncaughtException(thread,ex);
        }

    }
}
