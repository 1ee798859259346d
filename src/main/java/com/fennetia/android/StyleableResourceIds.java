/*
 * Holds arrays of attribute ids, each paired with index constants that give a position inside that
 * one array. For example, STYLEABLE_4_ATTR_1C is 1, the position of 0x7f01001c in STYLEABLE_4, so
 * an index constant is only valid for the array it is declared beside. Every array lists its ids
 * in ascending order, and each index equals its id's position in that order, so inserting or
 * reordering ids would shift the indexes. The named aliases are the same array reference or the
 * same int as the numbered constant. Arrays with equal contents, such as the eleven two-id arrays,
 * are still separate objects.
 */
package com.fennetia.android;

// Each index constant is named after the attribute id it points to in its array.
public final class StyleableResourceIds {

  /**
   * One of two single-id arrays, with STYLEABLE_6, that have no alias name here; its only valid
   * index is 0, held by STYLEABLE_1_ATTR_1A.
   */
  public static final int[] STYLEABLE_1 = { 0x7f01001a };

  public static final int STYLEABLE_1_ATTR_1A = 0;


  /**
   * Same contents as STYLEABLE_5 but a separate array object, so ColoredView == PALETTE_VIEW_ATTRS
   * is false even though their elements are equal.
   */
  public static final int[] STYLEABLE_2 = { 0x7f010016 };

  public static final int STYLEABLE_2_ATTR_16 = 0;

  /** Names the code uses for STYLEABLE_2 and its indexes. */
  public static final int[] ColoredView = STYLEABLE_2;

  /**
   * ColoredView is the same reference as STYLEABLE_2, not a copy, so a write into either array
   * shows through the other; 0 is the only position it has.
   */
  public static final int ColoredView_color = STYLEABLE_2_ATTR_16;


  /**
   * Single-id array reached through the alias HelpView; any index other than HelpView_title's 0
   * would be out of bounds.
   */
  public static final int[] STYLEABLE_3 = { 0x7f01001f };

  public static final int STYLEABLE_3_ATTR_1F = 0;

  /** Names the code uses for STYLEABLE_3 and its indexes. */
  public static final int[] HelpView = STYLEABLE_3;

  public static final int HelpView_title = STYLEABLE_3_ATTR_1F;


  /**
   * Three ascending ids; the index constants below are declared in the order 1C, 1B, 1D, but their
   * values 1, 0, 2 follow the array, not the declarations.
   */
  public static final int[] STYLEABLE_4 = { 0x7f01001b, 0x7f01001c, 0x7f01001d };

  public static final int STYLEABLE_4_ATTR_1C = 1;

  public static final int STYLEABLE_4_ATTR_1B = 0;

  public static final int STYLEABLE_4_ATTR_1D = 2;

  /** Names the code uses for STYLEABLE_4 and its indexes. */
  public static final int[] NumberView = STYLEABLE_4;

  /**
   * minValue, maxValue and value select positions 0, 1 and 2, which hold 0x7f01001b, 0x7f01001c
   * and 0x7f01001d in turn.
   */
  public static final int NumberView_minValue = STYLEABLE_4_ATTR_1B;

  public static final int NumberView_maxValue = STYLEABLE_4_ATTR_1C;

  public static final int NumberView_value = STYLEABLE_4_ATTR_1D;


  /**
   * Holds the same single id as STYLEABLE_2, and its index is likewise 0.
   */
  public static final int[] STYLEABLE_5 = { 0x7f010016 };

  public static final int STYLEABLE_5_ATTR_16 = 0;

  /** Names the code uses for STYLEABLE_5 and its indexes. */
  public static final int[] PALETTE_VIEW_ATTRS = STYLEABLE_5;

  /**
   * Equal to ColoredView_color as an int; each one picks 0x7f010016 from its own array.
   */
  public static final int PALETTE_VIEW_COLOR = STYLEABLE_5_ATTR_16;


  /**
   * Single-id array with no alias name in this class; its index STYLEABLE_6_ATTR_1E is 0.
   */
  public static final int[] STYLEABLE_6 = { 0x7f01001e };

  public static final int STYLEABLE_6_ATTR_1E = 0;


