package com.fennetia.android;

// Each index constant is named after the attribute id it points to in its array.
public final class StyleableResourceIds {

  /**
   * Each ATTR constant is the position of its attribute id within its own array, not the id
   * itself, so it only works with that array.
   */
  public static final int[] STYLEABLE_1 = { 0x7f01001a };

  public static final int STYLEABLE_1_ATTR_1A = 0;


  public static final int[] STYLEABLE_2 = { 0x7f010016 };

  public static final int STYLEABLE_2_ATTR_16 = 0;


  public static final int[] STYLEABLE_3 = { 0x7f01001f };

  public static final int STYLEABLE_3_ATTR_1F = 0;


  /**
   * Declared out of order: 0x7f01001c sits at position 1, so ATTR_1C is 1, while ATTR_1B is 0 and
   * ATTR_1D is 2.
   */
  public static final int[] STYLEABLE_4 = { 0x7f01001b, 0x7f01001c, 0x7f01001d };

  public static final int STYLEABLE_4_ATTR_1C = 1;

  public static final int STYLEABLE_4_ATTR_1B = 0;

  public static final int STYLEABLE_4_ATTR_1D = 2;


  /**
   * Same content as STYLEABLE_2 but a separate array, so editing one leaves the other unchanged.
   */
  public static final int[] STYLEABLE_5 = { 0x7f010016 };

  public static final int STYLEABLE_5_ATTR_16 = 0;


  public static final int[] STYLEABLE_6 = { 0x7f01001e };

  public static final int STYLEABLE_6_ATTR_1E = 0;


  /**
   * STYLEABLE_12, 13, 14, 16, 17, 20, 21, 22, 25 and 26 hold these same two ids, each in its own
   * array with the same indexes.
   */
  public static final int[] STYLEABLE_7 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_7_ATTR_07 = 1;

  public static final int STYLEABLE_7_ATTR_06 = 0;


  /**
   * Three consecutive ids from 0x7f010017, so an index is the low byte minus 0x17: ATTR_19 is 2.
   */
  public static final int[] STYLEABLE_8 = { 0x7f010017, 0x7f010018, 0x7f010019 };

  public static final int STYLEABLE_8_ATTR_18 = 1;

  public static final int STYLEABLE_8_ATTR_17 = 0;

  public static final int STYLEABLE_8_ATTR_19 = 2;


  public static final int[] STYLEABLE_9 = { 0x7f010015 };

  public static final int STYLEABLE_9_ATTR_15 = 0;


  /**
   * Six consecutive ids from 0x7f010000, so each index equals the id's low byte: ATTR_05 is 5.
   */
  public static final int[] STYLEABLE_10 = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };

  public static final int STYLEABLE_10_ATTR_01 = 1;

  public static final int STYLEABLE_10_ATTR_05 = 5;

  public static final int STYLEABLE_10_ATTR_02 = 2;

  public static final int STYLEABLE_10_ATTR_04 = 4;

  public static final int STYLEABLE_10_ATTR_03 = 3;

  public static final int STYLEABLE_10_ATTR_00 = 0;


  /**
   * Fourteen consecutive ids from 0x7f010006, so an index is the low byte minus 6: ATTR_0E is 14 -
   * 6 = 8, and ATTR_13 is 19 - 6 = 13.
   */
  public static final int[] STYLEABLE_11 = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };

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


  public static final int[] STYLEABLE_12 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_12_ATTR_07 = 1;

  public static final int STYLEABLE_12_ATTR_06 = 0;


  public static final int[] STYLEABLE_13 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_13_ATTR_07 = 1;

  public static final int STYLEABLE_13_ATTR_06 = 0;


  public static final int[] STYLEABLE_14 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_14_ATTR_07 = 1;

  public static final int STYLEABLE_14_ATTR_06 = 0;


  /**
   * Same ids and indexes as STYLEABLE_11, 18, 23 and 24; the index constants hold only while the
   * array order stays the same.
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


  public static final int[] STYLEABLE_16 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_16_ATTR_07 = 1;

  public static final int STYLEABLE_16_ATTR_06 = 0;


  public static final int[] STYLEABLE_17 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_17_ATTR_07 = 1;

  public static final int STYLEABLE_17_ATTR_06 = 0;


  /**
   * This is another copy of the STYLEABLE_11 list. Inserting an id anywhere but the end shifts
   * every later index constant by one.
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


  /**
   * The first two ids match STYLEABLE_7, and 0x7f010014 is appended at position 2. So ATTR_14 is
   * 2, and the shared indexes 0 and 1 still apply.
   */
  public static final int[] STYLEABLE_19 = { 0x7f010006, 0x7f010007, 0x7f010014 };

  public static final int STYLEABLE_19_ATTR_07 = 1;

  public static final int STYLEABLE_19_ATTR_06 = 0;

  public static final int STYLEABLE_19_ATTR_14 = 2;


  public static final int[] STYLEABLE_20 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_20_ATTR_07 = 1;

  public static final int STYLEABLE_20_ATTR_06 = 0;


  public static final int[] STYLEABLE_21 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_21_ATTR_07 = 1;

  public static final int STYLEABLE_21_ATTR_06 = 0;


  public static final int[] STYLEABLE_22 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_22_ATTR_07 = 1;

  public static final int STYLEABLE_22_ATTR_06 = 0;


  /**
   * Same fourteen ids again, so the same offset of 6 gives each index here and in STYLEABLE_24.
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


  public static final int[] STYLEABLE_25 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_25_ATTR_07 = 1;

  public static final int STYLEABLE_25_ATTR_06 = 0;


  public static final int[] STYLEABLE_26 = { 0x7f010006, 0x7f010007 };

  public static final int STYLEABLE_26_ATTR_07 = 1;

  public static final int STYLEABLE_26_ATTR_06 = 0;
}
