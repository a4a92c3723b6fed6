// Stand-in for the Baidu Map SDK class Transformation (a marker animation). The app only declares a
// field of this type, so it carries nothing. Not the maker's code.
package com.baidu.mapapi.animation;

public class Transformation {
}
