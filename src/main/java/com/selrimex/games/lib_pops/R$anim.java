/*
 * Groups int constants that name animation resources for this package, so Java code can refer to
 * each animation by a stable field instead of a raw number. Android resource APIs take these IDs
 * and look up the matching animation, and the class adds no behaviour of its own.
 */
package com.selrimex.games.lib_pops;

/**
 * Declared final and given a private constructor, so it cannot be subclassed or instantiated and
 * works only as a static namespace for the fields below.
 */
public final class R$anim {
    /**
     * Every field is a static final int set from a literal, which makes it a compile-time constant
     * that javac copies into any class reading it. A class compiled against one set of values
     * keeps those numbers until it is recompiled.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int anim_native_ad = 0x7f01000c;
    public static final int anim_native_ad_layout_animation = 0x7f01000d;
    /**
     * The values rise down the list and no two are equal, so each name maps to exactly one ID.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000f;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001a;
    public static final int design_bottom_sheet_slide_in = 0x7f01001b;
    public static final int design_bottom_sheet_slide_out = 0x7f01001c;
    public static final int design_snackbar_in = 0x7f01001d;
    public static final int design_snackbar_out = 0x7f01001e;
    public static final int dialog_enter = 0x7f01001f;
    public static final int dialog_exit = 0x7f010020;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010022;
    public static final int loading_rotate_animation = 0x7f010023;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010028;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010029;
    public static final int mtrl_card_lowers_interpolator = 0x7f01002a;
    public static final int no_slide = 0x7f01002b;
    public static final int slide_right_in = 0x7f01002d;
    public static final int slide_up = 0x7f01002e;
    public static final int tt_dislike_animation_dismiss = 0x7f01002f;
    public static final int tt_dislike_animation_show = 0x7f010030;

    /**
     * Being private, this constructor cannot be called from outside the class, so no instance is
     * ever created.
     */
    private R$anim() {
    }
}
