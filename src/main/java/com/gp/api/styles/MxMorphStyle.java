/*
 * Pairs a morph effect with the stage it runs over. MxElementStyle.applyMorphTo treats either
 * field left null as inheriting the element default, and the no-argument constructor leaves both
 * null.
 */
package com.gp.api.styles;

import com.gp.api.styles.primitives.MxConstants;

public class MxMorphStyle extends MxStructure
{
    public MorphStyle morph;
    public MorphStage stage;

    public MxMorphStyle (MorphStyle morph, MorphStage stage)
    {
        this.morph = morph;
        this.stage = stage;
    }

    public MxMorphStyle (){}

    /**
     * Ids are bit flags, with bit 1 for blur and bit 2 for grow. BOTH (3) therefore makes isBlur
     * and isGrow both true, and NONE (0) makes both false.
     */
    public static class MorphStyle extends MxConstants
    {
        private MorphStyle (int id, String name) {
            super (id, name);
        }

        public boolean isGrow () {
            return (value & 2) == 2;
        }

        public boolean isBlur () {
            return (value & 1) == 1;
        }

        public boolean isNone  () {
            return value == 0;
        }

        public final static int None = 0;
        public final static int Blur = 1;
        public final static int Grow = 2;
        public final static int Both = 3;

        public final static MorphStyle NONE = new MorphStyle (None, "None");
        public final static MorphStyle BLUR = new MorphStyle (Blur, "Blur");
        public final static MorphStyle GROW = new MorphStyle (Grow, "Grow");
        public final static MorphStyle BOTH = new MorphStyle (Both, "Both");
    }

    /**
     * Stages are none, per row and per column; MxElementStyle defaults to ROWS.
     */
    public static class MorphStage extends MxConstants
    {
        private MorphStage (int id, String name) {
            super (id, name);
        }

        public final static int None = 0;
        public final static int Rows = 1;
        public final static int Cols = 2;

        public final static MorphStage NONE = new MorphStage (None, "None");
        public final static MorphStage ROWS = new MorphStage (Rows, "Rows");
        public final static MorphStage COLS = new MorphStage (Cols, "Cols");
    }

}
