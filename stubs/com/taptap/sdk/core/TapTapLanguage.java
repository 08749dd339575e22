// Stand-in for the TapTap SDK's language option: only AUTO is used.
package com.taptap.sdk.core;

public enum TapTapLanguage { AUTO }
