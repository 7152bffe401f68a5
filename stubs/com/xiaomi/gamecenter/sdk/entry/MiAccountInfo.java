// Stand-in for the sign-in SDK's account record; the plug-in does not read it.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
