package com.common.android.analyticscenter;

public class AnalyticsCenterJni extends AnalyticsCenter
{
    /**
     * If the native library is not loaded, the instance still works from Java alone.
     */
    protected AnalyticsCenterJni()
    {
        try
        {
            nativeInit();
        } catch (UnsatisfiedLinkError ule)
        {
            // the native library may not be loaded; run without it
        }
    }

    public static AnalyticsCenter getInstace()
    {
        if (mInstance == null)
            mInstance = new AnalyticsCenterJni();
        return mInstance;
    }
    
    public native void nativeInit();
}
