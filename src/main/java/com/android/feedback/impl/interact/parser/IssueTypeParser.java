package com.android.feedback.impl.interact.parser;

import org.json.JSONObject;

/**
 * Keeps an issue-type answer only when it carries data; anything else gives null.
 */
public class IssueTypeParser {
    public static String parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.isNull("data") ? null : response;
        } catch (Exception e) {
            return null;
        }
    }
}
