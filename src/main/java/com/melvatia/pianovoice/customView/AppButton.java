/*
 * An ImageButton that carries one app entry's name, link and background resource id. The
 * four-argument constructor sets all three together; afterwards only name and link can be changed.
 */
package com.melvatia.pianovoice.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The picture of one app in the apps list, with the app's name and link.
 */
public class AppButton extends ImageButton {
    private String link;
    private String name;
    private int backgroundId;

    public AppButton(Context context, String link, int backgroundId, String name) {
        super(context);
        this.link = link;
        this.backgroundId = backgroundId;
        this.name = name;
    }

    /**
     * When inflated from a layout, link and name stay null until their setters run, and
     * backgroundId has no setter, so it stays 0.
     */
    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
