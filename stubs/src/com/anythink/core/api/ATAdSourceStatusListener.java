// Stand-in for the TopOn (anythink) ad source status listener; the stand-in ads load no sources, so it has no events.
package com.anythink.core.api;

public interface ATAdSourceStatusListener {
}
