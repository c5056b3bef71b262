/*
 * Feeds "info" tags to the base handler, which matches the name case-insensitively and gives each
 * closed tag an InfoTagSpan built from its attributes and this context.
 */
package com.galtenor.kxqp.gs.util.html;

import android.content.Context;

import java.util.HashMap;

public class InfoTagHandler extends AttributeTagHandler {

    private final Context context;

    public InfoTagHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Object createSpan(HashMap<String, String> attributes) {
        return new InfoTagSpan(attributes, context);
    }

    @Override
    public String getTagName() {
        return "info";
    }
}
