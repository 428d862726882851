/*
 * Forwards performance events to a PerfEventListener under the fixed aid "device_performance".
 * Events are dropped when there is no listener or no params, and listener exceptions are
 * swallowed.
 */
package com.bytedance.perf.event;

import org.json.JSONObject;

public class PerfEventReporter {
    private PerfEventListener listener = null;

    public PerfEventReporter( PerfEventListener listener){
        this.listener = listener;
    }
    public void reportPerf( String eventName, JSONObject params ){
        if( listener == null )
            return;
        if( params == null ){
            return;
        }
        try{
            listener.report( "device_performance", eventName, params );
        }catch( Exception ignore ){

        }
    }
}
