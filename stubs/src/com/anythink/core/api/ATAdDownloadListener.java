// Stand-in for the TopOn (anythink) app download listener; the stand-in ads download nothing, so it has no events.
package com.anythink.core.api;

public interface ATAdDownloadListener {
}
