/*
 * Holds int identifiers for notification background and icon drawables as static constants, which
 * callers read through the class without needing an instance.
 */
package com.alipay.sdk;

public final class R$drawable {

    /**
     * A private constructor means no instance can ever be created.
     */
    private R$drawable() {
    }

    /**
     * Values climb by one per field in alphabetical order of the names, so the twelve fields run
     * from 2131165670 to 2131165681.
     */
    public static final int notification_action_background = 2131165670;

    public static final int notification_bg = 2131165671;

    public static final int notification_bg_low = 2131165672;

    public static final int notification_bg_low_normal = 2131165673;

    public static final int notification_bg_low_pressed = 2131165674;

    public static final int notification_bg_normal = 2131165675;

    public static final int notification_bg_normal_pressed = 2131165676;

    public static final int notification_icon_background = 2131165677;

    public static final int notification_template_icon_bg = 2131165678;

    public static final int notification_template_icon_low_bg = 2131165679;

    public static final int notification_tile_bg = 2131165680;

    public static final int notify_panel_notification_icon_bg = 2131165681;
}
