package uz.shift.colorpicker;

public final class R {
	public final static class styleable {
		public static final int LineColorPicker_orientation = 0;
		public static final int LineColorPicker_colors = 1;
		public static final int LineColorPicker_selectedColorIndex = 2;
		public static final int[] LineColorPicker={
			R.attr.orientation,
			R.attr.colors,
			R.attr.selectedColorIndex
						     };
	}
	public final static class attr {
		public static final int orientation = 0x7f010082;
		public static final int colors = 0x7f010083;
		public static final int selectedColorIndex = 0x7f010084;
	}
	public final static class id {
		public static final int horizontal = 0x7f0e004f;
		public static final int vertical = 0x7f0e0050;
	}
}
