/*
 * Answers screen and device queries for an Activity passed as a plain Object: the manufacturer
 * name, the display cutout's left and right safe insets, and per-vendor checks for a notch and its
 * height. The vendor checks reach system classes, fields or properties through reflection on the
 * activity's class loader, or ask the package manager or the platform dimension resources. They
 * print the stack trace of any failure and return false or 0. Each method stands alone, and the
 * shared instance holds no state.
 */
package telriren.shenghe.com.helper;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AndroidHelper {
	private static AndroidHelper _ins = null;
	
    /**
     * Lazy and unsynchronized, so two threads racing on the first call can each create an
     * instance; the class has no instance fields, so either one behaves the same.
     */
    public static AndroidHelper instance(){
    	if(_ins == null){
    		_ins = new AndroidHelper();
    	}
    	return _ins;
    }
    
    public String GetDeviceBrand()
    {
    	StringBuilder sb = new StringBuilder();
    	try {
    		sb.append(Build.MANUFACTURER);
        } catch (Exception e) {
    	}
    	return sb.toString();
    }
    
    /**
     * Returns the insets in pixels as "left|right", e.g. left 0 and right 84 give "0|84". It
     * returns an empty string below API 28, when the root insets are null because the view is not
     * attached, or when there is no cutout.
     */
    public String GetSafeInset(Object activityObj)
    {
        Activity mActivity = (Activity) activityObj;
        if(mActivity != null)
        {
            View decorView = mActivity.getWindow().getDecorView();
            if(decorView != null && Build.VERSION.SDK_INT >= 28) //28 = 9.0
            {
                WindowInsets insets  = decorView.getRootWindowInsets();
                if(insets != null)
                {
	                DisplayCutout dc = insets.getDisplayCutout();
	                StringBuilder sb = new StringBuilder();
	                if(dc != null)
	                {
	                    sb.append(String.valueOf(dc.getSafeInsetLeft()) +"|");
	                    sb.append(dc.getSafeInsetRight());
	                    return sb.toString();
	                }
                }
            }            
        }
        return "";
    }
    
    //华为
    public boolean HWHaveNotchInScreen(Object activityObj)
    {
    	boolean ret = false;
    	Activity mActivity = (Activity) activityObj;
    	if(mActivity != null)
    	{
	    	try {
	    		ClassLoader cl = mActivity.getClassLoader();  
	    		Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");  
	    		// Invoking with the class as the target calls a static method. A missing class or
	    		// method is caught and leaves ret false.
	    		Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
	    		ret = Boolean.parseBoolean(get.invoke(HwNotchSizeUtil).toString());  
	        } catch (ClassNotFoundException e) { 
	            e.printStackTrace();  
	        } catch (NoSuchMethodException e) {  
	            e.printStackTrace();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  	
    	}
    	return ret;
    }

	public int HWGetNotchSize(Object activityObj) {
		// Because of the {0,0} default, a missing vendor class, a missing method or a null
		// activity all return 0; the null activity's NullPointerException is caught inside the
		// try.
		int[] ret = new int[]{0, 0};
		Activity mActivity = (Activity) activityObj;
		try {
			ClassLoader cl = mActivity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret[1]; //华为刘海屏手机只返回到高度
	}
    
    //OPPO  不获取尺寸
    public boolean OppoHaveNotchInScreen(Object activityObj)
    {
    	boolean ret = false;
    	Activity mActivity = (Activity) activityObj;
    	if(mActivity != null)
    	{
    		// Only a declared system feature is checked; this helper has no size query for this
    		// vendor.
    		ret = mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    	}
    	return ret;
    }
    
    //VIVO
    public boolean VivoHaveNotchInScreen(Object activityObj)
    {
    	boolean ret = false;
    	Activity mActivity = (Activity) activityObj;
    	if(mActivity != null)
    	{
	    	try {
	    		ClassLoader cl = mActivity.getClassLoader();  
	    		Class FtFeature = cl.loadClass("com.util.FtFeature");  
	    		// Passes NOTCH as the feature flag to the vendor's static isFeatureSupport(int);
	    		// the Boolean result is parsed back from its string form.
	    		int NOTCH = 0x00000020;
	    		Method get = FtFeature.getMethod("isFeatureSupport",int.class);
	    		ret = Boolean.parseBoolean(get.invoke(FtFeature,NOTCH).toString());  
	        } catch (ClassNotFoundException e) { 
	            e.printStackTrace();  
	        } catch (NoSuchMethodException e) {  
	            e.printStackTrace();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  	
    	}
    	return ret;
    }
    
    //小米
    public boolean MiuiHaveNotchInScreen(Object activityObj)
    {
    	boolean ret = false;
    	Activity mActivity = (Activity) activityObj;
    	if(mActivity != null)
    	{
    		try {
    		    ClassLoader cl = mActivity.getClassLoader();
    		    Class SystemProperties = cl.loadClass("android.os.SystemProperties");

    		    //参数类型 
    		    Class[] paramTypes = new Class[2];
    		    paramTypes[0] = String.class;  
                paramTypes[1] = int.class;  
    		    // android.os.SystemProperties is hidden from the SDK, so it is reached by
    		    // reflection. getInt(key, default) returns the default 0 when the property is
    		    // absent, and only a value of exactly 1 counts as a notch.
    		    Method get = SystemProperties.getMethod("getInt", paramTypes);

    		    Object[] param = new Object[2];
    		    param[0] =new String("ro.miui.notch");  
                param[1] =new Integer(0); 

    		    int type = (Integer) get.invoke(SystemProperties, param ); 
    		    if(type == 1){
    		    	ret = true;
    		    }
    		} catch (ClassNotFoundException e) {  
    		    e.printStackTrace();  
    		} catch (NoSuchMethodException e) {  
    		    e.printStackTrace();  
    		} catch (Exception e) {  
    		    e.printStackTrace();  
    		}  	
    	}
    	return ret;
    }

	public int MiuiGetNotchSize(Object activityObj) {
    	int result = 0;
		Activity mActivity = (Activity) activityObj;
		if(mActivity != null){
			try {
				// Uses the platform's status bar height as the notch height. getIdentifier returns
				// 0 when the dimension does not exist, which keeps the result at 0.
				int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					result = mActivity.getResources().getDimensionPixelSize(resourceId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
    }
    
    //魅族
    public boolean MZHaveNotchInScreen(Object activityObj)
    {
    	boolean ret = false;
    	Activity mActivity = (Activity) activityObj;
    	if(mActivity != null)
    	{
    		try { 
    		    ClassLoader cl = mActivity.getClassLoader();  
    		    Class FlymeFeature = cl.loadClass("flyme.config.FlymeFeature");

    		    // Reads a static boolean field, so the argument passed to get is ignored. A
    		    // missing field lands in the general catch and leaves ret false.
    		    Field get = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
    		    ret = Boolean.parseBoolean(get.get(FlymeFeature).toString());
    		} catch (ClassNotFoundException e) {  
    		    e.printStackTrace();  
    		} catch (Exception e) {  
    		    e.printStackTrace();  
    		}  
    	}	
    	return ret;
    }

    public int MZGetNotchSize(Object activityObj){
    	int result = 0;
		Activity mActivity = (Activity) activityObj;
		if(mActivity != null){
			try {
				// Same lookup as MiuiGetNotchSize, but for a "fringe_height" dimension; the result
				// is 0 when the platform does not define it.
				int resourceId = mActivity.getResources().getIdentifier("fringe_height", "dimen", "android");
				if (resourceId > 0) {
					result = mActivity.getResources().getDimensionPixelSize(resourceId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
