/*
 * Parses the key={value} pairs with one regex, keeping resultStatus and result and ignoring memo
 * or any other key.
 */
package com.sdk.tysdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay SDK's result string: resultStatus={…};memo={…};result={…}.
 */
public class PayResult {
    // A value ends at the "}" that ends the string or comes before the next ";key={".
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null string leaves both fields null.
        if (rawResult == null) {
            return;
        }
        Matcher matcher = FIELD.matcher(rawResult);
        // If a key repeats, the last match wins; "resultStatus={a};memo={};result={b}" gives
        // resultStatus "a" and result "b".
        while (matcher.find()) {
            if (matcher.group(1).equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (matcher.group(1).equals("result")) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
