// Stand-in for com.facebook.share.Sharer, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
