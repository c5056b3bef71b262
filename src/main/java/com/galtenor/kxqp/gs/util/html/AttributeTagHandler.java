package com.galtenor.kxqp.gs.util.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * Base class for custom tags in Html.fromHtml. It reads the tag's attributes by reflection on the
 * parser's private fields and wraps the tag's text in a span.
 */
public abstract class AttributeTagHandler implements Html.TagHandler {

    private int spanStart = 0;
    private int spanEnd = 0;
    private final ArrayDeque<Integer> spanStarts = new ArrayDeque<>();
    private final ArrayDeque<HashMap<String, String>> openAttributes = new ArrayDeque<>();
    protected HashMap<String, String> attributes = new HashMap<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(getTagName())) {
            if (opening) {
                // Each matching opening tag gets a map of its own, which its span keeps.
                attributes = new HashMap<>();
                collectAttributes(xmlReader);
                openAttributes.push(attributes);
                // Start positions are kept on a stack, so nested tags each keep their own.
                markSpanStart(output);
            } else {
                if (!openAttributes.isEmpty()) {
                    attributes = openAttributes.pop();
                }
                applySpan(output);
            }
        }
    }

    /**
     * The name of the HTML tag supported by this handler.
     *
     * @return the tag name handled by the handler.
     */
    public abstract String getTagName();

    /**
     * 构造Span
     * Create the span object for the tag replacement.
     *
     * @param attributes attributes of the opening tag, might be empty, never <tt>null</tt>
     * @return span object
     */
    public abstract Object createSpan(HashMap<String, String> attributes);

    /**
     * Mark the position of the span.
     *
     * @param output usually 'Editable' instance
     */
    public void markSpanStart(Editable output) {
        spanStart = output.length();
        spanStarts.push(spanStart);
    }

    /**
     * Finally apply the span object to the proper position.
     *
     * @param output usually 'Editable' instance
     */
    public void applySpan(Editable output) {
        spanEnd = output.length();
        if (!spanStarts.isEmpty()) {
            spanStart = spanStarts.pop();
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
        output.setSpan(createSpan(attributes), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * This depends on the private field names theNewElement, theAtts, data and length. If any is
     * absent, the exception is swallowed and no attributes are added.
     */
    private void collectAttributes(XMLReader xmlReader) {
        try {
            // Get the current node's attributes
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);

            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);

            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // 每个属性在 data 中占 5 项，取下标 1 的名称和下标 4 的值
            for (int i = 0; i < len; i++) {
                // Each attribute takes 5 slots in data, with the name at index 1 and the value at
                // index 4. The second attribute (i = 1) has its name at data[6] and its value at
                // data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception ignored) {
        }
    }
}
