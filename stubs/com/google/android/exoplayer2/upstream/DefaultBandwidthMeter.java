// Stand-in for ExoPlayer's DefaultBandwidthMeter (constructed, not read).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
