/*
 * Wraps a TV SystemManager that sends a spin angle and reads two motor status values, passing JSON
 * strings through invokeTvMethod. The constructor obtains the manager and registers a state
 * listener. That listener records whether the manager's service is available and tells the
 * caller's IHisenseCheckListener when the service becomes available.
 */
package com.zalmevik.rotation;

import android.content.Context;

import com.jamdeo.tv.IManagerStateListener;
import com.jamdeo.tv.SystemManager;
import com.jamdeo.tv.TvManager;

import org.json.JSONObject;

public class HisenseCheckService {

    String TAG = "HisenseCheckService";
    private Boolean mSystemManagerAvailable = false;
    IHisenseCheckListener mListener = null;

    private SystemManager mSystemManager = null;

    public HisenseCheckService(Context context, IHisenseCheckListener listener) {
        mSystemManager = TvManager.getInstance().getSystemManager(context);
        // The listener field is ready here because field initializers run before the constructor
        // body.
        mSystemManager.addManagerStateListener(mSystemManagerManagerStateListener);
        mListener = listener;
    }

    /**
     * Only the available transition reaches mListener; when the service becomes unavailable, the
     * flag is simply cleared.
     */
    private IManagerStateListener mSystemManagerManagerStateListener = new IManagerStateListener() {
        @Override
        public void onServiceUnavailable() {
            mSystemManagerAvailable = false;
        }

        @Override
        public void onServiceAvailable() {
            mSystemManagerAvailable = true;
            if (checkServiceAvailable()) {
                mListener.onServiceAvailable();
            }
        }
    };

    /**
     * Sends the angle under u32ElectricMotorSpin and returns true only when the reply's ret is 0.
     * A throwing call, an unparsable reply or a missing ret key returns false.
     */
    public Boolean setTvSpin(int angle) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("u32ElectricMotorSpin", angle);
            String result = mSystemManager.invokeTvMethod("hsTVsetElectricMotorSpin", obj.toString());

            obj = new JSONObject(result);
            if (obj.getInt("ret") == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the reply's u32Status, or -1 when the reply cannot be parsed or lacks that key.
     */
    public int getTvSpinStopStatus() {
        String result = mSystemManager.invokeTvMethod("hsTVgetElectricMotorStopStatus", "");
        try {
            JSONObject temp = new JSONObject(result);
            return temp.getInt("u32Status");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Follows the same pattern with the s32Status key, returning -1 on any parse failure.
     */
    public int getTvMotoStatus() {
        String result = mSystemManager.invokeTvMethod("hsTVgetMotoStatus", "");
        try {
            JSONObject temp = new JSONObject(result);
            return temp.getInt("s32Status");
        }catch (Exception e){
            return -1;
        }
    }

    public String TvMethod(String methodName, String param) {
        return mSystemManager.invokeTvMethod(methodName, param);
    }

    /**
     * Shows the latest state callback; it is false until onServiceAvailable first arrives.
     */
    boolean checkServiceAvailable() {
        return mSystemManagerAvailable;
    }

}
