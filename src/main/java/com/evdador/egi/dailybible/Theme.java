/*
 * Bundles the four values that style a reading screen in public, mutable fields, all set together
 * by the constructor.
 */
package com.evdador.egi.dailybible;

import java.io.Serializable;

/**
 * A look for the reading screen: its background drawable, particle layer (2 to 5 pick a coloured
 * one) and text colour. Serializable because saved ArchiveEntry objects hold one.
 */
public class Theme implements Serializable {
    public String name;
    /**
     * A drawable resource id, such as R.drawable.bg_cross in the tests.
     */
    public int background;
    public int particles;
    /**
     * A colour string such as "#ffffff".
     */
    public String textColor;

    public Theme(String name, int background, int particles, String textColor) {
        this.name = name;
        this.background = background;
        this.particles = particles;
        this.textColor = textColor;
    }
}
