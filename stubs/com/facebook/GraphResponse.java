// Stand-in for com.facebook.GraphResponse, written for this project from the app's calls; not the original SDK. Facebook's service cannot be reached here.
package com.facebook;

public class GraphResponse {
}
