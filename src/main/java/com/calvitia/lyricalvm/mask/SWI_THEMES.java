/*
 * Defines the fixed set of slideshow themes. Each theme bundles a display name, an icon drawable,
 * a music track and an ordered list of mask transition effects from SWI_FinalMaskBitmap3D. Every
 * constant overrides the four abstract methods. In the shown code all six themes return the same
 * drawable and music resource and differ only in their effect lists.
 */
package com.calvitia.lyricalvm.mask;

import com.calvitia.lyricalvm.R;

import java.util.ArrayList;

/**
 * A caller picks a constant and asks it for its resources; each constant supplies its own
 * behaviour as an anonymous subclass.
 */
public enum SWI_THEMES {
    /**
     * Cycles through five mixed effects, from a pin wheel to four triangles.
     */
    Shine("Shine") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            // The argument is ignored; Shine, Love, Circlemix and Diomandmix return null here,
            // while SKEW_RECT_MEARGE and RECTANGLE return an empty list.
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }

        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            // A new list is built on every call, so a caller may reorder or edit it without
            // affecting later calls or other themes.
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.PIN_WHEEL);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.HORIZONTAL_COLUMN_DOWNMASK);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.ECLIPSE_IN);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.LEAF);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.FOUR_TRIANGLE);
            return arrayList;
        }
    },
    /**
     * Alternates cross and door-style reveals, ending with a vertical column mask.
     */
    Love("Love") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }

        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CROSS_IN);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.OPEN_DOOR);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CROSS_OUT);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.VERTICAL_COLUMN_DOWNMASK);
            return arrayList;
        }
    },
    /**
     * Uses only circle masks: inward, outward, and then growth from each of the four corners.
     */
    Circlemix("Circlemix") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }

        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_IN);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_OUT);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_LEFT_BOTTOM);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_RIGHT_BOTTOM);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_LEFT_TOP);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.CIRCLE_RIGHT_TOP);
            return arrayList;
        }
    },
    /**
     * Diamond in and out, with a pin wheel and vertical rectangles between them.
     */
    Diomandmix("Diomandmix") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.DIAMOND_IN);
            // PIN_WHEEL also appears in Shine, so themes can share effects.
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.PIN_WHEEL);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.DIAMOND_OUT);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.VERTICAL_RECT);
            return arrayList;
        }
    },
    /**
     * Skew effects that first merge from the left and right and then split to the left and right.
     */
    SKEW_RECT_MEARGE("SKEW_RECT_MEARGE") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            // This theme and RECTANGLE return an empty list here rather than null.
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }

        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SKEW_LEFT_MEARGE);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SKEW_RIGHT_MEARGE);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SKEW_LEFT_SPLIT);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SKEW_RIGHT_SPLIT);
            return arrayList;
        }
    },
    /**
     * Square masks in and out, with the same FOUR_TRIANGLE and VERTICAL_RECT effects used in Shine
     * and Diomandmix.
     */
    RECTANGLE("RECTANGLE") {
        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_launcher;
        }

        @Override
        public int getThemeMusic() {
            return R.raw._1;
        }

        @Override
        public ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme() {
            ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList = new ArrayList<>();
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SQUARE_IN);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.FOUR_TRIANGLE);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.SQUARE_OUT);
            arrayList.add(SWI_FinalMaskBitmap3D.EFFECT.VERTICAL_RECT);
            return arrayList;
        }
    };


    /**
     * Each constant passes a label that matches its own identifier, so getName equals name() for
     * every theme.
     */
    SWI_THEMES(String name) {
        this.name = name;
    }

    /**
     * The initial empty string is always overwritten, because the constructor assigns the field on
     * every constant.
     */
    String name="";

    public String getName() {
        return name;
    }

    /**
     * Takes a list of effects but, in every constant shown, neither reads nor changes it.
     */
    public abstract ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme(ArrayList<SWI_FinalMaskBitmap3D.EFFECT> arrayList);

    /**
     * Drawable resource ID used for the theme's icon.
     */
    public abstract int getThemeDrawable();

    /**
     * Raw resource ID of the audio track played with the theme.
     */
    public abstract int getThemeMusic();

    /**
     * Ordered effect sequence for the theme; the order is the order in which the effects are
     * added.
     */
    public abstract ArrayList<SWI_FinalMaskBitmap3D.EFFECT> getTheme();
}
