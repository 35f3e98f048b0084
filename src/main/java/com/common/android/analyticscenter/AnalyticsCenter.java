/*
 * Fans each analytics call out to Flurry, the Analytics class, Google Analytics, Quantcast and
 * AnySDK from one shared instance. startSession reads a bitmask, sets a flag for each chosen
 * service and starts its SDK. The sendEvent and sendScreenEvent methods then forward only to
 * services whose flag is set. endSession and endGoogleSession clear the flags and stop the SDKs.
 * Debug mode should be set before startSession; it turns most SDK calls into log lines while still
 * setting the flags. startSession stores mContext, and every later call that needs a Context uses
 * it.
 */
package com.common.android.analyticscenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anysdk.framework.java.AnySDK;
import com.anysdk.framework.java.AnySDKAnalytics;
import com.common.android.analytics.Analytics;
import com.common.android.analyticscenter.utils.UDID;
import com.common.android.analyticscenter.utils.Util;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quantcast.measurement.service.QCLocation;
import com.quantcast.measurement.service.QuantcastClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsCenter
{
    /**
     * Meta-data names looked up through Util.getMetaData; the Google version key is read only by
     * getVersion.
     */
    protected static final String FLURRY_KEY = "Flurry_Key";
    protected static final String GOOGLEANALYTICS_TRACKERID = "GoogleAnalytics_trackerID";
    protected static final String GOOGLEANALYTICS_VERSION_KEY = "com.google.android.gms.version";
    protected static final String QUANTCAST_API_KEY = "Quantcast_API_Key";

    protected static final String CATEGORY_DEFAULT = "Default";
    /**
     * Used when the four-argument sendEvent gets a null or empty category, and as the prefix of
     * the HashMap sendEvent's Flurry and Analytics event names.
     */
    protected static final String CATEGORY_USER = "UserEvent";
    
    public static final String VESION = "1.0.3";

    /**
     * Bit flags for startSession, each a distinct power of two so they can be OR-ed; FLURRY|GOOGLE
     * is 5, and 5&1 and 5&4 match while 5&2 does not.
     */
    public static final int FLURRY = 1;

    public static final int ANALYTICS = 2;

    public static final int GOOGLE = 4;
    
    public static final int QUANTCAST = 8;

    /**
     * Private, so code outside this class cannot name this bit, yet startSession still starts
     * AnySDK whenever bit 16 is present in the mask.
     */
    private static final int ANYSDK = 16;
    
    public static final String CATEGORY_IAP = "IAP";//In-App Purchase
    public static final String CATEGORY_SESSION = "session";//SESSION
    public static final String CATEGORY_ADS = "ads";//ADs
    public static final String CATEGORY_MODULE = "module";//Module
    public static final String CATEGORY_APP = "App";//Application
    public static final String CATEGORY_CROSS = "CrossPromotion";//Cross      
    

    /**
     * Created lazily; because AnalyticsCenterJni.getInstace assigns this same field, whichever
     * getter runs first fixes the concrete type that both getters then return.
     */
    protected static AnalyticsCenter mInstance;

    /**
     * Per-service flags that startSession sets and endSession or endGoogleSession clears; the send
     * methods consult them to pick which SDKs receive a call.
     */
    protected boolean mIsFlurryInited = false;

    protected boolean mIsAnalyticsInited = false;

    protected boolean mIsGoogleInited = false;
    
    /**
     * Read at each call, so changing it after startSession affects only later sends and teardown,
     * not which SDKs were already started.
     */
    protected boolean mIsDebug = false;
    
    protected boolean mIsQuantcastInited = false;
    
    protected boolean mIsAnySDKInited = false;
    
    /**
     * Non-null only after the Google branch of startSession ran outside debug mode with a nonblank
     * tracker ID; endGoogleSession sets it back to null.
     */
    protected Tracker tracker;

    protected GoogleAnalytics analytics;

    protected Context mContext;

    /**
     * Protected so instances come only from getInstace or a subclass.
     */
    protected AnalyticsCenter()
    {

    }

    public static AnalyticsCenter getInstace()
    {
        if (mInstance == null)
            mInstance = new AnalyticsCenter();
        return mInstance;
    }

    /**
     * start the session of the analysis; the Context is kept for later calls.
     * 
     * @param context
     * @param analyticsType
     *            a bitmask such as
     *            AnalyticsCenter.FLURRY|AnalyticsCenter.GOOGLE
     */
    public void startSession(Context context, int analyticsType)
    {
        // Stored before any branch because the Google, Quantcast and AnySDK branches and all later
        // methods read mContext rather than the argument.
        mContext = context;

        if ((analyticsType & FLURRY) == FLURRY)
        {
            String key = Util.getMetaData(context, FLURRY_KEY);
            // Set even in debug mode, where Flurry itself is not started; endSession uses the flag
            // to decide whether to end the Flurry session.
            mIsFlurryInited = true;
            if (!mIsDebug)
            {
                FlurryAgent.init(context, key);
                FlurryAgent.onStartSession(context);
            }
        }

        if ((analyticsType & ANALYTICS) == ANALYTICS)
        {
            mIsAnalyticsInited = true;
            if (!mIsDebug)
            {
                Analytics.getInstance(context).setup(32);
            }
        }

        if ((analyticsType & GOOGLE) == GOOGLE)
        {
            // Set before the tracker ID is checked, so the flag can be true while tracker stays
            // null; every later Google send therefore also tests tracker.
            mIsGoogleInited = true;
            String trackerID = Util.getMetaData(mContext,
                    GOOGLEANALYTICS_TRACKERID);
            
            if(mIsDebug){
                Log.i("initGoogleAnalytics", "javaLog trackerID: "+trackerID);
            }
            
            if (trackerID != null && !"".equals(trackerID.trim()) && !mIsDebug)
            {
                analytics = GoogleAnalytics.getInstance(mContext);
                // Queued hits are dispatched every 30 seconds, and a Google session times out
                // after 300 seconds in the background.
                analytics.setLocalDispatchPeriod(30);
                tracker = analytics.newTracker(trackerID);
                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);
                tracker.setSessionTimeout(300L);

                String udid = UDID.getUDID(mContext);

                // The "&sc" start hit opens a Google session; the next hit attaches the device
                // UDID as custom dimension 1.
                Map<String, String> startSession = new HitBuilders.ScreenViewBuilder().set(
                        "&sc", "start").build();
                tracker.send(startSession);
                // set the index = 1
                tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, udid)
                        .build());
            }
        }
        
        if((analyticsType & QUANTCAST) == QUANTCAST )
        {
            // Guards against a second activityStart when startSession is called again with this
            // bit; unlike Flurry, Analytics and Google, this branch also runs in debug mode, where
            // it only adds logging.
            if (!mIsQuantcastInited)
            {
                String apiKey = Util.getMetaData(mContext, QUANTCAST_API_KEY);
                // With a missing or empty key the flag stays false, so no Quantcast events are
                // sent and endSession skips activityStop.
                if (!TextUtils.isEmpty(apiKey))
                {
                    QuantcastClient.activityStart(mContext, apiKey, null, null);
                    QuantcastClient.setUploadEventCount(20);
                    
                    QCLocation.setEnableLocationGathering(true);
                    
                    mIsQuantcastInited = true;
                    if(mIsDebug) 
                    {
                        Log.i("initQuantcastAnalytics", "javaLog apiKey: " + apiKey);
                        QuantcastClient.enableLogging(true);
                    }
                }
                else
                {
                    Log.e("Quantcast", "Quantcast init failed,may be you should add "+QUANTCAST_API_KEY+" in your app's AndroidManifest.xml file");
                }
            }
        }
        if ((analyticsType & ANYSDK) == ANYSDK)
        {
            String appKey = "YOUR_ANYSDK_APP_KEY";
            String appSecret = "YOUR_ANYSDK_APP_SECRET";
            String privateKey = "YOUR_ANYSDK_PRIVATE_KEY";
            // mContext must be an Activity whenever the ANYSDK bit is set, or this cast throws
            // ClassCastException; this branch runs in debug mode too.
            AnySDK.getInstance().init((Activity) mContext, appKey, appSecret, privateKey, null);
            mIsAnySDKInited = true;
        }
    }

    /**
     * sendEvent with the default category and no value
     * 
     * @param key
     * @param value
     */
    public void sendEvent(String key, String value)
    {
        // A null category becomes UserEvent and -1 drops the value, so sendEvent("score", "win")
        // reaches Flurry as UserEvent_score with label win.
        sendEvent(null, key, value, -1L);
    }

    /**
     * sendEvent by HashMap
     * 
     * @param eventName
     * @param map
     */
    public void sendEvent(String eventName, HashMap<String, String> map)
    {
        // In debug mode only the event name is logged and no SDK receives the event.
        if(mIsDebug)
        {
            Log.i(getClass().getName(), "JavaLog sendEvent ByHashMap  eventName: "+eventName);
        }
        else
        {
            // An empty map sends nothing to any service, Flurry included.
            if (map.isEmpty())
                return;
            
            if(mIsFlurryInited)
            {
                // Logged as a timed Flurry event, for example UserEvent_levelEnd, with the whole
                // map as its parameters.
                FlurryAgent.logEvent(CATEGORY_USER + "_" + eventName, map, true);
            }
            if(mIsGoogleInited||mIsAnalyticsInited||mIsQuantcastInited||mIsAnySDKInited)
            {
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                StringBuilder builder = new StringBuilder();
                // Flattens the map into key:value| pairs, so {level=3} yields "level:3|" with a
                // trailing bar; entry order follows HashMap iteration and is not fixed.
                while (iterator.hasNext())
                {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.append(key).append(":").append(value).append("|");
                }
                if (mIsGoogleInited && tracker != null)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(CATEGORY_USER)
                            .setAction(eventName).setLabel(builder.toString()).build());
                }
                if(mIsAnalyticsInited)
                {
                    Analytics.getInstance(mContext).doAnalytics("UserEvent_" + eventName, builder.toString());
                }
                if (mIsQuantcastInited)
                {
                    QuantcastClient.logEvent(eventName, builder.toString());
                }
                if (mIsAnySDKInited)
                {
                    // AnySDK receives the original map rather than the flattened string.
                    AnySDKAnalytics.getInstance().logEvent(eventName, map);
                }
            }
        }
    }

    /**
     * 
     * @param category
     *            (can be null default is"UserEvent") the category such as
     *            "PlayGame"
     * @param action
     *            (never be null)
     * @param label
     *            (can be null)
     * @param value
     *            if <0 we will ignore it
     */
    public void sendEvent(String category, String action, String label,
            long value)
    {
        if(mIsDebug)
        {
            Log.i(getClass().getName(), "JavaLog sendEvent ByHashMap  category: "+category+"  action:"+action+"  label:"+label+" value:"+value);
        }
        else
        {
            if (category == null || category.length() < 1)
            {
                category = CATEGORY_USER;
            }
    
            // An empty action is only logged; the event is still sent with it.
            if (action == null || action.length() < 1)
            {
                Log.e(getClass().getName(),
                        "sendEvent error action can not be null or be \"\" ");
            }
    
            // From here on label is never null, so the later null tests reduce to length checks,
            // and an empty label selects the plain, parameterless event forms.
            if (label == null)
            {
                label = "";
            }
    
            if(mIsFlurryInited)
            {
                // For ("Game", "play", "win", 5) Flurry logs Game_play with {label=win, value=5};
                // with value -1 only label is added.
                if (label != null && label.length() > 0)
                {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("label", label);
                    if (value >= 0)
                    {
                        params.put("value",value+"");
                    }
                    FlurryAgent.logEvent(category + "_" + action, params);
    
                }
                else
                {
                    FlurryAgent.logEvent(category + "_" + action);
                }
            }
            
            if(mIsGoogleInited && tracker != null)
            {
                // A negative value leaves the Google event without a value field.
                if (value >= 0)
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                            .setAction(action).setLabel(label).setValue(value)
                            .build());
                }
                else
                {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                            .setAction(action).setLabel(label).build());
                }
            }
            if(mIsAnalyticsInited)
            {
                StringBuilder builder = new StringBuilder();
                // For label "win" and value 5 this gives "label:win|value:5".
                builder.append("label:").append(label);
                if(value>=0)
                {
                    builder.append("|value:").append(value);
                }
                Analytics.getInstance(mContext).doAnalytics(category + "_" + action, 
                                builder.toString());
            }
            
            if(mIsQuantcastInited)
            {
                // Quantcast skips events whose action or label is empty, so any event with label
                // "" never reaches it.
                if(action != null && action.length() > 0 && label != null && label.length() > 0)
                {
                    QuantcastClient.logEvent(category + "_" + action, label);
                }
            }
            if (mIsAnySDKInited)
            {
                if (label != null && label.length() > 0)
                {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("label", label);
                    if (value >= 0)
                    {
                        params.put("value",value+"");
                    }
                    AnySDKAnalytics.getInstance().logEvent(category + "_" + action, params);
    
                }
                else
                {
                    AnySDKAnalytics.getInstance().logEvent(category + "_" + action);
                }
            }
        }
    }

    /**
     * the main job is to set screenName for GoogleAnalytics
     * 
     * @param screenName
     *            (never be null)
     */
    public void sendScreenEvent(String screenName)
    {
        if(mIsDebug)
        {
            Log.i(getClass().getName(), "JavaLog sendScreenEvent  screenName: "+screenName);
        }
        else
        {
            // Tests only tracker, not mIsGoogleInited, so screens stop reaching Google once
            // endGoogleSession nulls the tracker.
            if (tracker!=null)
            {
                Log.i(getClass().getName(), "JavaLog sendScreenEvent google screenName: "+screenName);
                tracker.setScreenName(screenName);
                // The screen view stays in the session that startSession began.
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
    
            if(mIsFlurryInited)
            {
                // Flurry counts a page view and also logs the screen name as a separate event.
                FlurryAgent.onPageView();
                FlurryAgent.logEvent(screenName);
            }
            
            if(mIsAnalyticsInited)
            {
                // The screen name goes to Analytics as the event name with a null payload.
                Analytics.getInstance(mContext).doAnalytics(screenName, null);
            }
            
            if(mIsQuantcastInited)
            {
                QuantcastClient.logEvent(screenName);
            }
            
            if (mIsAnySDKInited)
            {
                Log.i(getClass().getName(), "JavaLog sendEvent screenEvent()+++++++++++++++ANY SDK");
                AnySDKAnalytics.getInstance().logEvent(screenName);
            }
        }
    }

    public void setDebugMode(boolean isDebug)
    {
        mIsDebug = isDebug;
    }
    
    public boolean getDebugMode(){
        return mIsDebug;
    }
    
    /**
     * end the everyone's session
     */
    public void endSession()
    {
        // Each block clears its flag first, so a repeated endSession does nothing for that service
        // and later sends skip it until startSession runs again.
        if(mIsFlurryInited)
        {
            mIsFlurryInited = false;
            if(!mIsDebug)
            {
                FlurryAgent.onEndSession(mContext);
            }
            if(mIsDebug)
            {
                Log.i(getClass().getName(), "JavaLog  endSession Flurry");
            }
        }
        if(mIsAnalyticsInited)
        {
            mIsAnalyticsInited = false;
            if(!mIsDebug)
            {
                // Analytics ends its session before destroy, and both run only outside debug mode.
                Analytics.getInstance(mContext).endSession();
                Analytics.getInstance(mContext).destroy();
                Log.i(getClass().getName(), "JavaLog  endSession Analytics");
            }
            if(mIsDebug)
            {
                Log.i(getClass().getName(), "JavaLog  endSession Analytics");
            }
        }
        // Google teardown lives in endGoogleSession so callers can also end Google alone.
        endGoogleSession();
        if(mIsQuantcastInited)
        {
            // Runs even in debug mode, matching startSession, which starts Quantcast in debug mode
            // as well.
            QuantcastClient.activityStop();
            mIsQuantcastInited = false;
        }
        if (mIsAnySDKInited)
        {
            AnySDK.getInstance().release();
            mIsAnySDKInited = false;
        }
    }

    /**
     * end the session of Google Analytics alone
     */
    public void endGoogleSession()
    {
        if(mIsGoogleInited)
        {
            // The flag is cleared even in debug mode, but tracker and analytics are released only
            // on the non-debug path, the only path where startSession could have created them.
            mIsGoogleInited = false;
            if(!mIsDebug && tracker != null && analytics != null)
            {
                Map<String, String> endSession = new HitBuilders.ScreenViewBuilder().set("&sc", "end")
                        .build();
                // The session_end event and the "&sc" end hit are queued first; dispatchLocalHits
                // then flushes them before analytics and the tracker are dropped.
                tracker.send(new HitBuilders.EventBuilder("session_end", "session_end").build());
                tracker.send(endSession);
                analytics.dispatchLocalHits();
                analytics = null;
                tracker = null;
            }
            if(mIsDebug)
            {
                Log.i(getClass().getName(), "JavaLog  endSession Google");
            } 
        }
    }
    
    /**
     * The GA part reads meta-data through mContext, which only startSession sets; the result has
     * the form AnalyticsSDK:1.0.3|Flurry:...|GA:...
     */
    public String getVersion()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AnalyticsSDK:").append(VESION);
        builder.append("|Flurry:").append(FlurryAgent.getReleaseVersion());
        builder.append("|GA:").append(Util.getMetaData(mContext, GOOGLEANALYTICS_VERSION_KEY));
        
        return builder.toString();
    }
}
