/*
 * Defines a command interface: an integer code is passed to execute or query with an untyped
 * variable-length argument list, and each call returns a plain Object that the caller has to cast.
 * The constants are the codes callers pass. Apart from their values, which cluster around 65536,
 * 1048576, 1179648 and 2097152 plus a few small ones such as 0, -1, 14, 22, 100 and 10000, the
 * code gives them no meaning.
 */
package com.hpplay.sdk.source.browse;

public interface CommandInvoker {

    /**
     * Interface fields are implicitly public, static and final, and these are compile-time
     * constants, so their values are inlined into calling code when it is compiled; changing any
     * value here requires every caller to be recompiled.
     */
    public static final int CODE_65544 = 65544;
    public static final int CODE_65545 = 65545;
    /**
     * A deprecated code keeps its value and can still be passed to execute or query; the
     * annotation only makes the compiler warn where it is used.
     */
    @Deprecated()
    public static final int CODE_1048592 = 1048592;
    public static final int CODE_1048593 = 1048593;
    public static final int CODE_1048594 = 1048594;
    public static final int CODE_1048595 = 1048595;
    public static final int CODE_1048596 = 1048596;
    public static final int CODE_1048597 = 1048597;
    public static final int CODE_1048598 = 1048598;
    public static final int CODE_1048599 = 1048599;
    @Deprecated()
    public static final int CODE_1048600 = 1048600;

    @Deprecated()
    public static final int CODE_1048601 = 1048601;
    /**
     * The values are not contiguous: 1048601 is followed by 1048608, and 1048616 and 1048628 are
     * skipped, so a code should be named from this list rather than derived by adding an offset to
     * a neighbour.
     */
    public static final int CODE_1048608 = 1048608;
    public static final int CODE_1048609 = 1048609;
    @Deprecated()
    public static final int CODE_1048610 = 1048610;
    public static final int CODE_1048611 = 1048611;
    public static final int CODE_1048612 = 1048612;
    public static final int CODE_1048613 = 1048613;
    public static final int CODE_1048614 = 1048614;
    @Deprecated()
    public static final int CODE_1048615 = 1048615;

    public static final int CODE_1048617 = 1048617;

    @Deprecated()
    public static final int CODE_1048624 = 1048624;

    @Deprecated()
    public static final int CODE_1048625 = 1048625;

    public static final int CODE_1048626 = 1048626;
    public static final int CODE_1048627 = 1048627;

    public static final int CODE_1048629 = 1048629;
    public static final int CODE_1179648 = 1179648;
    public static final int CODE_1179649 = 1179649;
    public static final int CODE_1179650 = 1179650;
    public static final int CODE_1179651 = 1179651;
    public static final int CODE_1179652 = 1179652;
    public static final int CODE_1179653 = 1179653;
    public static final int CODE_100 = 100;
    public static final int CODE_10000 = 10000;

    public static final int CODE_22 = 22;
    public static final int CODE_1179655 = 1179655;
    public static final int CODE_1179656 = 1179656;

    public static final int CODE_14 = 14;
    public static final int CODE_1179657 = 1179657;
    public static final int CODE_1179664 = 1179664;
    public static final int CODE_2097153 = 2097153;
    public static final int CODE_2097154 = 2097154;

    public static final int CODE_2097155 = 2097155;
    public static final int CODE_2097156 = 2097156;

    @Deprecated()
    public static final int CODE_1048630 = 1048630;
    public static final int CODE_1048631 = 1048631;

    @Deprecated()
    public static final int CODE_1048632 = 1048632;

    public static final int CODE_1048641 = 1048641;
    public static final int CODE_1048642 = 1048642;
    @Deprecated()
    public static final int CODE_1048643 = 1048643;

    public static final int CODE_1048644 = 1048644;

    @Deprecated()
    public static final int CODE_1048645 = 1048645;

    public static final int CODE_1048646 = 1048646;

    public static final int CODE_1048648 = 1048648;
    public static final int CODE_1048649 = 1048649;
    @Deprecated()
    public static final int CODE_1048656 = 1048656;
    public static final int CODE_1048657 = 1048657;
    @Deprecated()
    public static final int CODE_1048658 = 1048658;
    public static final int CODE_1048659 = 1048659;
    @Deprecated()
    public static final int CODE_1048660 = 1048660;

    @Deprecated()
    public static final int CODE_1048672 = 1048672;
    public static final int CODE_1048673 = 1048673;
    public static final int CODE_1048675 = 1048675;
    public static final int CODE_1048676 = 1048676;
    @Deprecated()
    public static final int CODE_1048677 = 1048677;

    public static final int CODE_1048678 = 1048678;
    public static final int CODE_1048679 = 1048679;
    public static final int CODE_1048680 = 1048680;


    @Deprecated()
    public static final int CODE_393217 = 393217;

    @Deprecated()
    public static final int CODE_1179654 = 1179654;

    /**
     * Zero is also the default value of an int field, so a command variable that was never
     * assigned equals CODE_0.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_MINUS_1 = -1;
    @Deprecated()
    public static final int CODE_65536 = 65536;
    @Deprecated()
    public static final int CODE_65537 = 65537;
    @Deprecated()
    public static final int CODE_65538 = 65538;
    public static final int CODE_65539 = 65539;
    public static final int CODE_65540 = 65540;
    public static final int CODE_65541 = 65541;
    @Deprecated()
    public static final int CODE_65542 = 65542;
    public static final int CODE_65543 = 65543;


    /**
     * Performs the command named by a code; when the caller gives no extra arguments, params is an
     * empty array rather than null, but an explicit null array arrives as null, so implementations
     * need to handle both.
     */
    Object execute(int command, Object... params);

    /**
     * Has the same signature as execute, so the type alone does not separate reading from acting;
     * which codes each method accepts is left to the implementation.
     */
    Object query(int command, Object... params);
}
