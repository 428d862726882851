/*
 * Null-tolerant map checks; a null map counts as empty, and containsKey on it returns false.
 */
package com.alvabex.utility;

import java.util.Map;

public class MapUtils {
    public static boolean isMapEmpty(Map map){
        return map == null || map.isEmpty();
    }

    public static boolean containsKey(Map map,Object key){
        if(isMapEmpty(map)){
            return false;
        }
        return map.containsKey(key);
    }
}
