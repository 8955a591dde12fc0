package com.zenriria.ghr.app;

public final class R {
	public static final class styleable {
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int CircleLayout_offset = 1;
		public static final int CircleLayout_radius = 0;
		public static final int DragLinearLayout_placeholderView = 1;
		public static final int DragLinearLayout_scrollSensitiveHeight = 0;
		public static final int ImgListView_headimage = 0;
		public static final int LockPatternView_aspect = 0;
		public static final int ParallaxScrollView_zoomRatio = 0;
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int SwipeLayout_drag_edge = 0;
		public static final int SwipeLayout_show_mode = 1;
		public static final int SwitchButton_switchMinWidth = 6;
		public static final int SwitchButton_switchPadding = 7;
		public static final int SwitchButton_switchTextAppearance = 5;
		public static final int SwitchButton_textOff = 3;
		public static final int SwitchButton_textOn = 2;
		public static final int SwitchButton_thumb = 0;
		public static final int SwitchButton_thumbTextPadding = 4;
		public static final int SwitchButton_track = 1;
		public static final int Switch_Style_switchStyle = 0;
		public static final int TextAppearance_textColor = 0;
		public static final int TextAppearance_textColorHighlight = 4;
		public static final int TextAppearance_textColorHint = 5;
		public static final int TextAppearance_textColorLink = 6;
		public static final int TextAppearance_textSize = 1;
		public static final int TextAppearance_textStyle = 2;
		public static final int TextAppearance_typeface = 3;
		public static final int[] CircleImageView = {2130771968, 2130771969};
		public static final int[] CircleLayout = {2130771977, 2130771978};
		public static final int[] DragLinearLayout = {2130771979, 2130771980};
		public static final int[] ImgListView = {2130771970};
		public static final int[] LockPatternView = {2130771972};
		public static final int[] ParallaxScrollView = {2130771971};
		public static final int[] RoundAngleImageView = {2130771973, 2130771974};
		public static final int[] SwipeLayout = {2130771975, 2130771976};
		public static final int[] SwitchButton = {2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
				2130771987, 2130771988, 2130771989};
		public static final int[] Switch_Style = {2130771981};
		public static final int[] TextAppearance = {2130771990, 2130771991, 2130771992, 2130771993, 2130771994,
				2130771995, 2130771996};
	}
}
