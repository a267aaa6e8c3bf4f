/*
 * Parses one timed caption paragraph: its own styling, begin and end timecodes converted to
 * milliseconds, and one CaptionLine per child node. Each line is parented to the paragraph, so its
 * unset attributes cascade from it. getInterval exposes the timing as an Interval.
 */
package com.norrivan.epix.model.caption;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CaptionParagraph extends CaptionElement {

    public List<CaptionLine> lines = new ArrayList<CaptionLine>();

    public long startInstant; //ms

    public long endInstant;

    private boolean foundNewlineCharacter = false;

    public CaptionParagraph(CaptionContext context, CaptionElement parent) {
        super(context, parent);
    }

    @Override
    public void readFromXml(Element data) {
        super.readFromXml(data);
        startInstant = getTimestampMillis(data.getAttribute("begin"));
        endInstant = getTimestampMillis(data.getAttribute("end"));
        NodeList children = data.getChildNodes();
        // getChildNodes includes text nodes, so whitespace between child elements also becomes a
        // line.
        for (int i=0; i<children.getLength(); i++) {
            Node childNode = children.item(i);
            addLine(childNode);
        }
    }

    private void addLine(final Node lineNode) {
        CaptionLine line = new CaptionLine(context, this);
        line.readFromNode(lineNode);
        lines.add(line);
    }

    public boolean isSingleLine() {
        return !foundNewlineCharacter;
    }

    public Interval getInterval() {
        return new Interval(startInstant, endInstant);
    }

    // hh:mm:ss:ff timestamp to milliseconds, accounting for the drop mode
    private long getTimestampMillis(String timestamp) {
        // Requires four colon-separated numeric parts; a missing begin or end attribute fails in
        // Float.parseFloat.
        String[] timeParts = timestamp.split(":");
        float readHours = Float.parseFloat(timeParts[0]);
        float readMinutes = Float.parseFloat(timeParts[1]);
        float readSeconds = Float.parseFloat(timeParts[2]);
        float readFrames = Float.parseFloat(timeParts[3]);
        float minutes = readHours * 60 + readMinutes;
        float seconds = minutes * 60 + readSeconds;
        // Example: 00:00:01:15 at 30 fps gives 45 frames, which is 1500 ms.
        // A drop-frame timecode counts its frames at the nominal (whole) rate, not the effective
        // rate.
        float countRate = context.getDropMode().startsWith("drop") ? Math.round(context.getEffectiveFrameRate()) : context.getEffectiveFrameRate();
        float frames = seconds * countRate + readFrames;
        float droppedFrames = 0;
        if (context.getDropMode().equals("dropNTSC")) {
            // Drops two frames for each minute not divisible by ten, counting from minute 0 up to
            // the current one. Example: minutes = 12 gives numGoodMinutes 2 (minutes 0 and 10) and
            // numMinutes 13, so (13 - 2) * 2 = 22 frames.
            float numGoodMinutes = (float) ((Math.floor(minutes / 10)) + 1);
            float numMinutes = minutes + 1;
            droppedFrames = (numMinutes - numGoodMinutes) * 2;
        }
        else if (context.getDropMode().equals("dropPAL")) {
            // Drops four frames for each even minute from 2 up, except multiples of twenty.
            // Example: minutes = 25 gives (12 - 1) * 4 = 44 frames.
            droppedFrames = (float) (Math.floor(minutes / 2) - Math.floor(minutes / 20)) * 4;
        }
        // Dividing by the effective, possibly fractional, rate maps the frame count to elapsed
        // time.
        float newSeconds = (frames - droppedFrames) / context.getEffectiveFrameRate();
        return (long) (newSeconds * 1000);
    }

}
