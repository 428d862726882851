/*
 * Answers product questions from DefaultConfig: two option switches stored as bits of the OEM
 * flag, a case-insensitive match on the OEM code, and a combined check for one fixed code.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.config2.DefaultConfig;

public class ProductUtils {

    public static boolean isOptionTwoEnabled(){
        boolean isEnabled = false;
        long targetOemFlag = DefaultConfig.getInstance().getTargetOemFlag();
        // Tests the bit with value 2. For example, a flag of 3 enables both options, and a flag of
        // 1 enables only option one.
        if ((targetOemFlag&2) > 0){
            isEnabled = true;
        }
        return isEnabled;
    }

    public static boolean isOptionOneEnabled(){
        boolean isEnabled = false;
        long targetOemFlag = DefaultConfig.getInstance().getTargetOemFlag();
        if ((targetOemFlag&1) > 0) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * A null productCode throws NullPointerException, while a null configured OEM gives false.
     */
    public static boolean isProductCode(String productCode){
        return productCode.equalsIgnoreCase(DefaultConfig.getInstance().getTargetOem());
    }

    public static boolean isFlagValid(){
        return DefaultConfig.getInstance().isOttMode10();
    }

    public static boolean isJsydProduct(){
        if (isProductCode("JSYD") && isFlagValid()){
            return true;
        }else {
            return false;
        }
    }
}
