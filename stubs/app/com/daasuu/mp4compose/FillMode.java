/*
 * Stand-in for mp4compose's FillMode (com.github.MasayukiSuda:Mp4Composer-android, served by no
 * registry the build uses): how the video fills the output size.
 */
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT,
    PRESERVE_ASPECT_CROP,
    CUSTOM
}