  /**
   * First of eleven arrays holding exactly 0x7f010006 and 0x7f010007; in each of them the _ATTR_06
   * index is 0 and the _ATTR_07 index is 1, so those constants are equal by value across the
   * group.
   */
  public static final int[] STYLEABLE_7 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_7_ATTR_07 = 1;

  public static final int STYLEABLE_7_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_7 and its indexes. */
  public static final int[] o = STYLEABLE_7;

  /**
   * q selects position 0 and p position 1 of o; the letters run opposite to the positions, so go
   * by the value, not the name.
   */
  public static final int q = STYLEABLE_7_ATTR_06;

  public static final int p = STYLEABLE_7_ATTR_07;


  /**
   * Three contiguous ids from 0x7f010017, so each index is its id minus 0x7f010017, e.g.
   * 0x7f010018 gives 1.
   */
  public static final int[] STYLEABLE_8 = { 0x7f010017, 0x7f010018, 0x7f010019 };

  public static final int STYLEABLE_8_ATTR_18 = 1;

  public static final int STYLEABLE_8_ATTR_17 = 0;

  public static final int STYLEABLE_8_ATTR_19 = 2;

  /** Names the code uses for STYLEABLE_8 and its indexes. */
  public static final int[] r = STYLEABLE_8;

  /**
   * t, s and u select positions 0, 1 and 2 of r, so s, declared between t and u, picks the middle
   * id 0x7f010018.
   */
  public static final int t = STYLEABLE_8_ATTR_17;

  public static final int s = STYLEABLE_8_ATTR_18;

  public static final int u = STYLEABLE_8_ATTR_19;


  /**
   * Single-id array; its alias ScrollableImageView and index 0 are the only other names for it.
   */
  public static final int[] STYLEABLE_9 = { 0x7f010015 };

  public static final int STYLEABLE_9_ATTR_15 = 0;

  /** Names the code uses for STYLEABLE_9 and its indexes. */
  public static final int[] ScrollableImageView = STYLEABLE_9;

  public static final int ScrollableImageView_scrollEnabled = STYLEABLE_9_ATTR_15;


