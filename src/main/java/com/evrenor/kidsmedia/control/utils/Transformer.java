/*
 * Formats a count as a rounded-down Chinese magnitude label, e.g. 25000 gives "2万+". Anything
 * below 2000, negatives included, gives "1千+".
 */
package com.evrenor.kidsmedia.control.utils;

public class Transformer {

    public static String transNumber2Str(int number){
        String numFormat = "";
        if(number<2000){
            numFormat = "1千+";
        }else if(number<10000){
            numFormat = number/1000+"千+";
        }else if(number<100000000){
            numFormat = number/10000+"万+";
        }else{
            numFormat = number/100000000+"亿+";
        }
        return numFormat;
    }
}
