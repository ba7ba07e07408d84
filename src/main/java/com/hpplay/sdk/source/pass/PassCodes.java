/*
 * Collects the numeric codes for pass messages: flags, modes, a header version, message types each
 * paired with the subtype it is sent with, per-type values and levels. The pairs used by
 * PassSender match these constants, though PassSender writes them as literals. PASS_CODE_TABLE
 * repeats many of the type and subtype pairs in a single string, and the two private separators
 * describe its format.
 */
package com.hpplay.sdk.source.pass;

public class PassCodes {

    /**
     * PassSender passes 2 for most sends and 1 only from sendPass when append is false.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final String OPEN_MARKER = "L[[[[[";
    public static final String CLOSE_MARKER = "]]]]]L";
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    /**
     * Equals the version PassHeaderFactory writes into every header it builds.
     */
    public static final int HEADER_VERSION = 1;

    // Each type is followed by the subtype it is sent with
    public static final int TYPE_MINUS_1 = -1;
    public static final int TYPE_MINUS_1_SUBTYPE = 1;
    public static final int TYPE_1 = 1;
    public static final int TYPE_1_SUBTYPE = 3;
    public static final int TYPE_2 = 2;
    public static final int TYPE_2_SUBTYPE = 1;
    public static final int TYPE_3 = 3;
    public static final int TYPE_3_SUBTYPE = 2;
    public static final int TYPE_4 = 4;
    public static final int TYPE_4_SUBTYPE = 7;
    public static final int TYPE_5 = 5;
    public static final int TYPE_5_SUBTYPE = 1;
    public static final int TYPE_6 = 6;
    public static final int TYPE_6_SUBTYPE = 1;
    public static final int TYPE_7 = 7;
    public static final int TYPE_7_SUBTYPE = 1;
    public static final int TYPE_8 = 8;
    public static final int TYPE_8_SUBTYPE = 1;
    public static final int TYPE_9 = 9;
    public static final int TYPE_9_SUBTYPE = 1;
    public static final int TYPE_10 = 10;
    public static final int TYPE_10_SUBTYPE = 1;
    public static final int TYPE_11 = 11;
    public static final int TYPE_11_SUBTYPE = 1;
    public static final int TYPE_12 = 12;
    public static final int TYPE_12_SUBTYPE = 1;
    public static final int TYPE_13 = 13;
    public static final int TYPE_13_SUBTYPE = 1;
    public static final int TYPE_14 = 14;
    public static final int TYPE_14_SUBTYPE = 1;
    public static final int TYPE_15 = 15;
    public static final int TYPE_15_SUBTYPE = 1;
    public static final int TYPE_16 = 16;
    public static final int TYPE_16_SUBTYPE = 1;
    public static final int TYPE_17 = 17;
    public static final int TYPE_17_SUBTYPE = 1;
    public static final int TYPE_18 = 18;
    public static final int TYPE_18_SUBTYPE = 1;
    public static final int TYPE_19 = 19;
    public static final int TYPE_19_SUBTYPE = 1;
    /**
     * The annotation marks only TYPE_20; TYPE_20_SUBTYPE is not deprecated.
     */
    @Deprecated
    public static final int TYPE_20 = 20;
    public static final int TYPE_20_SUBTYPE = 1;
    public static final int TYPE_21 = 21;
    public static final int TYPE_21_SUBTYPE = 1;
    public static final int TYPE_22 = 22;
    public static final int TYPE_22_SUBTYPE = 1;
    public static final int TYPE_23 = 23;
    public static final int TYPE_23_SUBTYPE = 1;
    public static final int TYPE_24 = 24;
    public static final int TYPE_24_SUBTYPE = 1;
    public static final int TYPE_25 = 25;
    public static final int TYPE_25_SUBTYPE = 1;
    public static final int TYPE_26 = 26;
    public static final int TYPE_26_SUBTYPE = 1;
    /**
     * The per-type value constants come in pairs or triples and are listed separately from the
     * subtype of the same type.
     */
    public static final int TYPE_26_VALUE_0 = 0;
    public static final int TYPE_26_VALUE_1 = 1;
    public static final int TYPE_28 = 28;
    public static final int TYPE_28_SUBTYPE = 1;
    public static final int TYPE_28_VALUE_1 = 1;
    public static final int TYPE_28_VALUE_0 = 0;
    public static final int TYPE_29 = 29;
    public static final int TYPE_29_SUBTYPE = 1;
    public static final int TYPE_30 = 30;
    public static final int TYPE_30_SUBTYPE = 1;
    public static final int TYPE_31 = 31;
    public static final int TYPE_31_SUBTYPE = 1;
    public static final int TYPE_31_VALUE_1 = 1;
    public static final int TYPE_31_VALUE_0 = 0;
    public static final int TYPE_100 = 100;
    public static final int TYPE_100_SUBTYPE = 1;
    public static final int TYPE_10000 = 10000;
    public static final int TYPE_10000_SUBTYPE = 1;
    public static final int TYPE_10000_VALUE_0 = 0;
    public static final int TYPE_10000_VALUE_1 = 1;
    public static final int TYPE_10000_VALUE_2 = 2;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    // "type,subtype" entries, each terminated by ';'
    public static final String PASS_CODE_TABLE = "-1,1;1,3;2,1;3,2;4,7;5,1;6,1;7,1;8,1;11,1;12,1;13,1;14,1;15,1;16,1;21,1;26,1;28,1;29,1;30,1;100,1;10000,1;31,1;";
    private static final String FIELD_SEPARATOR = ",";
    private static final String ENTRY_SEPARATOR = ";";
}
