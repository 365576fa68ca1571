package com.ec.module.timelinemodule;

public final class R {
    public static final class attr {
        public static final int timeline_line = 2130772418;
        public static final int timeline_line_marker_margin = 2130772422;
        public static final int timeline_line_orientation = 2130772420;
        public static final int timeline_line_size = 2130772419;
        public static final int timeline_marker = 2130772416;
        public static final int timeline_marker_in_center = 2130772421;
        public static final int timeline_marker_size = 2130772417;
    }
    public static final class drawable {
        public static final int timeline_marker = 2130837932;
    }
    public static final class id {
        public static final int horizontal = 2131558501;
        public static final int vertical = 2131558502;
    }
    public static final class styleable {
        public static final int timeline_style_timeline_line = 2;
        public static final int timeline_style_timeline_line_marker_margin = 6;
        public static final int timeline_style_timeline_line_orientation = 4;
        public static final int timeline_style_timeline_line_size = 3;
        public static final int timeline_style_timeline_marker = 0;
        public static final int timeline_style_timeline_marker_in_center = 5;
        public static final int timeline_style_timeline_marker_size = 1;
        public static final int[] timeline_style = { R.attr.timeline_marker, R.attr.timeline_marker_size, R.attr.timeline_line, R.attr.timeline_line_size, R.attr.timeline_line_orientation, R.attr.timeline_marker_in_center, R.attr.timeline_line_marker_margin };
    }
}
