// Stand-in for the TopOn (anythink) ad info handed to ad callbacks; the stand-in ads never show, so it carries nothing.
package com.anythink.core.api;

public class ATAdInfo {
}
