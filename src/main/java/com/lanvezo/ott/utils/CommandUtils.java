/*
 * Runs a command line and returns its standard output as text, one line per output line, each
 * ending in a newline character.
 */
package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** 命令行操作 */
public class CommandUtils {
    
    public static String exec2(String command) {
            
        String result = "";
        
        try {
        
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so pipes and redirects become plain arguments. Only standard output is read.
            Process localProcess = Runtime.getRuntime().exec(command);
            
            BufferedReader localBufferedReader = new BufferedReader(
                    new InputStreamReader(localProcess.getInputStream()));
            
            String tmp;
            
            while ((tmp = localBufferedReader.readLine()) != null) {
                
                result += tmp + "\n";
                
            }
            
        } catch (IOException e) {
            
            LogUtils.logException("CommandUtils", e);
            
        }
        
        LogUtils.debug("CommandUtils", "doExec '" + command + "' return " + result);
        
        return result;
    
    }
    
}