  /**
   * Starts at 0x7f010000 with no gaps, so each _ATTR_ suffix equals the index itself, e.g.
   * STYLEABLE_10_ATTR_05 is 5.
   */
  public static final int[] STYLEABLE_10 = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };

  /**
   * Declared out of order, these six constants together take each value 0 through 5 once.
   */
  public static final int STYLEABLE_10_ATTR_01 = 1;

  public static final int STYLEABLE_10_ATTR_05 = 5;

  public static final int STYLEABLE_10_ATTR_02 = 2;

  public static final int STYLEABLE_10_ATTR_04 = 4;

  public static final int STYLEABLE_10_ATTR_03 = 3;

  public static final int STYLEABLE_10_ATTR_00 = 0;

  /** Names the code uses for STYLEABLE_10 and its indexes. */
  public static final int[] ThemeGallery = STYLEABLE_10;

  /**
   * The six ThemeGallery names cover positions 0 to 5 once each, from unselectedMinScale at 0 to
   * animationDuration at 5.
   */
  public static final int ThemeGallery_unselectedMinScale = STYLEABLE_10_ATTR_00;

  public static final int ThemeGallery_unselectedMinAlpha = STYLEABLE_10_ATTR_01;

  public static final int ThemeGallery_itemSpacing = STYLEABLE_10_ATTR_02;

  public static final int ThemeGallery_selectedScale = STYLEABLE_10_ATTR_03;

  public static final int ThemeGallery_selectedAlpha = STYLEABLE_10_ATTR_04;

  public static final int ThemeGallery_animationDuration = STYLEABLE_10_ATTR_05;


  /**
   * Fourteen contiguous ids from 0x7f010006 to 0x7f010013, so each index is its suffix minus 0x06,
   * e.g. _ATTR_11 is 0x11 minus 0x06 = 11 and _ATTR_0E is 14 minus 6 = 8. STYLEABLE_15, 18, 23 and
   * 24 hold the same ids as separate arrays.
   */
  public static final int[] STYLEABLE_11 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

  /**
   * Declared in scrambled order, these fourteen constants take each value 0 to 13 exactly once.
   */
  public static final int STYLEABLE_11_ATTR_07 = 1;

  public static final int STYLEABLE_11_ATTR_11 = 11;

  public static final int STYLEABLE_11_ATTR_13 = 13;

  public static final int STYLEABLE_11_ATTR_12 = 12;

  public static final int STYLEABLE_11_ATTR_08 = 2;

  public static final int STYLEABLE_11_ATTR_0A = 4;

  public static final int STYLEABLE_11_ATTR_09 = 3;

  public static final int STYLEABLE_11_ATTR_0E = 8;

  public static final int STYLEABLE_11_ATTR_10 = 10;

  public static final int STYLEABLE_11_ATTR_0F = 9;

  public static final int STYLEABLE_11_ATTR_0B = 5;

  public static final int STYLEABLE_11_ATTR_0D = 7;

  public static final int STYLEABLE_11_ATTR_0C = 6;

  public static final int STYLEABLE_11_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_11 and its indexes. */
  public static final int[] THEMED_BUTTON = STYLEABLE_11;

  /**
   * Positions 0 and 1 hold the same two ids as the two-id arrays, so these two names equal
   * THEMED_CANCELABLE_SPINNER_STYLES and THEMED_CANCELABLE_SPINNER_APPLY_ON_CREATE by value.
   */
  public static final int THEMED_BUTTON_STYLES = STYLEABLE_11_ATTR_06;

  public static final int THEMED_BUTTON_APPLY_ON_CREATE = STYLEABLE_11_ATTR_07;

  /**
   * Each side takes three consecutive positions in drawable, width, height order: left 2 to 4, top
   * 5 to 7, right 8 to 10, bottom 11 to 13.
   */
  public static final int THEMED_BUTTON_LEFT_DRAWABLE = STYLEABLE_11_ATTR_08;

  public static final int THEMED_BUTTON_LEFT_WIDTH = STYLEABLE_11_ATTR_09;

  public static final int THEMED_BUTTON_LEFT_HEIGHT = STYLEABLE_11_ATTR_0A;

  public static final int THEMED_BUTTON_TOP_DRAWABLE = STYLEABLE_11_ATTR_0B;

  public static final int THEMED_BUTTON_TOP_WIDTH = STYLEABLE_11_ATTR_0C;

  public static final int THEMED_BUTTON_TOP_HEIGHT = STYLEABLE_11_ATTR_0D;

  public static final int THEMED_BUTTON_RIGHT_DRAWABLE = STYLEABLE_11_ATTR_0E;

  public static final int THEMED_BUTTON_RIGHT_WIDTH = STYLEABLE_11_ATTR_0F;

  public static final int THEMED_BUTTON_RIGHT_HEIGHT = STYLEABLE_11_ATTR_10;

  public static final int THEMED_BUTTON_BOTTOM_DRAWABLE = STYLEABLE_11_ATTR_11;

  public static final int THEMED_BUTTON_BOTTOM_WIDTH = STYLEABLE_11_ATTR_12;

  public static final int THEMED_BUTTON_BOTTOM_HEIGHT = STYLEABLE_11_ATTR_13;


  /**
   * Two-id array whose ids match the first two of THEMED_BUTTON, yet it is a distinct object.
   */
  public static final int[] STYLEABLE_12 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_12_ATTR_07 = 1;

  public static final int STYLEABLE_12_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_12 and its indexes. */
  public static final int[] THEMED_CANCELABLE_SPINNER = STYLEABLE_12;

  public static final int THEMED_CANCELABLE_SPINNER_STYLES = STYLEABLE_12_ATTR_06;

  public static final int THEMED_CANCELABLE_SPINNER_APPLY_ON_CREATE = STYLEABLE_12_ATTR_07;


  /**
   * Another of the eleven two-id arrays, a separate object from the rest.
   */
  public static final int[] STYLEABLE_13 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_13_ATTR_07 = 1;

  public static final int STYLEABLE_13_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_13 and its indexes. */
  public static final int[] ThemedCheckBox = STYLEABLE_13;

  /**
   * themeName is 0 and themeImmediate is 1, the pairing also used by ThemedCustomSpinner,
   * ThemedExpandableSpinner, ThemedLinearLayout, ThemedRadioButton, ThemedRelativeLayout and
   * ThemedSpinner; ThemedToggledExpandableSpinner and ThemedView call position 1 themeOnCreate
   * instead.
   */
  public static final int ThemedCheckBox_themeName = STYLEABLE_13_ATTR_06;

  public static final int ThemedCheckBox_themeImmediate = STYLEABLE_13_ATTR_07;


  public static final int[] STYLEABLE_14 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_14_ATTR_07 = 1;

  public static final int STYLEABLE_14_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_14 and its indexes. */
  public static final int[] ThemedCustomSpinner = STYLEABLE_14;

  public static final int ThemedCustomSpinner_themeName = STYLEABLE_14_ATTR_06;

  public static final int ThemedCustomSpinner_themeImmediate = STYLEABLE_14_ATTR_07;


  /**
   * Separate array with the same fourteen ids as STYLEABLE_11, so its index constants carry
   * identical values.
   */
  public static final int[] STYLEABLE_15 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

  public static final int STYLEABLE_15_ATTR_07 = 1;

  public static final int STYLEABLE_15_ATTR_11 = 11;

  public static final int STYLEABLE_15_ATTR_13 = 13;

  public static final int STYLEABLE_15_ATTR_12 = 12;

  public static final int STYLEABLE_15_ATTR_08 = 2;

  public static final int STYLEABLE_15_ATTR_0A = 4;

  public static final int STYLEABLE_15_ATTR_09 = 3;

  public static final int STYLEABLE_15_ATTR_0E = 8;

  public static final int STYLEABLE_15_ATTR_10 = 10;

  public static final int STYLEABLE_15_ATTR_0F = 9;

  public static final int STYLEABLE_15_ATTR_0B = 5;

  public static final int STYLEABLE_15_ATTR_0D = 7;

  public static final int STYLEABLE_15_ATTR_0C = 6;

  public static final int STYLEABLE_15_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_15 and its indexes. */
  public static final int[] ThemedEditText = STYLEABLE_15;

  /**
   * ThemedEditText names sit at the same positions as the ThemedOvalButton and
   * ThemedStaticEditText names, e.g. fontFamily 2, textColor 8, strokeRadius 13.
   */
  public static final int ThemedEditText_themeName = STYLEABLE_15_ATTR_06;

  public static final int ThemedEditText_themeImmediate = STYLEABLE_15_ATTR_07;

  public static final int ThemedEditText_fontFamily = STYLEABLE_15_ATTR_08;

  /**
   * borderWidth and borderRadius take positions 3 and 4, while strokeWidth and strokeRadius take
   * the last two, 12 and 13.
   */
  public static final int ThemedEditText_borderWidth = STYLEABLE_15_ATTR_09;

  public static final int ThemedEditText_borderRadius = STYLEABLE_15_ATTR_0A;

  public static final int ThemedEditText_typeface = STYLEABLE_15_ATTR_0B;

  public static final int ThemedEditText_marginStart = STYLEABLE_15_ATTR_0C;

  public static final int ThemedEditText_marginEnd = STYLEABLE_15_ATTR_0D;

  public static final int ThemedEditText_textColor = STYLEABLE_15_ATTR_0E;

  public static final int ThemedEditText_paddingStart = STYLEABLE_15_ATTR_0F;

  public static final int ThemedEditText_paddingEnd = STYLEABLE_15_ATTR_10;

  public static final int ThemedEditText_hintText = STYLEABLE_15_ATTR_11;

  public static final int ThemedEditText_strokeWidth = STYLEABLE_15_ATTR_12;

  public static final int ThemedEditText_strokeRadius = STYLEABLE_15_ATTR_13;


  /**
   * Two-id array; ThemedExpandableSpinner's two indexes below are 0 and 1.
   */
  public static final int[] STYLEABLE_16 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_16_ATTR_07 = 1;

  public static final int STYLEABLE_16_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_16 and its indexes. */
  public static final int[] ThemedExpandableSpinner = STYLEABLE_16;

  public static final int ThemedExpandableSpinner_themeName = STYLEABLE_16_ATTR_06;

  public static final int ThemedExpandableSpinner_themeImmediate = STYLEABLE_16_ATTR_07;


  /**
   * Two-id array behind ThemedLinearLayout, with themeName 0 and themeImmediate 1.
   */
  public static final int[] STYLEABLE_17 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_17_ATTR_07 = 1;

  public static final int STYLEABLE_17_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_17 and its indexes. */
  public static final int[] ThemedLinearLayout = STYLEABLE_17;

  public static final int ThemedLinearLayout_themeName = STYLEABLE_17_ATTR_06;

  public static final int ThemedLinearLayout_themeImmediate = STYLEABLE_17_ATTR_07;


  /**
   * Third array holding the fourteen ids; its aliases reuse the ThemedEditText attribute names at
   * the same positions.
   */
  public static final int[] STYLEABLE_18 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

  public static final int STYLEABLE_18_ATTR_07 = 1;

  public static final int STYLEABLE_18_ATTR_11 = 11;

  public static final int STYLEABLE_18_ATTR_13 = 13;

  public static final int STYLEABLE_18_ATTR_12 = 12;

  public static final int STYLEABLE_18_ATTR_08 = 2;

  public static final int STYLEABLE_18_ATTR_0A = 4;

  public static final int STYLEABLE_18_ATTR_09 = 3;

  public static final int STYLEABLE_18_ATTR_0E = 8;

  public static final int STYLEABLE_18_ATTR_10 = 10;

  public static final int STYLEABLE_18_ATTR_0F = 9;

  public static final int STYLEABLE_18_ATTR_0B = 5;

  public static final int STYLEABLE_18_ATTR_0D = 7;

  public static final int STYLEABLE_18_ATTR_0C = 6;

  public static final int STYLEABLE_18_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_18 and its indexes. */
  public static final int[] ThemedOvalButton = STYLEABLE_18;

  public static final int ThemedOvalButton_themeName = STYLEABLE_18_ATTR_06;

  public static final int ThemedOvalButton_themeImmediate = STYLEABLE_18_ATTR_07;

  public static final int ThemedOvalButton_fontFamily = STYLEABLE_18_ATTR_08;

  public static final int ThemedOvalButton_borderWidth = STYLEABLE_18_ATTR_09;

  public static final int ThemedOvalButton_borderRadius = STYLEABLE_18_ATTR_0A;

  public static final int ThemedOvalButton_typeface = STYLEABLE_18_ATTR_0B;

  public static final int ThemedOvalButton_marginStart = STYLEABLE_18_ATTR_0C;

  public static final int ThemedOvalButton_marginEnd = STYLEABLE_18_ATTR_0D;

  public static final int ThemedOvalButton_textColor = STYLEABLE_18_ATTR_0E;

  public static final int ThemedOvalButton_paddingStart = STYLEABLE_18_ATTR_0F;

  public static final int ThemedOvalButton_paddingEnd = STYLEABLE_18_ATTR_10;

  public static final int ThemedOvalButton_hintText = STYLEABLE_18_ATTR_11;

  public static final int ThemedOvalButton_strokeWidth = STYLEABLE_18_ATTR_12;

  public static final int ThemedOvalButton_strokeRadius = STYLEABLE_18_ATTR_13;


  /**
   * Not contiguous: after 0x7f010006 and 0x7f010007 it jumps to 0x7f010014, so _ATTR_14 is 2, and
   * the suffix-minus-0x06 rule of the fourteen-id arrays does not apply here.
   */
  public static final int[] STYLEABLE_19 = { 0x7f010006, 0x7f010007, 0x7f010014 };

  public static final int STYLEABLE_19_ATTR_07 = 1;

  public static final int STYLEABLE_19_ATTR_06 = 0;

  public static final int STYLEABLE_19_ATTR_14 = 2;

  /** Names the code uses for STYLEABLE_19 and its indexes. */
  public static final int[] ThemedOvalImageButton = STYLEABLE_19;

  public static final int ThemedOvalImageButton_themeName = STYLEABLE_19_ATTR_06;

  public static final int ThemedOvalImageButton_themeImmediate = STYLEABLE_19_ATTR_07;

  /**
   * contentDescription is 2, the last position; themeName and themeImmediate keep 0 and 1 as in
   * the two-id arrays.
   */
  public static final int ThemedOvalImageButton_contentDescription = STYLEABLE_19_ATTR_14;


  /**
   * Two-id array behind ThemedRadioButton; its indexes equal ThemedCheckBox's by value.
   */
  public static final int[] STYLEABLE_20 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_20_ATTR_07 = 1;

  public static final int STYLEABLE_20_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_20 and its indexes. */
  public static final int[] ThemedRadioButton = STYLEABLE_20;

  public static final int ThemedRadioButton_themeName = STYLEABLE_20_ATTR_06;

  public static final int ThemedRadioButton_themeImmediate = STYLEABLE_20_ATTR_07;


  /**
   * Two-id array behind ThemedRelativeLayout, indexes 0 and 1.
   */
  public static final int[] STYLEABLE_21 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_21_ATTR_07 = 1;

  public static final int STYLEABLE_21_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_21 and its indexes. */
  public static final int[] ThemedRelativeLayout = STYLEABLE_21;

  public static final int ThemedRelativeLayout_themeName = STYLEABLE_21_ATTR_06;

  public static final int ThemedRelativeLayout_themeImmediate = STYLEABLE_21_ATTR_07;


  /**
   * Two-id array behind ThemedSpinner, indexes 0 and 1.
   */
  public static final int[] STYLEABLE_22 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_22_ATTR_07 = 1;

  public static final int STYLEABLE_22_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_22 and its indexes. */
  public static final int[] ThemedSpinner = STYLEABLE_22;

  public static final int ThemedSpinner_themeName = STYLEABLE_22_ATTR_06;

  public static final int ThemedSpinner_themeImmediate = STYLEABLE_22_ATTR_07;


  /**
   * Fourth array holding the fourteen ids; the ThemedStaticEditText names below match
   * ThemedEditText's position for position.
   */
  public static final int[] STYLEABLE_23 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

  public static final int STYLEABLE_23_ATTR_07 = 1;

  public static final int STYLEABLE_23_ATTR_11 = 11;

  public static final int STYLEABLE_23_ATTR_13 = 13;

  public static final int STYLEABLE_23_ATTR_12 = 12;

  public static final int STYLEABLE_23_ATTR_08 = 2;

  public static final int STYLEABLE_23_ATTR_0A = 4;

  public static final int STYLEABLE_23_ATTR_09 = 3;

  public static final int STYLEABLE_23_ATTR_0E = 8;

  public static final int STYLEABLE_23_ATTR_10 = 10;

  public static final int STYLEABLE_23_ATTR_0F = 9;

  public static final int STYLEABLE_23_ATTR_0B = 5;

  public static final int STYLEABLE_23_ATTR_0D = 7;

  public static final int STYLEABLE_23_ATTR_0C = 6;

  public static final int STYLEABLE_23_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_23 and its indexes. */
  public static final int[] ThemedStaticEditText = STYLEABLE_23;

  public static final int ThemedStaticEditText_themeName = STYLEABLE_23_ATTR_06;

  public static final int ThemedStaticEditText_themeImmediate = STYLEABLE_23_ATTR_07;

  public static final int ThemedStaticEditText_fontFamily = STYLEABLE_23_ATTR_08;

  public static final int ThemedStaticEditText_borderWidth = STYLEABLE_23_ATTR_09;

  public static final int ThemedStaticEditText_borderRadius = STYLEABLE_23_ATTR_0A;

  public static final int ThemedStaticEditText_typeface = STYLEABLE_23_ATTR_0B;

  public static final int ThemedStaticEditText_marginStart = STYLEABLE_23_ATTR_0C;

  public static final int ThemedStaticEditText_marginEnd = STYLEABLE_23_ATTR_0D;

  public static final int ThemedStaticEditText_textColor = STYLEABLE_23_ATTR_0E;

  public static final int ThemedStaticEditText_paddingStart = STYLEABLE_23_ATTR_0F;

  public static final int ThemedStaticEditText_paddingEnd = STYLEABLE_23_ATTR_10;

  public static final int ThemedStaticEditText_hintText = STYLEABLE_23_ATTR_11;

  public static final int ThemedStaticEditText_strokeWidth = STYLEABLE_23_ATTR_12;

  public static final int ThemedStaticEditText_strokeRadius = STYLEABLE_23_ATTR_13;


  /**
   * Fifth array holding the fourteen ids; its aliases give the same positions different names than
   * ThemedEditText does.
   */
  public static final int[] STYLEABLE_24 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

  public static final int STYLEABLE_24_ATTR_07 = 1;

  public static final int STYLEABLE_24_ATTR_11 = 11;

  public static final int STYLEABLE_24_ATTR_13 = 13;

  public static final int STYLEABLE_24_ATTR_12 = 12;

  public static final int STYLEABLE_24_ATTR_08 = 2;

  public static final int STYLEABLE_24_ATTR_0A = 4;

  public static final int STYLEABLE_24_ATTR_09 = 3;

  public static final int STYLEABLE_24_ATTR_0E = 8;

  public static final int STYLEABLE_24_ATTR_10 = 10;

  public static final int STYLEABLE_24_ATTR_0F = 9;

  public static final int STYLEABLE_24_ATTR_0B = 5;

  public static final int STYLEABLE_24_ATTR_0D = 7;

  public static final int STYLEABLE_24_ATTR_0C = 6;

  public static final int STYLEABLE_24_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_24 and its indexes. */
  public static final int[] ThemedTextView = STYLEABLE_24;

  public static final int ThemedTextView_themeName = STYLEABLE_24_ATTR_06;

  /**
   * themeOnCreate is position 1, where other groups put themeImmediate or APPLY_ON_CREATE; the id
   * there, 0x7f010007, is the same.
   */
  public static final int ThemedTextView_themeOnCreate = STYLEABLE_24_ATTR_07;

  /**
   * fontStyle is position 2, which ThemedEditText calls fontFamily; both arrays hold 0x7f010008
   * there.
   */
  public static final int ThemedTextView_fontStyle = STYLEABLE_24_ATTR_08;

  public static final int ThemedTextView_minTextSize = STYLEABLE_24_ATTR_09;

  public static final int ThemedTextView_maxTextSize = STYLEABLE_24_ATTR_0A;

  public static final int ThemedTextView_fontVariant = STYLEABLE_24_ATTR_0B;

  /**
   * paddingLeft and paddingRight are 6 and 7, positions that ThemedEditText names marginStart and
   * marginEnd.
   */
  public static final int ThemedTextView_paddingLeft = STYLEABLE_24_ATTR_0C;

  public static final int ThemedTextView_paddingRight = STYLEABLE_24_ATTR_0D;

  public static final int ThemedTextView_fontWeight = STYLEABLE_24_ATTR_0E;

  /**
   * marginLeft and marginRight are 9 and 10, positions that ThemedEditText names paddingStart and
   * paddingEnd.
   */
  public static final int ThemedTextView_marginLeft = STYLEABLE_24_ATTR_0F;

  public static final int ThemedTextView_marginRight = STYLEABLE_24_ATTR_10;

  public static final int ThemedTextView_fontAlias = STYLEABLE_24_ATTR_11;

  /**
   * marginTop and marginBottom end the array at 12 and 13.
   */
  public static final int ThemedTextView_marginTop = STYLEABLE_24_ATTR_12;

  public static final int ThemedTextView_marginBottom = STYLEABLE_24_ATTR_13;


  /**
   * Two-id array; its aliases name position 1 themeOnCreate, as ThemedView does.
   */
  public static final int[] STYLEABLE_25 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_25_ATTR_07 = 1;

  public static final int STYLEABLE_25_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_25 and its indexes. */
  public static final int[] ThemedToggledExpandableSpinner = STYLEABLE_25;

  public static final int ThemedToggledExpandableSpinner_themeName = STYLEABLE_25_ATTR_06;

  public static final int ThemedToggledExpandableSpinner_themeOnCreate = STYLEABLE_25_ATTR_07;


  /**
   * Last of the eleven two-id arrays.
   */
  public static final int[] STYLEABLE_26 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_26_ATTR_07 = 1;

  public static final int STYLEABLE_26_ATTR_06 = 0;

  /** Names the code uses for STYLEABLE_26 and its indexes. */
  public static final int[] ThemedView = STYLEABLE_26;

  public static final int ThemedView_themeName = STYLEABLE_26_ATTR_06;

  /**
   * themeOnCreate is 1 here, the same value as every other _ATTR_07 index.
   */
  public static final int ThemedView_themeOnCreate = STYLEABLE_26_ATTR_07;
}
