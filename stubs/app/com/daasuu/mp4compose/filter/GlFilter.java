/*
 * Stand-in for mp4compose's GlFilter (served by no registry the build uses): the plain filter,
 * which draws each frame unchanged. The stand-in composer applies no filter, so this holds nothing.
 */
package com.daasuu.mp4compose.filter;

public class GlFilter {
}
